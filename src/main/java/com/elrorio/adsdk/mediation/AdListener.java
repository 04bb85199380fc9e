/*
 * Callbacks for ad events. Each one passes back the handle that raised it, so one listener can
 * serve several ads.
 */
package com.elrorio.adsdk.mediation;

import com.elrorio.adsdk.model.Ad;

public interface AdListener<T extends Ad> {

	public void onAdLoaded(AdHandle<T> handle);
	
	public void onAdFailed(AdHandle<T> handle);
	
	public void onAdClicked(AdHandle<T> handle);
	
	public void onAdClosed(AdHandle<T> handle);
}
