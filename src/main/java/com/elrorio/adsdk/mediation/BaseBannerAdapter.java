/*
 * Partial banner adapter that keeps what initialize receives and gives subclasses helpers to
 * report load, failure and click. Each helper does nothing while the listener is null. Subclasses
 * supply setListener, load, getView and destroy.
 */
package com.elrorio.adsdk.mediation;

import android.content.Context;

import com.elrorio.adsdk.model.Ad;

public abstract class BaseBannerAdapter implements BannerAd {

	private Ad ad;
	private AdContainer<Ad> container;
	private AdListener<Ad> listener;
			
	@Override
	public abstract void destroy();

	@Override
	public void initialize(Context cx, AdContainer<Ad> container, AdListener<Ad> listener) {
		// The ad is copied out of the container here, so getAd returns null until initialize runs.
		this.ad = container.getAd();
		this.container = container;
		this.listener = listener;		
	}
	
	@Override
	public Ad getAd() {
		return ad;
	}

	public AdContainer<Ad> getContainer() {
		return container;
	}
	
	protected void notifyAdLoaded() {
		if(listener != null) {
			listener.onAdLoaded(this);
		}
	}
	
	protected void notifyAdFailed() {
		if(listener != null) {
			listener.onAdFailed(this);
		}		
	}
	
	protected void notifyAdClicked() {
		if(listener != null) {
			listener.onAdClicked(this);
		}		
	}
	
}
