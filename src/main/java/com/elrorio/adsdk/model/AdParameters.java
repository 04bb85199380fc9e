/*
 * A Builder fills a map of string query parameters and records the chosen AdSize. buildParams
 * hands out a copy, so request code can add its own entries without changing these. Being
 * Serializable lets the object travel in an Intent extra.
 */
package com.elrorio.adsdk.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What an ad request says of the app and the placement; sent with every request as query parameters.
 */
public class AdParameters implements Serializable {

	public enum AdSize {
		BANNER_320x50(320, 50);

		private final int width;
		private final int height;

		AdSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/** Height in dp. */
		public int getHeight() {
			return height;
		}

		@Override
		public String toString() {
			return width + "x" + height;
		}
	}

	private final HashMap<String, String> params = new HashMap<String, String>();
	private AdSize size;

	public AdSize getSize() {
		return size;
	}

	public Map<String, String> buildParams() {
		return new HashMap<String, String>(params);
	}

	public static class Builder {

		private final AdParameters built = new AdParameters();

		/**
		 * Setting the same key a second time replaces the first value.
		 */
		private Builder put(String key, String value) {
			built.params.put(key, value);
			return this;
		}

		public Builder setAppKey(String appKey) {
			return put("app_key", appKey);
		}

		public Builder setPlacementKey(String placement) {
			return put("placement", placement);
		}

		public Builder setPublisherId(String publisherId) {
			return put("publisher_id", publisherId);
		}

		public Builder setAffId(String affId) {
			return put("aff_id", affId);
		}

		public Builder setMarket(String market) {
			return put("market", market);
		}

		public Builder setCreatedDate(String createdDate) {
			return put("created_date", createdDate);
		}

		public Builder setSize(AdSize size) {
			built.size = size;
			// The size is also sent as text, so BANNER_320x50 goes out as 320x50; a null size
			// fails here.
			return put("size", size.toString());
		}

		/**
		 * Returns the builder's own instance, so later setter calls on the builder still change
		 * it.
		 */
		public AdParameters build() {
			return built;
		}
	}
}
