/*
 * A started, unbound service. start puts the ad parameters in an Intent extra, which works because
 * AdParameters is Serializable, and each start command logs those parameters.
 */
package com.elrorio.adsdk.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elrorio.adsdk.ads.util.Logger;
import com.elrorio.adsdk.model.AdParameters;

/**
 * Runs while the app is in the background, holding the ad parameters it was started with.
 */
public class DebugService extends Service {

	public static final String EXTRA_PARAMETERS = "com.elrorio.adsdk.app.DebugService.EXTRA_PARAMETERS";

	public static void start(Context cx, AdParameters params) {
		cx.startService(new Intent(cx, DebugService.class).putExtra(EXTRA_PARAMETERS, params));
	}

	public static void stop(Context cx) {
		cx.stopService(new Intent(cx, DebugService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AdParameters params = (AdParameters) intent.getSerializableExtra(EXTRA_PARAMETERS);
		Logger.debug("DebugService", "Started with " + params.buildParams());
		// Not sticky, so a restart after the process is killed never delivers a null intent to the
		// code above.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
