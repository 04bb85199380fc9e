/*
 * Minimal handle over an ad of type T: it reads the ad and attaches an AdListener.
 */
package com.elrorio.adsdk.mediation;

import com.elrorio.adsdk.model.Ad;

public interface AdHandle<T extends Ad>  {

	void setListener(AdListener<T> listener);
	
	T getAd();
}
