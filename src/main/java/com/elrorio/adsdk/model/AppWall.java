/*
 * Groups an app wall's title, its incentive flag and its campaigns, kept in the list passed in.
 */
package com.elrorio.adsdk.model;

import java.util.ArrayList;

public class AppWall {

	public final boolean incentivized;
	public final String title;
	public final ArrayList<AppCampaign> campaigns;

	public AppWall(boolean incentivized, String title, ArrayList<AppCampaign> campaigns) {
		this.incentivized = incentivized;
		this.title = title;
		this.campaigns = campaigns;
	}
}
