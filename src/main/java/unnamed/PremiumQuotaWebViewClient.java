package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiLogoutActivity;

/**
 * Follows the page loads of the quota probe and starts a single redirect countdown at the first
 * URL it sees, which then follows the URLs of the later page starts.
 */
class PremiumQuotaWebViewClient extends WebViewClient {

    /**
     * Its activity holds the one countdown timer that every page start of this view either creates
     * or updates.
     */
    final PremiumQuotaExhaustRunnable owner;

    PremiumQuotaWebViewClient(PremiumQuotaExhaustRunnable owner){
        this.owner = owner;
    }

    /**
     * Finished pages are not inspected; only page starts feed the timer.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        EliteSession.eLog.info("PremiumWiFiLogoutActivity","Opening Redirction  URL in Webview "+url);
        // The URL is loaded into the same view, so each redirect stays inside this off-screen
        // WebView.
        view.loadUrl(url);
        EliteSession.eLog.info("PremiumWiFiLogoutActivity","Opening Redirction  URL in Webview "+url);

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        EliteSession.eLog.info("PremiumWiFiLogoutActivity","onPageStarted  URL in Webview "+url);

        // Only the first page start creates a timer; later redirects hand their URL to the
        // running timer, which checks it at its next tick.
        if(PremiumWiFiLogoutActivity.getCountDownTimer(owner.activity) == null) {
            EliteSession.eLog.info("PremiumWiFiLogoutActivity","Call Down timer");

            // The timer runs for 5 seconds and ticks every second, and it keeps the URL of the
            // latest page that started.
            PremiumWiFiLogoutActivity.setCountDownTimer(owner.activity, new RedirectCountDownTimer(this, 5 * 1000, 1 * 1000, url));
            // The timer is stored before it starts, so any later page start finds it and only
            // updates its url instead of creating a second timer.
            PremiumWiFiLogoutActivity.getCountDownTimer(owner.activity).start();
        } else {
            ((RedirectCountDownTimer) PremiumWiFiLogoutActivity.getCountDownTimer(owner.activity)).url = url;
        }
    }
}
