/*
 * Part of the stand-in server: the captive portal of an open hotspot (redirect, login, logoff, quota page) and the generate_204 connectivity probe.
 *
 * A UAM (ChilliSpot/CoovaChilli style) gateway seen from one device. While a test's own call has put the device behind the
 * portal (captive(true)) and no session is logged in, the probe and the redirect source answer with a redirect to the
 * portal's prelogin page, whose query names the gateway (uamip, uamport, challenge, userurl...): 303 to a POST, 302
 * otherwise. Login (UAM /logon at uamip:uamport, or the Cisco-style PORTALLOGINURL) checks the account from
 * standin-data.json "portal.accounts" and redirects to a status page with reply=Authentication Success (or
 * reply=Authentication Failed), keeping uamip/uamport; logoff ends the session with res=logoff. The quota page redirects
 * to quotaExhausted.do after a test's own call exhaustQuota(), which also ends the session.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PortalService {

	private final StandInServer server;
	/** True while the device is behind the portal: without a session the probe redirects. */
	private volatile boolean captive;
	/** The user of the logged-in portal session, or null. */
	private volatile String sessionUser;
	private volatile boolean quotaExhausted;
	private int challenges;

	PortalService(StandInServer server) {
		this.server = server;
	}

	void register() {
		server.context("/generate_204", (exchange, path, body) -> probe(exchange, true));
		server.context("/logon", (exchange, path, body) -> login(exchange));
		// The download that the speed check (VALUE_DOWNLOADSPEED_URL) measures: one megabyte.
		server.context("/speedtest/download", (exchange, path, body) -> {
			StandInServer.send(exchange, 200, "application/octet-stream", new byte[1 << 20]);
			return null;
		});
		server.context("/portal/", (exchange, path, body) -> {
			switch (path) {
			case "redirect":
				return probe(exchange, false);
			case "login.html":
				return login(exchange);
			case "logoff":
			case "sip/logout":
				return logoff(exchange);
			case "quota":
				return quotaExhausted ? redirect(exchange, base(exchange) + "/portal/quotaExhausted.do") : page(exchange, "Quota available");
			case "quotaExhausted.do":
				return page(exchange, "Your quota is exhausted");
			case "prelogin":
				return page(exchange, "Hotspot login");
			case "status":
				return page(exchange, sessionUser != null ? "Logged in as " + sessionUser : "Not logged in");
			default:
				return null;
			}
		});
	}

	/** Puts the device behind the portal (true) or on an open network (false); a session ends either way. */
	public void captive(boolean on) {
		captive = on;
		sessionUser = null;
	}

	/** The user of the logged-in portal session, or null. */
	public String sessionUser() {
		return sessionUser;
	}

	/** The subscriber's quota runs out: the session ends and the quota page leads to quotaExhausted.do. */
	public void exhaustQuota() {
		quotaExhausted = true;
		captive = true;
		sessionUser = null;
	}

	/** The probe (204) or the redirect source (a page without parameters) when online, else the redirect to the portal. */
	private String probe(HttpExchange exchange, boolean noContent) throws IOException {
		if (!captive || sessionUser != null) {
			if (noContent) {
				StandInServer.send(exchange, 204, "text/plain", new byte[0]);
				return null;
			}
			return page(exchange, "Online");
		}
		String userurl = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
		return redirect(exchange, base(exchange) + "/portal/prelogin?res=notyet&" + gateway(exchange) + "&challenge="
				+ String.format("%032x", nextChallenge()) + "&called=00-11-22-33-44-55&mac=66-77-88-99-AA-BB&ip="
				+ exchange.getRemoteAddress().getAddress().getHostAddress() + "&nasid=standin&userurl=" + encode(userurl));
	}

	/** Login with the query's username and password (URL-encoded by the app); the reply keeps the gateway. */
	private String login(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.query(exchange.getRequestURI().getRawQuery());
		String username = query.get("username");
		// The password is compared exactly as sent. A CoovaChilli gateway's /logon expects it
		// encoded with the challenge instead.
		boolean ok = !quotaExhausted && username != null && account(username, query.get("password"));
		if (ok) {
			sessionUser = username;
		}
		String userurl = query.get("userurl") == null ? "" : query.get("userurl");
		return redirect(exchange, base(exchange) + (ok ? "/portal/status?res=success&reply=" + encode("Authentication Success")
				: "/portal/prelogin?res=failed&reply=" + encode("Authentication Failed")) + "&" + gateway(exchange)
				+ "&userurl=" + encode(userurl));
	}

	private String logoff(HttpExchange exchange) throws IOException {
		String res = sessionUser != null ? "logoff" : "notyet";
		sessionUser = null;
		return redirect(exchange, base(exchange) + "/portal/status?res=" + res + "&" + gateway(exchange));
	}

	private boolean account(String username, String password) {
		JsonElement portal = server.data.get("portal");
		for (JsonElement account : portal.getAsJsonObject().getAsJsonArray("accounts")) {
			JsonObject a = account.getAsJsonObject();
			if (a.get("username").getAsString().equals(username) && a.get("password").getAsString().equals(password)) {
				return true;
			}
		}
		return false;
	}

	private synchronized int nextChallenge() {
		return ++challenges;
	}

	/** The gateway's parameters: the address and port the device reached it on. */
	private static String gateway(HttpExchange exchange) {
		return "uamip=" + exchange.getLocalAddress().getAddress().getHostAddress() + "&uamport=" + exchange.getLocalAddress().getPort();
	}

	private static String base(HttpExchange exchange) {
		return "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":" + exchange.getLocalAddress().getPort();
	}

	/** A redirect as a gateway gives it: 303 See Other to a POST (so the client fetches the target), 302 otherwise. */
	private static String redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		StandInServer.send(exchange, "POST".equals(exchange.getRequestMethod()) ? 303 : 302, "text/html", new byte[0]);
		return null;
	}

	private static String page(HttpExchange exchange, String title) throws IOException {
		StandInServer.send(exchange, 200, "text/html", ("<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
		return null;
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
