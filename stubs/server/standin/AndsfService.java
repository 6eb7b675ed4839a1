/*
 * Part of the stand-in server: the ANDSF policy server.
 *
 * A JSON POST to /andsf/ in the wire format of the app's AndsfPolicyTask: the request's first
 * credentials must name a known account with its password, else {"errorCode":401,...}. The reply
 * holds the policies of standin-data.json "policies" that apply: those without an area, and those
 * whose area (centre and radius in metres) holds the position the request sent.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AndsfService {

	private final StandInServer server;
	/** Password per user name of the accounts the server knows. */
	private final Map<String, String> accounts = new HashMap<>();

	AndsfService(StandInServer server) {
		this.server = server;
		for (JsonElement account : server.data.getAsJsonObject("policies").getAsJsonArray("accounts")) {
			account(SmpService.text(account.getAsJsonObject(), "username"), SmpService.text(account.getAsJsonObject(), "password"));
		}
	}

	void register() {
		server.context("/andsf/", (exchange, path, body) -> answer(StandInServer.json(body)));
	}

	/** Sets the password of an account (a new account when the name is new). */
	public synchronized void account(String username, String password) {
		accounts.put(username, password);
	}

	private synchronized String answer(JsonObject in) {
		JsonObject data = in.has("request") ? in.getAsJsonObject("request").getAsJsonObject("requestData") : null;
		JsonArray credentials = data == null ? null : data.getAsJsonArray("credentials");
		JsonObject login = credentials == null || credentials.size() == 0 ? new JsonObject() : credentials.get(0).getAsJsonObject();
		String password = accounts.get(SmpService.text(login, "username"));
		if (password == null || !password.equals(SmpService.text(login, "password"))) {
			JsonObject error = new JsonObject();
			error.addProperty("errorCode", 401);
			error.addProperty("errorMessage", "invalid credentials");
			return error.toString();
		}
		JsonObject position = data.has("location") ? data.getAsJsonObject("location") : null;
		JsonArray policies = new JsonArray();
		for (JsonElement element : server.data.getAsJsonObject("policies").getAsJsonArray("policies")) {
			JsonObject policy = element.getAsJsonObject().deepCopy();
			JsonObject area = (JsonObject) policy.remove("area");
			if (area == null || position != null && metres(position, area) <= area.get("radius").getAsDouble()) {
				policies.add(policy);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("policies", policies);
		return reply.toString();
	}

	/** Distance in metres between two objects with latitude and longitude (numbers or texts). */
	private static double metres(JsonObject a, JsonObject b) {
		double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
		double dLon = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
