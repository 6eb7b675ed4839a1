/*
 * Loads the page configured under "QUOTAPAGEURL" in a WebView that is never attached to a layout
 * and is built on the application context, with JavaScript enabled. QuotaWebViewClient watches the
 * URLs that load passes through. Failures to create the view or load the page are logged and
 * otherwise ignored.
 */
package unnamed;

import android.webkit.WebView;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

public class QuotaExhaustRunnable implements Runnable{
	
	final WiFiDashboardActivity activity;
	
	public QuotaExhaustRunnable(WiFiDashboardActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		try {
			WebView mWebView = new WebView(AppContext.getInstance().getContext());
			mWebView.setWebViewClient(new QuotaWebViewClient(this));
			EliteSession.eLog.debug(WiFiDashboardActivity.class.getSimpleName(),"Webview loading arbitary link to invoke qouta exhaust");
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(AppContext.getConfig().get("QUOTAPAGEURL")); 
		} catch (Exception e) {
			EliteSession.eLog.error(WiFiDashboardActivity.class.getSimpleName(),"Webview not able to load URL " + e.getMessage());
		}

	}
}
