package unnamed;

import android.os.AsyncTask;

import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Sends an ANDSF policy pull to the policy server and hands the reply to the listener on the main
 * thread: a PolicyResponse with the request type as status (2 for a pull), or a PolicyError with
 * status 1.
 * <p>
 * Wire format (JSON, UTF-8), POST to the server address (setting ANDSFSERVERURL),
 * Content-Type application/json:
 * <pre>
 * request: {"request":{"requestData":{"credentials":[{"username":"123","password":"123456"}],
 *           "location":{"latitude":"25.2","longitude":"55.3"}}}}        (location only when known)
 * reply:   {"policies":[{"profileName":"ANDSF","priority":1,"validFrom":0,"validUntil":0,
 *           "rules":[{"priority":1,"network":{"ssid":"Hotspot","security":"WPA","password":"secret"}}]}]}
 *           priority: lower is preferred; validFrom/validUntil: epoch ms, 0 = no bound
 * error:   {"errorCode":401,"errorMessage":"invalid credentials"}     (no reply: errorCode -1)
 * </pre>
 */
public class AndsfPolicyTask extends AsyncTask<String, Void, Object> {

    private static final String TAG = "AndsfPolicyTask";
    private final ResultListener listener;
    private final int requestType;
    private final AndsfPullRequest request;
    private final String serverUrl;

    public AndsfPolicyTask(ResultListener listener, int requestType, AndsfPullRequest request, String serverUrl) {
        this.listener = listener;
        this.requestType = requestType;
        this.request = request;
        this.serverUrl = serverUrl;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Runs on the worker thread; a null reply string makes Gson return null, which falls
        // through to the -1 error.
        Gson gson = new Gson();
        String reply = new ConnectionManagerTask(null, requestType).postRequest(gson.toJson(request), serverUrl);
        try {
            JsonObject json = gson.fromJson(reply, JsonObject.class);
            // errorCode is checked first, so a reply holding both errorCode and policies counts as
            // an error.
            if (json != null && json.has("errorCode")) {
                return gson.fromJson(json, PolicyError.class);
            }
            if (json != null && json.has("policies")) {
                return gson.fromJson(json, PolicyResponse.class);
            }
        } catch (RuntimeException e) {
            // Malformed JSON lands here and also ends as the -1 error below.
            EliteSession.eLog.error(TAG, "Policy reply not readable: " + e.getMessage());
        }
        // Reached for no reply, an unreadable reply, or a JSON object with neither key.
        return new PolicyError(-1, "No policy reply from " + serverUrl);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The status is requestType only for a PolicyResponse; every PolicyError, the -1 one
        // included, goes out with status 1.
        listener.onResult(result, result instanceof PolicyResponse ? requestType : 1);
    }
}
