/*
 * Marks an Ad as interstitial; AdOptions.parse chooses it by class.
 */
package com.elrorio.adsdk.model;

public class InterstitialAd extends Ad {

	public InterstitialAd(String name, String[] keys) {
		super(name, keys);
	}
}
