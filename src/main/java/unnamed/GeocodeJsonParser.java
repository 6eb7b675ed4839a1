package unnamed;

import android.location.Address;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a geocoding reply (Google's JSON shape) into addresses: the position and formatted address
 * of each result and, where the result names them, its locality, state, country and postal code.
 */
public class GeocodeJsonParser {

    /**
     * One address per entry of "results", in order; an empty list when there are none. A body that
     * is not JSON throws.
     */
    public ArrayList<Address> parseAddresses(String json) throws JSONException {
        ArrayList<Address> addresses = new ArrayList<Address>();
        // A missing "results" gives an empty list. A result lacking geometry.location, lat or lng
        // throws.
        JSONArray results = new JSONObject(json).optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            // Built with the device's default locale, whatever language the reply is in.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(location.getDouble("lat"));
            address.setLongitude(location.getDouble("lng"));
            address.setAddressLine(0, result.optString("formatted_address", null));
            JSONArray components = result.optJSONArray("address_components");
            for (int c = 0; components != null && c < components.length(); c++) {
                JSONObject component = components.getJSONObject(c);
                // The types array is matched as JSON text. The quotes make "locality" not match
                // "sublocality"; a missing array reads as "null" and matches nothing.
                String types = String.valueOf(component.optJSONArray("types"));
                String name = component.optString("long_name", null);
                // The order of the checks decides which field a component with several listed
                // types fills. A later component of the same type overwrites an earlier one.
                if (types.contains("\"locality\"")) {
                    address.setLocality(name);
                } else if (types.contains("\"administrative_area_level_1\"")) {
                    address.setAdminArea(name);
                } else if (types.contains("\"country\"")) {
                    address.setCountryName(name);
                } else if (types.contains("\"postal_code\"")) {
                    address.setPostalCode(name);
                }
            }
            addresses.add(address);
        }
        return addresses;
    }
}
