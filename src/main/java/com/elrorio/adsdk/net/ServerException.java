package com.elrorio.adsdk.net;

/**
 * A failed request to the ad server: code 1 no answer, 2 an HTTP error status, 4 a malformed answer.
 */
public class ServerException extends Exception {

	private final int code;

	public ServerException(int code, Throwable cause) {
		// The message carries only the code; the cause holds the detail.
		super("Server error " + code, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
