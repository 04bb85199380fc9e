/*
 * Stand-in for the ad server and the resources host, which can't be had here: one local HTTP
 * server that answers the paths the app requests, built from each request, with the app wall and
 * the download link read from stubs/data. start() makes it the JVM's HTTP proxy, so the app's own
 * host names reach it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AdServer {

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", AdServer::answer);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String body;
		try {
			switch (path) {
				case "/ad/1.0/ad.json":
					body = adOptions(query);
					break;
				case "/adnetworks/index.jsp":
					body = markup(query);
					break;
				case "/appwall":
					JSONObject wall = new JSONObject(read("appwall.json"));
					wall.getJSONObject("global_opt").put("incent", Boolean.parseBoolean(query.get("incent")));
					body = wall.toString();
					break;
				case "/sega.json":
					body = read("sega.json");
					break;
				default:
					body = null;
			}
		} catch (Exception ex) {
			body = null;
		}
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get("stubs", "data", name)), StandardCharsets.UTF_8);
	}

	/** One ad named after the request type, registered under the placement; no placement, no ads. */
	private static String adOptions(Map<String, String> query) throws Exception {
		String placement = query.get("placement");
		if (placement == null) {
			return new JSONObject().put("error", "no placement").toString();
		}
		JSONObject ad = new JSONObject().put("name", "house_" + query.get("request_type"))
				.put("keys", new JSONArray().put(placement).put(query.get("app_key")));
		return new JSONObject().put("ads", new JSONArray().put(ad)).toString();
	}

	/** The network's markup: its link leads to the app's market page, its text says what was asked. */
	private static String markup(Map<String, String> query) {
		StringBuilder keys = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
			if (e.getKey().startsWith("reg")) {
				keys.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return "<html><body><a href=\"market://details?id=" + query.get("package") + "\">"
				+ query.get("request_type") + " ad of " + query.get("network") + " for "
				+ query.get("placement") + ":" + keys + "</a></body></html>";
	}
}
