/*
 * Posts to a URL with Apache HttpClient and returns the host plus URI of the last request recorded
 * in the execution context, or null on any failure. Each call builds a fresh client, cookie store
 * and context, so no cookies carry over between calls. While reading the body it also looks for a
 * window.location.href assignment and stores it, prefixed with the final host, in lastRedirect.
 * PortalClient and RedirectParams parse the returned URL's query string into their shared
 * parameters.
 */
package unnamed;

import android.util.Log;

import com.elitecorelib.core.EliteSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtils {

    private static String className = HttpUtils.class.getName();

    private static String lastRedirect;
    private static HttpParams httpParams = new BasicHttpParams();

    static {
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "FONAccess; wispr; (Linux; U; Android)");
    }

    public static String postRequest(String uri) {

        String url = null;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        CookieStore cookieStore = new BasicCookieStore();
        // Browser-compatible cookie handling lets cookies set by the portal during this exchange
        // be kept in this call's store.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        HttpContext context = new BasicHttpContext();
        // Binding the store through the context keeps cookies across the steps of this one
        // execution.
        context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

        HttpPost request = new HttpPost(uri);
        try {
            HttpResponse response = httpClient.execute(request, context);
            Log.w("easy", response.toString());
            HttpHost currentHost;
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                currentHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                url = currentHost.toURI() + currentReq.getURI();
                Log.w("easy", url);

            } else {
                // A non-200 status is thrown into the catch below, so the method returns null.
                throw new IOException(response.getStatusLine().toString());
            }

            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                InputStream instream = resEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                String line;
                while ((line = reader.readLine()) != null) {
                    EliteSession.eLog.info(line + "");
                    // For a line such as window.location.href="/next", splitting at the first '='
                    // and stripping quotes yields /next, stored as host plus "/next"; only the
                    // last match in the body is kept.
                    if (line.contains("window.location.href")) {
                        String[] tokens = line.split("=", 2);
                        String redirect = tokens[1];
                        redirect = redirect.replace("\"", "");
                        Log.w("easy", redirect);
                        lastRedirect = currentHost.toURI() + redirect;
                    }
                }
            }

        } catch (Exception e) {
            EliteSession.eLog.error("HttpUtils", e.getMessage());
            // Any exception, including an I/O error while reading the body, discards the URL even
            // after a 200 status.
            url = null;
        }
        return url;
    }
}
