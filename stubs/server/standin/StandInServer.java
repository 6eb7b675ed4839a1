/*
 * Stand-in for every remote service the app calls: the SMP subscriber services, the monetization
 * server, the deal service and its images, the ANDSF policy server, the captive portal with its
 * connectivity probe, and the geocode and directions services. One HTTP server on 127.0.0.1:18787,
 * the address the app's settings name, holding its state in memory. Sign-in (OTP) and billing are
 * plain stand-ins: a test reads an issued OTP through a Java call, and payments are declined unless
 * a test's own call sets them paid.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	public static final int PORT = 18787;

	private HttpServer server;
	/** The data the services serve: hotspot locations, Wi-Fi profiles, packages, deals, policies. */
	final JsonObject data;
	/** Every request received, as "METHOD path body", for tests to read. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public final SmpService smp;
	public final MonetizationService monetization;
	public final DealService deals;
	public final PortalService portal;
	public final AndsfService andsf;
	public final MapsService maps;

	public StandInServer() {
		try {
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("stubs/server/standin-data.json not read", e);
		}
		smp = new SmpService(this);
		monetization = new MonetizationService(this);
		deals = new DealService(this);
		portal = new PortalService(this);
		andsf = new AndsfService(this);
		maps = new MapsService(this);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		smp.register();
		monetization.register();
		deals.register();
		portal.register();
		andsf.register();
		maps.register();
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Serves the paths under prefix; the handler's reply is a JSON text, or null when it wrote its own reply
	 * (404 when it wrote none: a path the service does not know).
	 */
	void context(String prefix, Route route) {
		server.createContext(prefix, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = read(exchange.getRequestBody());
				String path = exchange.getRequestURI().getPath();
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
				try {
					String reply = route.handle(exchange, path.substring(prefix.length()), body);
					if (reply != null) {
						send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
					} else if (exchange.getResponseCode() == -1) {
						send(exchange, 404, "text/plain", new byte[0]);
					}
				} catch (Exception e) {
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
	}

	interface Route {
		/** path is the part after the context prefix; body is the request body. */
		String handle(HttpExchange exchange, String path, String body) throws Exception;
	}

	static JsonObject json(String body) {
		JsonElement element = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
	}

	/** The member as text, "" when absent or null. */
	static String text(JsonObject object, String name) {
		JsonElement value = object == null || name == null ? null : object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The parameters of a raw query string, decoded (a name without a value has ""). */
	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	/** The great-circle distance in metres between two positions in degrees. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/**
	 * The reply of the monetization and deal services: requestType, responseCode, responseMessage and,
	 * when there is one, responseData (JSON or a text).
	 */
	static String reply(String service, int code, String message, Object data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("requestType", service);
		reply.addProperty("responseCode", code);
		reply.addProperty("responseMessage", message);
		if (data instanceof JsonElement) {
			reply.add("responseData", (JsonElement) data);
		} else if (data != null) {
			reply.addProperty("responseData", (String) data);
		}
		return reply.toString();
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
