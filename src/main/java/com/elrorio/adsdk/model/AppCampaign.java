/*
 * Holds one app-wall offer in public final fields set once by the constructor. The countries array
 * is stored as passed, so later changes to that array show through.
 */
package com.elrorio.adsdk.model;

/**
 * One app offered on the app wall.
 */
public class AppCampaign {

	public final double payout;
	public final String description;
	public final String title;
	public final String packageName;
	public final String[] countries;
	public final String type;
	public final String icon;
	public final String link;

	public AppCampaign(double payout, String description, String title, String packageName,
			String[] countries, String type, String icon, String link) {
		this.payout = payout;
		this.description = description;
		this.title = title;
		this.packageName = packageName;
		this.countries = countries;
		this.type = type;
		this.icon = icon;
		this.link = link;
	}
}
