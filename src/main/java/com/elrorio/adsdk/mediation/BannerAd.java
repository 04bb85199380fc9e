/*
 * Banner adapter contract fixed to the base Ad type. It is set up through initialize with a
 * context, container and listener, and it exposes its content as a View.
 */
package com.elrorio.adsdk.mediation;

import android.content.Context;
import android.view.View;

import com.elrorio.adsdk.model.Ad;

public interface BannerAd extends AdHandle<Ad> {

	void initialize(Context cx, AdContainer<Ad> container, AdListener<Ad> listener);
	
	void load();
	
	View getView();
	
	void destroy();
	
	@Override
	Ad getAd();
}
