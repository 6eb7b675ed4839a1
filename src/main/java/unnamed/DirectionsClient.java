package unnamed;

import com.elitecorelib.core.EliteSession;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the directions service (Google's JSON shape, at the configured DIRECTIONSURL) for a route
 * and turns it into the points of a line: the decoded polyline of every step of the first route.
 */
public class DirectionsClient {

    /**
     * Coordinates use Java's default double text, e.g. origin 25.2,55.3. The mode is appended
     * unencoded, so it must be a plain word such as driving.
     */
    public String getDirectionsUrl(LatLng origin, LatLng dest, String mode) {
        return AppContext.getConfig().get("DIRECTIONSURL") + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude + "&sensor=false&units=metric&mode=" + mode;
    }

    /**
     * The route's points in order; an empty list when the reply holds no route. A failed request or a
     * reply that is not JSON throws.
     */
    public ArrayList<LatLng> getRoutePoints(String url) throws IOException, JSONException {
        EliteSession.eLog.debug("DirectionsClient", "Directions url " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 25 s to connect and 20 s per read. A timeout reaches the caller as an IOException.
        connection.setConnectTimeout(25000);
        connection.setReadTimeout(20000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        } finally {
            connection.disconnect();
        }
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // optJSONArray gives null when "routes" is absent, so such a reply yields an empty list
        // instead of throwing.
        JSONArray routes = new JSONObject(body.toString("UTF-8")).optJSONArray("routes");
        if (routes == null || routes.length() == 0) {
            return points;
        }
        // Only the first route is used. "legs", "steps" and "polyline" are required, so a route
        // missing one throws JSONException.
        JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
        for (int l = 0; l < legs.length(); l++) {
            JSONArray steps = legs.getJSONObject(l).getJSONArray("steps");
            for (int s = 0; s < steps.length(); s++) {
                points.addAll(decodePolyline(steps.getJSONObject(s).getJSONObject("polyline").getString("points")));
            }
        }
        return points;
    }

    /**
     * Decodes Google's encoded polyline format (5-bit chunks, zig-zag signed deltas of 1e-5 degrees).
     */
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // lat and lng carry across points, because each pair is a delta from the previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    // Each char is offset by 63. The low 5 bits are data, and bit 0x20 means
                    // another chunk follows. A truncated string runs charAt past the end and
                    // throws.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding makes an odd result negative: result 3 gives ~1 = -2, and
                // result 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Units are 1e-5 degrees, e.g. 2520000 becomes 25.2.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
