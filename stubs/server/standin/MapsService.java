/*
 * Part of the stand-in server: the geocode and directions services, in Google's JSON shape.
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The maps services under /maps/ (the app's GEOCODEURL and DIRECTIONSURL), GET or POST with the
 * query in the URL. api/geocode/json?address=... answers every place of the gazetteer (data key
 * "places") whose name, locality and emirate hold each word of the address; ?latlng=lat,lng
 * answers the nearest place within 50 km. api/directions/json?origin=lat,lng&destination=lat,lng
 * &mode=... answers one route of one leg in up to two steps: along the origin's latitude to the
 * destination's longitude, then along that longitude, each step with its encoded polyline,
 * distance and duration (walking at 5 km/h, other modes at 40 km/h). Status as Google gives it:
 * OK, ZERO_RESULTS or INVALID_REQUEST.
 */
public class MapsService {

	private final StandInServer server;

	MapsService(StandInServer server) {
		this.server = server;
	}

	void register() {
		server.context("/maps/", (exchange, path, body) -> {
			// Query parameters other than the ones read here, such as an API key, are ignored;
			// Google's real services refuse a request without a key with REQUEST_DENIED.
			Map<String, String> query = StandInServer.query(exchange.getRequestURI().getRawQuery());
			switch (path) {
			case "api/geocode/json":
				return geocode(query);
			case "api/directions/json":
				return directions(query);
			default:
				return null;
			}
		});
	}

	/** lat,lng as two numbers, or null. */
	private static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			return parts.length == 2 ? new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private String geocode(Map<String, String> query) {
		JsonArray results = new JsonArray();
		double[] at = query.containsKey("latlng") ? point(query.get("latlng")) : null;
		String address = query.getOrDefault("address", "").trim().toLowerCase(Locale.ROOT);
		if (at == null && address.isEmpty()) {
			return status("INVALID_REQUEST", "results", results);
		}
		JsonObject nearest = null;
		// A latlng lookup answers at most one place, the nearest within 50 km, whereas Google's
		// reverse geocoding usually returns several results of differing precision.
		double best = 50000;
		for (JsonElement element : server.data.getAsJsonArray("places")) {
			JsonObject place = element.getAsJsonObject();
			if (at != null) {
				double metres = metres(at, place);
				if (metres < best) {
					best = metres;
					nearest = place;
				}
			} else if (words(place).containsAll(Arrays.asList(address.split("[^\\p{L}\\p{N}]+")))) {
				results.add(result(place));
			}
		}
		if (nearest != null) {
			results.add(result(nearest));
		}
		return status(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
	}

	private static List<String> words(JsonObject place) {
		String text = text(place, "name") + " " + text(place, "locality") + " " + text(place, "emirate");
		return Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
	}

	private static JsonObject result(JsonObject place) {
		JsonArray components = new JsonArray();
		components.add(component(text(place, "name"), place.getAsJsonArray("types")));
		if (place.has("locality")) { // a place outside any town has none, as in Google's replies
			components.add(component(text(place, "locality"), types("locality", "political")));
		}
		components.add(component(text(place, "emirate"), types("administrative_area_level_1", "political")));
		components.add(component("United Arab Emirates", types("country", "political")));
		JsonObject location = new JsonObject();
		location.add("lat", place.get("lat"));
		location.add("lng", place.get("lng"));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		geometry.addProperty("location_type", "APPROXIMATE");
		JsonObject result = new JsonObject();
		result.add("address_components", components);
		result.addProperty("formatted_address", text(place, "name") + " - " + text(place, place.has("locality") ? "locality" : "emirate")
				+ " - United Arab Emirates");
		result.add("geometry", geometry);
		result.add("types", place.getAsJsonArray("types"));
		return result;
	}

	private static JsonObject component(String name, JsonArray types) {
		JsonObject component = new JsonObject();
		component.addProperty("long_name", name);
		component.addProperty("short_name", name.equals("United Arab Emirates") ? "AE" : name);
		component.add("types", types);
		return component;
	}

	private static JsonArray types(String... names) {
		JsonArray types = new JsonArray();
		for (String name : names) {
			types.add(name);
		}
		return types;
	}

	private static String directions(Map<String, String> query) {
		double[] origin = point(query.getOrDefault("origin", "")), destination = point(query.getOrDefault("destination", ""));
		JsonArray routes = new JsonArray();
		if (origin == null || destination == null) {
			return status("INVALID_REQUEST", "routes", routes);
		}
		String mode = query.getOrDefault("mode", "driving").toUpperCase(Locale.ROOT);
		// Durations come from fixed speeds, not from roads or traffic; for example, 1000 m walking
		// gives round(1000 / 1.3889) = 720 s, shown as "12 mins".
		double speed = mode.equals("WALKING") ? 5000 / 3600.0 : 40000 / 3600.0;
		// The route is two straight stretches meeting at the origin's latitude and the
		// destination's longitude, not a path along roads as Google gives. A stretch of zero
		// length is dropped, so points with equal latitude or equal longitude get one step.
		double[][] points = { origin, { origin[0], destination[1] }, destination };
		JsonArray steps = new JsonArray();
		double metres = 0;
		for (int i = 0; i < 2; i++) {
			double length = metres(points[i], points[i + 1]);
			if (length > 0) {
				JsonObject step = leg(points[i], points[i + 1], length, speed);
				step.addProperty("html_instructions", i == 0 ? (destination[1] > origin[1] ? "Head <b>east</b>" : "Head <b>west</b>")
						: (destination[0] > origin[0] ? "Turn <b>left</b> to the north" : "Turn <b>right</b> to the south"));
				step.add("polyline", polyline(points[i], points[i + 1]));
				step.addProperty("travel_mode", mode);
				steps.add(step);
				metres += length;
			}
		}
		JsonObject leg = leg(origin, destination, metres, speed);
		leg.add("steps", steps);
		JsonObject route = new JsonObject();
		route.add("legs", new JsonArray());
		route.getAsJsonArray("legs").add(leg);
		route.add("overview_polyline", polyline(points));
		route.addProperty("summary", mode.toLowerCase(Locale.ROOT) + " route");
		routes.add(route);
		return status("OK", "routes", routes);
	}

	/** start_location, end_location, distance and duration of a stretch. */
	private static JsonObject leg(double[] from, double[] to, double metres, double speed) {
		JsonObject leg = new JsonObject();
		leg.add("start_location", latLng(from));
		leg.add("end_location", latLng(to));
		leg.add("distance", amount(Math.round(metres), metres >= 1000 ? String.format(Locale.ROOT, "%.1f km", metres / 1000) : Math.round(metres) + " m"));
		long seconds = Math.round(metres / speed);
		leg.add("duration", amount(seconds, Math.max(1, Math.round(seconds / 60.0)) + " mins"));
		return leg;
	}

	private static JsonObject latLng(double[] point) {
		JsonObject latLng = new JsonObject();
		latLng.addProperty("lat", point[0]);
		latLng.addProperty("lng", point[1]);
		return latLng;
	}

	private static JsonObject amount(long value, String text) {
		JsonObject amount = new JsonObject();
		amount.addProperty("text", text);
		amount.addProperty("value", value);
		return amount;
	}

	/** Google's encoded polyline of the points (1e-5 degrees, zig-zag signed deltas in 5-bit chunks). */
	private static JsonObject polyline(double[]... points) {
		StringBuilder encoded = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] point : points) {
			long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
			for (long delta : new long[] { lat - lastLat, lng - lastLng }) {
				long value = delta < 0 ? ~(delta << 1) : delta << 1;
				for (; value >= 0x20; value >>= 5) {
					encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
				}
				encoded.append((char) (value + 63));
			}
			lastLat = lat;
			lastLng = lng;
		}
		JsonObject polyline = new JsonObject();
		polyline.addProperty("points", encoded.toString());
		return polyline;
	}

	private static double metres(double[] at, JsonObject place) {
		return metres(at, new double[] { place.get("lat").getAsDouble(), place.get("lng").getAsDouble() });
	}

	private static double metres(double[] a, double[] b) {
		return StandInServer.metres(a[0], a[1], b[0], b[1]);
	}

	private static String status(String status, String listName, JsonArray list) {
		JsonObject reply = new JsonObject();
		reply.add(listName, list);
		reply.addProperty("status", status);
		return reply.toString();
	}
}
