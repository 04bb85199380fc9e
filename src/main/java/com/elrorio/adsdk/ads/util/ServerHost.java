/*
 * Returns the same fixed ad server host name for every instance and context.
 */
package com.elrorio.adsdk.ads.util;

import android.content.Context;

/**
 * The ad server's host name.
 */
public class ServerHost {

	private static final String HOST = "ads01.adserver.example";

	public ServerHost(Context cx) {
	}

	public String getHost() {
		return HOST;
	}
}
