/*
 * Part of the stand-in server: the ANDSF policy server.
 *
 * A JSON POST to /andsf/ in the wire format of the app's AndsfPolicyTask: the request's first
 * credentials must name a known account with its password, else {"errorCode":401,...}. The reply
 * holds the policies of standin-data.json "policies" that apply: those without an area, and those
 * whose area (centre and radius in metres) holds the position the request sent.
 */
package standin;

import static standin.StandInServer.text;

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
			account(text(account.getAsJsonObject(), "username"), text(account.getAsJsonObject(), "password"));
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
		String password = accounts.get(text(login, "username"));
		if (password == null || !password.equals(text(login, "password"))) {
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
			if (area == null || position != null && StandInServer.metres(position.get("latitude").getAsDouble(),
					position.get("longitude").getAsDouble(), area.get("latitude").getAsDouble(), area.get("longitude").getAsDouble())
					<= area.get("radius").getAsDouble()) {
				policies.add(policy);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("policies", policies);
		return reply.toString();
	}
}
