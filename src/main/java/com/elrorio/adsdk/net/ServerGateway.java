/*
 * Performs blocking GET requests through one shared, stateless instance, so Android requires
 * callers to run it off the UI thread. Network, HTTP status and JSON failures are each turned into
 * a ServerException with a code.
 */
package com.elrorio.adsdk.net;

import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET requests to the ad server.
 */
public class ServerGateway {

	/**
	 * In milliseconds, used for both the connect and the read timeout, so 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;
	private static final ServerGateway INSTANCE = new ServerGateway();

	public static ServerGateway getInstance() {
		return INSTANCE;
	}

	public String requestString(String url) throws ServerException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int status = connection.getResponseCode();
			// Only 2xx statuses pass; a 404, for example, throws code 2. A ServerException is not
			// an IOException, so the catch below does not rewrap it as code 1.
			if (status < 200 || status > 299) {
				throw new ServerException(2, new IOException("HTTP " + status + " for " + url));
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads to the end of the stream in 4096-byte chunks and decodes the whole body as
			// UTF-8 at once, so a multibyte character split across chunks stays whole.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException ex) {
			throw new ServerException(1, ex);
		} finally {
			if (connection != null) {
				// Runs after success and after every failure alike.
				connection.disconnect();
			}
		}
	}

	/** The params carry no settings of their own here: timeouts are the gateway's. */
	public JSONObject requestJson(String url, HttpParams params) throws ServerException {
		try {
			return new JSONObject(requestString(url));
		} catch (JSONException ex) {
			throw new ServerException(4, ex);
		}
	}
}
