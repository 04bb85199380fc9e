/*
 * Declares the ad loads that a concrete provider performs against the ad server, each returning a
 * Result. Callers read what was loaded from Result.getData using the EXTRA_ keys. Two helpers give
 * subclasses the device query parameters and a URL builder that appends parameters.
 */
package com.elrorio.adsdk.mediation;

import android.content.Context;
import android.os.Build;

import com.elrorio.adsdk.model.Ad;
import com.elrorio.adsdk.model.AdParameters;
import com.elrorio.adsdk.model.InterstitialAd;
import com.elrorio.adsdk.net.ServerException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads ads from the ad server; each call gives a Result whose data holds what was loaded.
 */
public abstract class AdsProvider {

	public static final String EXTRA_AD = "com.elrorio.adsdk.mediation.AdsProvider.EXTRA_AD";
	public static final String EXTRA_AD_DATA = "com.elrorio.adsdk.mediation.AdsProvider.EXTRA_AD_DATA";
	public static final String EXTRA_AD_BASE_URL = "com.elrorio.adsdk.mediation.AdsProvider.EXTRA_AD_BASE_URL";
	/**
	 * Callers cast the values they read: EXTRA_AD_OPTIONS to AdOptions, and EXTRA_AD_DATA to the
	 * ad's markup String.
	 */
	public static final String EXTRA_AD_OPTIONS = "com.elrorio.adsdk.mediation.AdsProvider.EXTRA_AD_OPTIONS";

	/**
	 * Holds what a load produced; getData returns the map as it was given, not a copy.
	 */
	public static class Result {

		public enum Type {
			AD, INTERSTITIAL, APP_WALL, OPTIONS
		}

		private final Type type;
		private final Map<String, Object> data;
		private final boolean success;

		public Result(Type type, Map<String, Object> data, boolean success) {
			this.type = type;
			this.data = data;
			this.success = success;
		}

		public Type getType() {
			return type;
		}

		public Map<String, Object> getData() {
			return data;
		}

		public boolean isSuccess() {
			return success;
		}
	}

	public abstract Result loadAd(AdParameters adParameters) throws ServerException;

	public abstract Result loadInterstitial(AdParameters adParameters) throws ServerException;

	public abstract Result loadVideo(AdParameters adParameters) throws ServerException;

	public abstract Result loadNetworkAd(Ad completeAd, AdParameters adParameters) throws ServerException;

	/**
	 * Interstitial passes null as the video string when it wants the interstitial's markup.
	 */
	public abstract Result loadInterstitialOrVideo(InterstitialAd completeAd, AdParameters adParameters,
			String videoInterstitialString) throws ServerException;

	public abstract Result loadAppWall(AdParameters parameters, boolean incentivized) throws ServerException;

	protected Map<String, String> getDeviceParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("package", context.getPackageName());
		params.put("os", "android");
		params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
		// String.valueOf turns a null model into the text "null" rather than failing.
		params.put("model", String.valueOf(Build.MODEL));
		params.put("lang", Locale.getDefault().getLanguage());
		return params;
	}

	protected String buildUrl(String url, Map<String, String> params) {
		StringBuilder builder = new StringBuilder(url);
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException ex) {
			// Java guarantees UTF-8 support, so this only turns a checked exception into an
			// unchecked one.
			throw new IllegalStateException(ex);
		}
		return builder.toString();
	}
}
