/*
 * Immutable pairing of an ad of type T with an AdParameters object. Both values are fixed when the
 * container is constructed.
 */
package com.elrorio.adsdk.mediation;

import com.elrorio.adsdk.model.Ad;
import com.elrorio.adsdk.model.AdParameters;

public class AdContainer<T extends Ad> {

	private final T ad;
	private final AdParameters adParameters;
	
	public AdContainer(T ad, AdParameters adParameters) {
		this.ad = ad;
		this.adParameters = adParameters;
	}
	
	public T getAd() {
		return ad;
	}

	public AdParameters getAdParameters() {
		return adParameters;
	}
}
