/*
 * Drives the ad WebView. Resource loads carrying an "oadest=" marker open in an external viewer
 * when the device is online. Link clicks are held back until a connectivity probe answers
 * asynchronously in onConnectionManagerTaskComplete. The clicked URL waits in redirectUrl between
 * those two calls, so the callback opens whichever URL was stored last. When offline, a toast and
 * a network alert built from the URL's "n" query parameter take the place of the launch, and a
 * processing dialog covers ordinary loads until the page finishes.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elitecorelib.core.EliteSession;

public class AdWebViewClient extends WebViewClient implements ConnectionManagerCallback {

    private ProgressDialog progressDialog;
    private Activity activity;
    private String html;
    private ConnectionManagerCallback listener;
    private String redirectUrl;


    public AdWebViewClient(Activity activity, String html) {
        this.activity = activity;
        this.html = html;
        // The client registers itself as the probe callback, so probe results come back to this
        // same instance.
        listener = this;
    }

    @Override
    public void onConnectionManagerTaskComplete(String resultData, int requestId) {
        // Only results tagged 19, the id passed in shouldOverrideUrlLoading, are handled; null
        // results and other ids are ignored.
        if (resultData != null && requestId == 19) {
            // Only the exact string "success" counts as online; any other result takes the offline
            // branch.
            if (resultData.compareTo("success") == 0) {
                EliteSession.eLog.debug("Utility", "Internet available");
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
            } else {
                EliteSession.eLog.debug("Utility", "Internet Not available");
                // Failures while building the toast or alert are logged, not thrown.
                try {
                    Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(StringResources.networkerror_advertise), Toast.LENGTH_SHORT).show();
                    AppUtils.showNetworkAlert(Uri.parse(redirectUrl).getQueryParameter("n"), redirectUrl);
                } catch (Exception e) {
                    EliteSession.eLog.error("Utility", "Error to displaye alert");
                }
            }
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Only URLs holding the "oadest=" marker trigger a launch; urlResource is the tail from
        // the marker on, e.g. "x?a=1&oadest=y" gives "oadest=y", and it is only logged.
        if (url != null && url.contains("oadest=")) {
            String urlResource = url.substring(url.indexOf("oadest="));
            EliteSession.eLog.debug("Utility", "onLoadResource" + urlResource);
            EliteSession.eLog.debug("Utility", "htmlText" + html);
            if (url != null) {
                // Unlike a click, this path checks connectivity synchronously before it launches
                // the full URL.
                if (ConnectivityChecker.isOnline())
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                else {
                    try {
                        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(StringResources.networkerror), Toast.LENGTH_SHORT).show();
                        String network_name = Uri.parse(url).getQueryParameter("n");
                        // The alert appears only when the "n" parameter is present and non-empty.
                        if (network_name != null && !network_name.equalsIgnoreCase(""))
                            AppUtils.showNetworkAlert(network_name, url);
                    } catch (Exception e) {
                        EliteSession.eLog.error("Utility", "Error to displaye alert");
                    }
                }
            }
            // The original HTML is reloaded afterwards so the view returns to the ad instead of
            // the marker resource.
            view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            // Other loads show the dialog once: the null check stops duplicates, and the shared
            // pageFinished flag stops it after a page has finished.
            if (progressDialog == null && !AppUtils.pageFinished) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(StringResources.processing));
                progressDialog.show();
            }
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // Only dismissing a showing dialog sets pageFinished, so a page that finishes before
            // any dialog appeared leaves the flag unchanged.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
                AppUtils.pageFinished = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Any load error hides the whole view instead of showing an error page.
        view.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        EliteSession.eLog.debug("Utility", "shouldOverrideUrlLoading ,  URL is:" + url);
        // Starts the asynchronous probe and stores the URL; returning true stops the WebView from
        // navigating itself, so the URL opens only after a successful probe.
        if (url != null) {
            ConnectivityChecker.checkInternet(AppContext.getConfig().get("CONNECTIVITYPROBEURL"), listener, 19);
            redirectUrl = url;
        }
        return true;
    }

}
