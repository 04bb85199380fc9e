/*
 * Passes each message to the Android log at debug level under its tag.
 */
package com.elrorio.adsdk.ads.util;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
