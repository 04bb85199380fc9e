/*
 * Interstitial adapter contract over InterstitialAd. It is set up through initialize with an
 * Activity, not a plain Context, plus a container and listener.
 */
package com.elrorio.adsdk.mediation;

import android.app.Activity;

import com.elrorio.adsdk.model.InterstitialAd;

public interface InterstitialAdapter extends AdHandle<InterstitialAd> {

	void initialize(Activity activity, AdContainer<InterstitialAd> container, AdListener<InterstitialAd> listener);
	
	void load();

	void show();
	
	void destroy();

	void dismiss();
}
