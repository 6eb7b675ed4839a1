package unnamed;

import android.webkit.WebSettings;

import com.elitecorelib.core.EliteSession;

final class WebViewLoader implements Runnable {

    final android.webkit.WebView webView;
    final android.app.Activity activity;
    final java.lang.String html;
    final android.view.View.OnClickListener clickListener;
    final java.lang.String adUrl;

    WebViewLoader(android.webkit.WebView webView, android.app.Activity activity, java.lang.String html, android.view.View.OnClickListener clickListener, java.lang.String adUrl) {
        this.webView = webView;
        this.activity = activity;
        this.html = html;
        this.clickListener = clickListener;
        this.adUrl = adUrl;
    }

    public void run() {
        int interval = 20;
        webView.setWebViewClient(new AdWebViewClient(activity, html));
        webView.setWebChromeClient(new AdChromeClient(activity));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        EliteSession.eLog.debug("Utility", "htmlText===" + html);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.setInitialScale(100);
        webView.setOnClickListener(clickListener);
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

        WebViewLauncher.getInstance().setActivity(activity);
        WebViewLauncher.getInstance().setTitle(adUrl);
        WebViewLauncher.getInstance().setFlags(interval);
        WebViewLauncher.getInstance().setWebView(webView);
        WebViewLauncher.getInstance().setUrl(html);
        WebViewLauncher.getInstance().launch();

    }
}
