/*
 * Application subclass whose onCreate only passes through to the framework.
 */
package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

import android.app.Application;

public class SegaEmulatorApplication extends Application {

	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
