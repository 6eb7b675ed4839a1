package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL query string ("?k1=v1&k2=v2") from name/value pairs, each URL-encoded in UTF-8;
 * a null value is sent empty.
 */
public class UrlParamBuilder {

    private final StringBuilder query = new StringBuilder();

    public void addParam(String key, String value) {
        // The first pair opens with '?', later ones with '&'; e.g. a=1 then b="x y" gives
        // "?a=1&b=x+y".
        query.append(query.length() == 0 ? '?' : '&').append(encode(key)).append('=').append(encode(value));
    }

    public String build() {
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback is not expected to
            // run.
            return text;
        }
    }
}
