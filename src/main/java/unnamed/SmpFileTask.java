/*
 * Background task that forwards an action to the connection manager's connectWithParams. With at
 * least one argument it sends "{}" and passes the first argument as the third value; with none it
 * sends an empty body with "text/plain". It returns null, and the strings passed to execute are
 * not used.
 */
package unnamed;

import android.os.AsyncTask;

class SmpFileTask extends AsyncTask<String, Void, String> {
    final SmpHelper owner;
    final String[] args;
    final ConnectionManager callback;
    final String action;

    SmpFileTask(SmpHelper owner, String[] args, ConnectionManager callback, String action) {
        this.owner = owner;
        this.args = args;
        this.callback = callback;
        this.action = action;
    }

    protected String sendResponse(String... strings) {
        if (this.args != null && args.length > 0) {
            callback.connectWithParams(action, "{}", args[0]);
        } else {
            callback.connectWithParams(action, "", "text/plain");
        }
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        return this.sendResponse(strings);
    }

}
