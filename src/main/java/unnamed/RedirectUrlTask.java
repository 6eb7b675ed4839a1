/*
 * Background task that asks a URL for its redirect target without following the redirect, then
 * hands the target to an OptionListener on the UI thread. doInBackground sends a GET with
 * redirects turned off and returns the Location header's value. If the request throws, the target
 * is cut out of the exception cause's message instead. onPostExecute passes a non-null result to
 * onOptionSet with the task's request id; a null result, or a callback that throws, goes to
 * onOptionCleared.
 */
package unnamed;

import android.os.AsyncTask;

import com.elitecorelib.core.EliteSession;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RedirectUrlTask extends AsyncTask<String, Void, String> {
    private OptionListener callback;
    /**
     * Passed back unchanged with every callback.
     */
    private int requestId;

    public RedirectUrlTask(OptionListener mainListener, int id) {
        callback = mainListener;
        requestId = id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        return fetchLocation(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    protected String fetchLocation(String... urls) {
        String fetchedResult = "";
        // Only the first URL is used; calling with no arguments throws here.
        String url = urls[0];

        HttpResponse response;
        HttpClient client = createHttpClient();
        // Allows 25 s to connect and 20 s between reads.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 25000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
        // With redirects off the 3xx response comes back itself, and its Location header is the
        // result.
        HttpClientParams.setRedirecting(client.getParams(), false);
        if (url == null) {
            // A null URL gives a null result, which deliverResult sends to onOptionCleared.
            fetchedResult = null;
        } else {

            try {
                HttpGet get = new HttpGet(url);
                response = client.execute(get);
                if (response.getAllHeaders() != null) {
                    for (Header header : response.getAllHeaders()) {
                        if (header != null) {
                            EliteSession.eLog.debug("CreditCardAsync", "header " + header.getName() + " -> " + header.getValue());
                        }
                    }
                }
                EliteSession.eLog.debug("CreditCardAsync", "Status code " + response.getStatusLine().getStatusCode());
                EliteSession.eLog.debug("CreditCardAsync", "Service executed response " + response.toString());
                Header firstHeader = response.getFirstHeader("Location");

                // With no Location header firstHeader is null. The resulting NPE lands in the
                // catch below, where its null cause throws again, and the method returns an empty
                // string.
                fetchedResult = firstHeader.getValue();
            } catch (Exception e) {

                try {
                    EliteSession.eLog.debug("CreditCardAsync", "trying to get URL response ");
                    // the redirect target is taken from the text after "URI:" in the cause's message
                    String message = e.getCause().getMessage();
                    EliteSession.eLog.debug("CreditCardAsync", "getting message " + message);
                    // Example: the message "Bad redirect URI: x" gives " x", leading space
                    // included. Without "URI:", index 1 throws and the result is an empty string.
                    String[] MSGSPLIT = message.split("URI:");
                    EliteSession.eLog.debug("CreditCardAsync", "MSGSPLIT" + MSGSPLIT.toString());

                    String responseUrl = MSGSPLIT[1];
                    EliteSession.eLog.debug("CreditCardAsync", "responseUrl" + responseUrl);
                    fetchedResult = responseUrl;
                    return fetchedResult;
                } catch (NullPointerException | ArrayIndexOutOfBoundsException npe) {
                    EliteSession.eLog.debug("CreditCardAsync", "NullPointer Error when get the message." + npe.getMessage());
                    // An empty string is not null, so deliverResult still passes it to
                    // onOptionSet.
                    return fetchedResult = "";
                }
            }
        }
        return fetchedResult;
    }

    /**
     * @method create HttpClientObject
     */
    public HttpClient createHttpClient() {
        DefaultHttpClient client = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // Plain and TLS sockets come from the library's default factories on the standard
            // ports.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            HttpParams params = new BasicHttpParams();
            params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
            params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
            params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // The connection manager holds one connection at a time, which covers the single GET
            // each task sends.
            ClientConnectionManager cm = new SingleClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);

        } catch (Exception e) {
            // If setup fails, a default client is used instead. fetchLocation applies the timeouts
            // and the redirect setting afterwards in either case.
            client = new DefaultHttpClient();
        }
        return client;
    }

    protected void deliverResult(String result) {
        // AsyncTask's own onPostExecute runs first, then the listener is called.
        super.onPostExecute(result);
        if (result != null) {
            try {
                // If onOptionSet throws, the same request is reported through onOptionCleared
                // instead.
                callback.onOptionSet(requestId, result);
            } catch (Exception e) {
                EliteSession.eLog.error("CreditCardAsyncError during call back onTaskComplete in exeption");
                callback.onOptionCleared(requestId, result);
            }
        } else {
            EliteSession.eLog.debug("CreditCardAsyncError during call back onTaskComplete");
            callback.onOptionCleared(requestId, result);
        }
    }
}
