/*
 * Partial interstitial adapter that keeps the Activity, container and listener given to
 * initialize. It gives subclasses null-checked helpers to report loaded, failed, clicked and
 * closed events. setListener can later replace the listener, and every helper reports through
 * whichever listener is current. Subclasses supply load, show, dismiss and destroy.
 */
package com.elrorio.adsdk.mediation;

import android.app.Activity;

import com.elrorio.adsdk.model.InterstitialAd;

public abstract class BaseInterstitialAdapter implements InterstitialAdapter {

	private Activity activity;
	private AdListener<InterstitialAd> listener; 
	private AdContainer<InterstitialAd> container; 
	
	@Override
	public InterstitialAd getAd() {		
		return getInterstitialAd();
	}

	/**
	 * Reads through the container on each call and returns null before initialize, or when
	 * initialize received a null container.
	 */
	public InterstitialAd getInterstitialAd() {		
		return (container == null
				? null
				: container.getAd());
	}
	
	@Override
	public abstract void load();

	@Override
	public abstract void show();

	@Override
	public void setListener(AdListener<InterstitialAd> listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(Activity activity, AdContainer<InterstitialAd> container, AdListener<InterstitialAd> listener) {
		this.activity = activity;
		this.container = container;
		this.listener = listener;
	}
	
	protected Activity getActivity() {
		return activity;
	}
	
	public AdListener<InterstitialAd> getListener() {
		return listener;
	}
	
	public AdContainer<InterstitialAd> getContainer() {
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
	
	protected void notifyAdClosed() {
		if(listener != null) {
			listener.onAdClosed(this);
		}		
	}
}
