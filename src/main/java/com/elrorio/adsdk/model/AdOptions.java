/*
 * Parses the server's ads array into Ad or InterstitialAd objects, keeping the array's order;
 * getAds returns the live list.
 */
package com.elrorio.adsdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads the server offers for a placement, in the order they are to be tried.
 */
public class AdOptions {

	private final List<Ad> ads = new ArrayList<Ad>();

	public List<Ad> getAds() {
		return ads;
	}

	public static AdOptions parse(JSONObject json, Class<? extends Ad> clazz) throws JSONException {
		AdOptions options = new AdOptions();
		// A missing ads, keys or name entry throws JSONException; an empty array gives an empty
		// list.
		JSONArray ads = json.getJSONArray("ads");
		for (int i = 0; i < ads.length(); i++) {
			JSONObject jAd = ads.getJSONObject(i);
			JSONArray jKeys = jAd.getJSONArray("keys");
			String[] keys = new String[jKeys.length()];
			for (int k = 0; k < keys.length; k++) {
				keys[k] = jKeys.getString(k);
			}
			String name = jAd.getString("name");
			// Only the exact InterstitialAd class produces interstitials; any other class passed
			// in, subclasses included, produces a plain Ad.
			options.ads.add(clazz == InterstitialAd.class ? new InterstitialAd(name, keys) : new Ad(name, keys));
		}
		return options;
	}
}
