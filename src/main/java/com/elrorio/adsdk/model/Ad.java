package com.elrorio.adsdk.model;

/**
 * An ad network the server names for a placement, with the keys it is registered under.
 */
public class Ad {

	private final String name;
	private final String[] keys;

	public Ad(String name, String[] keys) {
		this.name = name;
		this.keys = keys;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the array itself, so changes made by the caller show through.
	 */
	public String[] getKeys() {
		return keys;
	}
}
