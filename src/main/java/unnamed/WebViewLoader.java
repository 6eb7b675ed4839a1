/*
 * Runnable that sets up the ad WebView and hands it to the WebViewLauncher singleton. It installs
 * the ad clients, enables JavaScript, turns off caching and loads the HTML. It then works out the
 * refresh interval, which starts at 20 and comes from the stored preference, or from the bundled
 * config when that preference is empty. It touches views, so it has to run on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elitecorelib.core.EliteSession;

final class WebViewLoader implements Runnable {

    final WebView webView;
    final Activity activity;
    final String html;
    final View.OnClickListener clickListener;
    final String screen;

    WebViewLoader(WebView webView, Activity activity, String html, View.OnClickListener clickListener, String screen) {
        this.webView = webView;
        this.activity = activity;
        this.html = html;
        this.clickListener = clickListener;
        this.screen = screen;
    }

    public void run() {
        // The interval stays 20 if the chosen value is not a number, because parseInt failures are
        // caught below.
        int interval = 20;
        webView.setWebViewClient(new AdWebViewClient(activity, html));
        webView.setWebChromeClient(new AdChromeClient(activity));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        EliteSession.eLog.debug("Utility", "htmlText===" + html);
        // AdWebViewClient reloads the same HTML with these same arguments after it opens an ad
        // link.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.setInitialScale(100);
        webView.setOnClickListener(clickListener);
        // Color 0 is fully transparent, so the hosting layout shows through behind the ad.
        webView.setBackgroundColor(0);
        try {

            String refreshInterval = "";

            // fall back to the bundled setting when no interval is stored
            if (AppContext.getInstance().getPreferences().getString("adRefreshInterval").compareTo(refreshInterval) == 0)
                interval = Integer.parseInt(AppContext.getConfig().get("adRefreshInterval"));
            else
                interval = Integer.parseInt(AppContext.getInstance().getPreferences().getString("adRefreshInterval"));
            EliteSession.eLog.debug("Utility", "advertisement refresh time interval - " + interval);
        } catch (Exception e) {
            EliteSession.eLog.error("Utility", "Error in advertisement refresh time interval" + e.getMessage());
        }

        // The setters fill the shared launcher before launch is called; a later loader run
        // replaces these values.
        WebViewLauncher.getInstance().setActivity(activity);
        WebViewLauncher.getInstance().setScreen(screen);
        WebViewLauncher.getInstance().setRefreshInterval(interval);
        WebViewLauncher.getInstance().setWebView(webView);
        WebViewLauncher.getInstance().setHtml(html);
        WebViewLauncher.getInstance().launch();

    }
}
