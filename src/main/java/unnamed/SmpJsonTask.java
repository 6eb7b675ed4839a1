/*
 * Background task that sends an action and a JSON body through the connection manager's connect,
 * using "{}" when the body is null or empty. It returns null, does not use the strings passed to
 * execute, and only stores its owner.
 */
package unnamed;

import android.os.AsyncTask;

import com.elitecorelib.core.EliteSession;

class SmpJsonTask extends AsyncTask<String, Void, String> {
    final SmpHelper owner;
    final String json;
    final ConnectionManager callback;
    final String action;

    SmpJsonTask(SmpHelper owner, String json, ConnectionManager callback, String action) {
        this.owner = owner;
        this.json = json;
        this.callback = callback;
        this.action = action;
    }

    protected String sendJson(String... strings) {
        if (this.json != null && !this.json.isEmpty()) {
            EliteSession.eLog.info("EliteSMPHelper", "input JSON parameters given");
            callback.connect(action, this.json);
        } else {
            callback.connect(action, "{}");
        }
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return this.sendJson(strings);
    }
}
