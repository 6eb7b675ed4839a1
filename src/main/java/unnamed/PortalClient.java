/*
 * Base for captive-portal logins: each subclass passes a login URL to the constructor and supplies
 * a logout URL. login and requestParams post through HttpUtils.postRequest and replace the shared
 * static params map with the query parameters of the returned URL, adding its host under "host".
 * Because params is static, every client and NetworkParamChecks see the latest parse. Subclass
 * constructors read params to build their login URL, so a parse must happen before those clients
 * are created.
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class PortalClient extends RedirectParams {

    protected static String loggerTag = "easy";
    /**
     * Both constants are read once, at class initialization, so later changes to the config or
     * preferences are not seen here.
     */
    public static final String redirectSource = AppContext.getConfig().get("PORTALREDIRECTURL");
    public static final String clientUrl = AppContext.getInstance().getPreferences().getString("client_url");
    protected String loginUrl;

    public abstract String getLogoutUrl();

    protected PortalClient(String url) {
        loginUrl = url;
    }

    public void login(String username, String password) {

        // The credentials are URL-encoded so that reserved characters reach the portal unchanged.
        String url = loginUrl + "?username=" + URLEncoder.encode(String.valueOf(username)) + "&password="
                + URLEncoder.encode(String.valueOf(password)) + "&userurl=" + clientUrl;
        // For user "a b" and password "p&q" the URL carries username=a+b&password=p%26q, followed
        // by clientUrl unencoded; a null username is sent as the text "null".
        try {
            String result = HttpUtils.postRequest(url);
            EliteSession.eLog.error("SimpleHTTPLogger", result);
            try {
                // The map is replaced before parsing, so a failed post, where result is null and
                // new URL throws, leaves params empty rather than stale.
                params = new HashMap<String, String>();
                URL redirectUrl = new URL(result);
                String query = redirectUrl.getQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        // Pairs without exactly one '=' are dropped, e.g. "flag" or "a=b=c"; each
                        // kept value is URL-decoded.
                        String[] kv = pair.split("=");
                        if (kv.length == 2) {
                            params.put(kv[0], URLDecoder.decode(kv[1]));
                        }
                    }
                    // "host" is added only when the URL has a query string.
                    params.put("host", redirectUrl.getHost());
                }
            } catch (Exception e) {
                EliteSession.eLog.error("SimpleHTTPLogger", e.getMessage());
            }

        } catch (Exception e) {
            EliteSession.eLog.error("SimpleHTTPLogger", e.getMessage());
        }

    }

    /**
     * Same parsing as login, but it posts to the given URL unchanged.
     */
    public void requestParams(String url) {
        try {
            String result = HttpUtils.postRequest(url);
            EliteSession.eLog.error("SimpleHTTPLogger", result);
            try {
                params = new HashMap<String, String>();
                URL redirectUrl = new URL(result);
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
                EliteSession.eLog.error("SimpleHTTPLogger", e.getMessage());
            }

        } catch (Exception e) {
            EliteSession.eLog.error("SimpleHTTPLogger", e.getMessage());
        }
    }

}
