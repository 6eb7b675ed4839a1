/*
 * Watches the URLs a quota-check WebView passes through. When one contains "quotaExhausted.do", it
 * clears the LOGIN_FREE preference and shows a logout notification, but only if LOGIN_FREE held a
 * non-empty value. Redirects are loaded back into the same view, so each hop reaches onPageStarted
 * and its URL is logged.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

class QuotaWebViewClient extends WebViewClient {
		
		final QuotaExhaustRunnable runnable;
		
		QuotaWebViewClient(QuotaExhaustRunnable QuotaExhaustRunnable) {
			super();
			this.runnable = QuotaExhaustRunnable;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {			
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			EliteSession.eLog.info(WiFiDashboardActivity.class.getSimpleName(),"onPageStarted  URL in Webview " + url);
			
			// A plain substring test on the full URL, so text before or after the marker, such as
			// a query string, still matches.
			if (url.contains("quotaExhausted.do")) {
			
				// A null or empty LOGIN_FREE skips both the clearing and the notification.
				if(WiFiDashboardActivity.getPreferenceStore(this.runnable.activity).getString("LOGIN_FREE") 
						!= null && !WiFiDashboardActivity.getPreferenceStore(this.runnable.activity).getString("LOGIN_FREE").equalsIgnoreCase("")) {
					// Cleared before notifying, so a later hit on the same page finds LOGIN_FREE
					// empty and shows nothing until the value is set again.
					WiFiDashboardActivity.getPreferenceStore(this.runnable.activity).putString("LOGIN_FREE","");
					AppUtility.showNotification(this.runnable.activity, 
							this.runnable.activity.getString(R.string.notification_logout),
							WiFiDashboardActivity.getContext(this.runnable.activity).getString(R.string.quota_exhausted),
							143);
					
					EliteSession.eLog.info(WiFiDashboardActivity.class.getSimpleName(),"quotaExhausted.do Call ");
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			EliteSession.eLog.info(WiFiDashboardActivity.class.getSimpleName(),"Opening Redirction  URL in Webview " + url);
			view.loadUrl(url);
			return false;
		}
		
	}
