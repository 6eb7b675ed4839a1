/*
 * Loads the quota page URL from the config key QUOTAPAGEURL in a WebView built on the application
 * context, with JavaScript on and PremiumQuotaWebViewClient watching the page loads. If building
 * or loading the WebView throws, the logout activity's progress dialog is dismissed and the error
 * is logged.
 */
package unnamed;

import android.webkit.WebView;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiLogoutActivity;

public class PremiumQuotaExhaustRunnable implements Runnable{


    final PremiumWiFiLogoutActivity activity;

    public PremiumQuotaExhaustRunnable(PremiumWiFiLogoutActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {

        try {
            WebView webView = new WebView(AppContext.getInstance().getContext());
            // The client starts the redirect countdown that later moves the user from the logout
            // screen to the dashboard.
            webView.setWebViewClient(new PremiumQuotaWebViewClient(this));
            EliteSession.eLog.debug("PremiumWiFiLogoutActivity","Webview loading arbitary link to invoke qouta exhaust");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(AppContext.getConfig().get("QUOTAPAGEURL"));
        } catch (Exception e) {
            // Without this dismissal the progress dialog would stay up after a failure, since no
            // countdown starts to dismiss it.
            if (PremiumWiFiLogoutActivity.getProgressDialog(this.activity) != null) {
                AppUtility.dismissDialog(PremiumWiFiLogoutActivity.getProgressDialog(this.activity));
            }
            EliteSession.eLog.error("PremiumWiFiLogoutActivity", "Webview not able to load URL "+e.getMessage());
        }

    }

}
