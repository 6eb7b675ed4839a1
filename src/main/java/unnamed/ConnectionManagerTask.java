/*
 * Sends one HTTP POST on an AsyncTask worker thread and hands the response body back on the UI
 * thread. The arguments given to execute reach postRequest unchanged: the body, the URL, and an
 * optional content type. postRequest builds a client through createHttpClient, whose https scheme
 * uses VerifyingSslSocketFactory, then reads the whole reply into one string. onPostExecute passes
 * that string to deliverResult, which calls the callback with the request id fixed at
 * construction. As AsyncTask requires, each instance can be executed only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.elitecorelib.core.EliteSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ConnectionManagerTask extends AsyncTask<String, Void, String> {

    /**
     * Null is allowed; deliverResult then discards the result.
     */
    private ConnectionManagerCallback callback;
    /**
     * Becomes true only when the callback returns without throwing; nothing in this class resets
     * it.
     */
    private boolean callbackSucceeded;
    /**
     * Caller-chosen tag returned with the result, so one callback can tell several requests apart.
     */
    private int requestId;

    public ConnectionManagerTask(ConnectionManagerCallback callback,
                                 int requestId) {
        this.callback = callback;
        this.requestId = requestId;
    }

    /**
     * params[0] is the body, params[1] the URL, and params[2], if present and not blank, the
     * Content-Type. Returns null when the URL is null, the reply text on success, and the empty
     * string when an exception is caught before the body is read. With fewer than two arguments,
     * reading params[1] throws outside the try block.
     */
    protected String postRequest(String... params) {

        String Response = "";
        String reqUrl = params[1];

        HttpClient httpclient = createHttpClient();

        // Timeouts are in milliseconds: 25 s to establish the connection and 20 s of silence while
        // reading.
        HttpConnectionParams.setConnectionTimeout(
                httpclient.getParams(), 25000);
        HttpConnectionParams.setSoTimeout(
                httpclient.getParams(), 20000);
        // The client is already built when this check runs. A null URL yields null, which the
        // callback receives as is, so it differs from the empty string returned by a failed
        // request.
        if (reqUrl == null) {
            Response = null;
            return Response;

        }

        try {
            EliteSession.eLog.debug("ConnectionManagerTask Service executed " + reqUrl);
            EliteSession.eLog.info("ConnectionManagerTask", " Service Url " + reqUrl);
            HttpPost httpPost = new HttpPost(reqUrl);

            // The whole first argument becomes the request body unchanged.
            final StringEntity entity = new StringEntity(params[0]);
            // The body is not logged: it may hold personal data and credentials.
            EliteSession.eLog.debug("ConnectionManagerTask doInBackground UserData set");
            EliteSession.eLog.info("ConnectionManagerTask", " Request parameter set");

            // A missing or blank third argument falls back to JSON; e.g. execute(body, url) and
            // execute(body, url, " ") both send application/json.
            if (params.length > 2 && params[2] != null && params[2].trim().length() > 0) {
                entity.setContentType(new BasicHeader("Content-Type", params[2]));
            } else {
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
            }

            httpPost.setEntity(entity);

            // Blocks until the reply arrives or a timeout fires, which is why this runs from
            // doInBackground.
            HttpResponse response = httpclient.execute(httpPost);

            EliteSession.eLog.debug("ConnectionManagerTask Response code : "
                    + response.getStatusLine().getStatusCode());

            // Lines are appended without their line breaks; e.g. a reply made of the two lines "{"
            // and "}" comes back as "{}".
            StringBuffer json = new StringBuffer();
            if (response != null) {
                InputStream in = response.getEntity().getContent();
                // InputStreamReader without a charset decodes with the platform default.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in));
                String line = "";

                while ((line = reader.readLine()) != null) {
                    json.append(line);

                }
            }

            if (json != null)

            {
                Response = json.toString();
            }

        } catch (IOException exception) {
            EliteSession.eLog.error("ConnectionManagerTask" + exception.getMessage());
            EliteSession.eLog.error("ConnectionManagerTask" + exception);
        } catch (Exception exception) {
            EliteSession.eLog.error("ConnectionManagerTask" + exception.getMessage());
            EliteSession.eLog.error("ConnectionManagerTask" + exception);
        }
        EliteSession.eLog.info("ConnectionManagerTask", "Response of Service execution completed");
        return Response;

    }

    /**
     * Registers plain sockets for http on port 80 and VerifyingSslSocketFactory for https on 443,
     * uses HTTP/1.1 with Expect: 100-continue off, and sits on a SingleClientConnManager that
     * keeps one connection. If building any of this throws, a DefaultHttpClient with its default
     * schemes is returned instead. The method therefore returns a client or throws, never null.
     */
    public HttpClient createHttpClient() {
        HttpClient client = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https",
                    new VerifyingSslSocketFactory(), 443));

            HttpParams params = new org.apache.http.params.BasicHttpParams();

            params.setParameter(
                    org.apache.http.conn.params.ConnManagerPNames.MAX_TOTAL_CONNECTIONS,
                    30);
            params.setParameter(
                    org.apache.http.conn.params.ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
                    new ConnPerRouteBean(30));
            params.setParameter(
                    org.apache.http.params.CoreProtocolPNames.USE_EXPECT_CONTINUE,
                    false);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

            SingleClientConnManager connManager;
            connManager = new SingleClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(connManager, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();

        }

        return client;
    }

    /**
     * Reached on the UI thread through onPostExecute. Exceptions thrown by the callback are caught
     * and logged, so they do not escape into the AsyncTask's completion step; callbackSucceeded
     * then stays false.
     */
    protected void deliverResult(String response) {
        super.onPostExecute(response);
        if (callback != null) {
            try {
                callback.onConnectionManagerTaskComplete(response, requestId);
                this.callbackSucceeded = true;

            } catch (final Exception e) {
                EliteSession.eLog
                        .debug("ConnectionManagerTask Error during call back onTaskComplete");
                EliteSession.eLog
                        .error("ConnectionManagerTask Error during call back onTaskComplete");
            }

        }

    }

    /**
     * Runs on the AsyncTask worker thread with the arguments given to execute.
     */
    @Override
    protected String doInBackground(String... params) {
        return postRequest(params);

    }

    /**
     * Called on the UI thread with postRequest's return value, which may be null or empty.
     */
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

}
