/*
 * Part of the stand-in server: the monetization server: registerUserProfile, syncLocation, getWifiData, getDynamicAdvertise, changeUserConfiguration, updateDeviceToken, sendNotificationByLocation.
 *
 * Each is a JSON POST to /monetization/<service>, answered by {requestType, responseCode (1 = done,
 * -1 = refused), responseMessage[, responseData]} in the Gson names of the app's response pojos.
 * registerUserProfile issues a SecretKey and userIdentity (the same ones again for a number or
 * IMEI already registered); every other call must carry both. Hotspots, Wi-Fi profiles, ad
 * mappings and the settings handed out come from standin-data.json.
 */
package standin;

import static standin.StandInServer.reply;
import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MonetizationService {

	private final StandInServer server;
	private final Random random = new Random();
	/** Registered users per userIdentity: their profile, SecretKey and later settings. */
	private final Map<String, JsonObject> users = new HashMap<>();
	private int lastIdentity = 500000;
	/** The hotspot list syncLocation answers when a test sets one (else the data's), e.g. an empty one. */
	public volatile JsonArray hotspots;
	/** The service a test has the server refuse (responseCode -1), as it refuses what it cannot serve. */
	public volatile String refused;

	MonetizationService(StandInServer server) {
		this.server = server;
	}

	void register() {
		server.context("/monetization/", (exchange, path, body) -> answer(path, StandInServer.json(body)));
	}

	/** A copy of the registered user: the profile sent, SecretKey, userIdentity, appLanguage, registeredDeviceId. */
	public synchronized JsonObject user(String userIdentity) {
		JsonObject user = users.get(userIdentity);
		return user == null ? null : user.deepCopy();
	}

	private synchronized String answer(String service, JsonObject in) {
		if (service.equals("registerUserProfile")) {
			return in.size() == 0 ? reply(service, -1, "Profile missing", null) : registerUser(in);
		}
		JsonObject user = users.get(text(in, "userIdentity"));
		if (user == null || !text(user, "SecretKey").equals(text(in, "SecretKey"))) {
			return reply(service, -1, "Unknown user", null);
		}
		if (service.equals(refused)) {
			return reply(service, -1, "Refused", null);
		}
		switch (service) {
		case "syncLocation":
			return reply(service, 1, "SUCCESS", hotspots != null ? hotspots : server.data.get("locations"));
		case "getWifiData":
			return reply(service, 1, "SUCCESS", server.data.get("wifiProfiles"));
		case "getDynamicAdvertise":
			JsonArray ads = new JsonArray();
			for (JsonElement ad : server.data.getAsJsonArray("adMappings")) {
				if (text(ad.getAsJsonObject(), "deviceCatagory").equals(text(in, "deviceCategory"))) {
					ads.add(ad);
				}
			}
			return reply(service, 1, "SUCCESS", ads);
		case "changeUserConfiguration":
			user.addProperty("appLanguage", text(in, "appLanguage"));
			return reply(service, 1, "SUCCESS", null);
		case "updateDeviceToken":
			if (text(in, "registeredDeviceId").isEmpty()) {
				return reply(service, -1, "registeredDeviceId missing", null);
			}
			user.addProperty("registeredDeviceId", text(in, "registeredDeviceId"));
			return reply(service, 1, "SUCCESS", null);
		case "sendNotificationByLocation":
			return notifyNear(service, in);
		default:
			return null;
		}
	}

	private String registerUser(JsonObject profile) {
		JsonObject user = null;
		for (JsonObject known : users.values()) {
			for (String key : new String[] { "msisdn", "imei" }) {
				String value = text(profile, key);
				user = !value.isEmpty() && value.equals(text(known, key)) ? known : user;
			}
		}
		if (user == null) {
			user = new JsonObject();
			user.addProperty("userIdentity", String.valueOf(++lastIdentity));
			user.addProperty("SecretKey", Long.toHexString(random.nextLong() | Long.MIN_VALUE));
			users.put(text(user, "userIdentity"), user);
		}
		for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
			user.add(field.getKey(), field.getValue());
		}
		JsonObject settings = server.data.getAsJsonObject("profileConfig").deepCopy();
		settings.addProperty("SecretKey", text(user, "SecretKey"));
		settings.addProperty("userIdentity", text(user, "userIdentity"));
		return reply("registerUserProfile", 1, "SUCCESS", settings);
	}

	/** responseCode 1 with a message naming the nearest hotspot whose radius (metres) holds the position; else -1. */
	private String notifyNear(String service, JsonObject in) {
		JsonObject near = null;
		double nearest = Double.MAX_VALUE;
		for (JsonElement element : server.data.getAsJsonArray("locations")) {
			JsonObject spot = element.getAsJsonObject();
			double metres = StandInServer.metres(in.get("latitude").getAsDouble(), in.get("longitude").getAsDouble(),
					spot.get("latitude").getAsDouble(), spot.get("longitude").getAsDouble());
			if (metres <= spot.get("radius").getAsDouble() && metres < nearest) {
				near = spot;
				nearest = metres;
			}
		}
		return near == null ? reply(service, -1, "No hotspot nearby", null)
				: reply(service, 1, "@WiFi UAE is available at " + text(near, "locationName") + ", "
						+ text(near, "param1"), null);
	}
}
