/*
 * Holds the shared static redirect state. load stores a URL, posts to it through
 * HttpUtils.postRequest, and parses the query of the returned URL into params, adding the host
 * under "host".
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RedirectParams {

    public static String url;
    public static Map<String, String> params = new HashMap<String, String>();
    public static boolean loaded = false;

    private void parseParams() {
        try {
            // params is reset first, so a null or malformed result leaves it empty; pairs that are
            // not exactly key=value are skipped.
            params = new HashMap<String, String>();
            URL redirectUrl = new URL(HttpUtils.postRequest(url));
            String query = redirectUrl.getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=");
                    if (kv.length == 2) {
                        params.put(kv[0], URLDecoder.decode(kv[1]));
                    }
                }
                params.put("host", redirectUrl.getHost());
            }
        } catch (Exception e) {
            EliteSession.eLog.error("HttpLogger", e.getMessage());
        }
    }

    public void load(String url) {
        RedirectParams.url = url;
        parseParams();
    }
}
