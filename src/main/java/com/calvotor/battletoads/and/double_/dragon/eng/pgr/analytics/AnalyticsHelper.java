/*
 * Collects six app-identity values from string resources into a fresh map, keyed with the same
 * query names that AdParameters.Builder writes; "package" is also a key in
 * AdsProvider.getDeviceParams. A new HashMap is made on each call, so callers can add entries
 * without sharing state.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr.analytics;

import android.content.Context;

import com.calvotor.battletoads.and.double_.dragon.eng.pgr.R;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

	/** The parameters of the DOWNLOAD event: who the app is and where it came from. */
	public static Map<String, String> constructParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("package", context.getString(R.string.package_name));
		params.put("app_key", context.getString(R.string.app_key));
		params.put("publisher_id", context.getString(R.string.user_id));
		params.put("aff_id", context.getString(R.string.aff_id));
		params.put("market", context.getString(R.string.market));
		params.put("created_date", context.getString(R.string.created_date));
		return params;
	}
}
