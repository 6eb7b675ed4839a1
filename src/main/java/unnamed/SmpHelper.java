package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elitecorelib.core.EliteSession;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Transport of the EliteSMP client: posts a request's JSON through ConnectionManager (one
 * SmpJsonTask per request) and hands the reply, as a map, to the listener on the main thread.
 */
public class SmpHelper implements ConnectionResultReceiver {

    private final OnEliteSMPTaskCompleteListner listener;

    public SmpHelper(OnEliteSMPTaskCompleteListner listener) {
        this.listener = listener;
    }

    /**
     * Posts the JSON to the URL; the reply comes back to the listener with reqId.
     */
    public void post(String url, String json, int reqId) {
        // Each post gets a new ConnectionManager carrying reqId, so every reply can be matched to
        // its request even when posts overlap.
        new SmpJsonTask(this, json, new ConnectionManager(this, reqId), url).execute();
    }

    @Override
    public void onResult(String body, final int id) {
        // Parsed before any thread switch, so when the reply arrives on a worker the JSON work
        // stays off the main thread. The map may be null.
        final Map<String, String> map = toMap(body);
        // On the main thread the listener is called directly; otherwise the call is posted, so the
        // listener always runs on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.getResponseMap(map, id);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.getResponseMap(map, id);
                }
            });
        }
    }

    /**
     * The reply object as a map: strings as they are, numbers and booleans as text, arrays and
     * objects as their JSON text, null members left out. Null when the reply is empty or not a
     * JSON object.
     */
    public static Map<String, String> toMap(String body) {
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body.trim());
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // JSONObject.NULL is a sentinel object, not Java null, so it is compared by
                // identity; e.g. {"a":1,"b":null} gives {a=1}.
                if (value != JSONObject.NULL) {
                    map.put(key, value.toString());
                }
            }
            return map;
        } catch (Exception e) {
            EliteSession.eLog.error("EliteSMPHelper", "reply is not a JSON object: " + e.getMessage());
            return null;
        }
    }
}
