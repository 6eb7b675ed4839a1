/*
 * Countdown that ends the quota probe and leaves the logout screen for the dashboard. At each tick
 * it checks url, the latest page URL that PremiumQuotaWebViewClient hands it, and if the URL
 * contains quotaExhausted.do it cancels itself, posts the quota notification, clears LOGIN_FREE,
 * dismisses the progress dialog and opens the dashboard. If time runs out first, onFinish opens
 * the dashboard anyway, posting the notification and clearing LOGIN_FREE only if the URL matches
 * at that moment. The logout activity is reached through owner.owner.activity.
 */
package unnamed;

import android.content.Intent;
import android.os.CountDownTimer;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiLogoutActivity;

class RedirectCountDownTimer extends CountDownTimer{


    final PremiumQuotaWebViewClient owner;
    /** The URL of the latest page started in the quota probe. */
    String url;

    RedirectCountDownTimer(PremiumQuotaWebViewClient owner, long millisInFuture, long countDownInterval, String url){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.url = url;
    } @Override
    public void onFinish() {
        EliteSession.eLog.info("PremiumWiFiLogoutActivity","onFinish---Go DashboardScreen--");

        // Same check as in onTick, so a quota page reached only on the last step still gives the
        // notification and the LOGIN_FREE reset.
        if(url.contains("quotaExhausted.do")){
            AppUtility.showNotification(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.app_name), PremiumWiFiLogoutActivity.getContext(this.owner.owner.activity).getString(R.string.quota_exhausted), 143);
            PremiumWiFiLogoutActivity.getPreferences(this.owner.owner.activity).putString("LOGIN_FREE", "");
        }
        if (PremiumWiFiLogoutActivity.getProgressDialog(this.owner.owner.activity) != null) {
            AppUtility.dismissDialog(PremiumWiFiLogoutActivity.getProgressDialog(this.owner.owner.activity));
        }
        Intent intent = new Intent(PremiumWiFiLogoutActivity.getContext(this.owner.owner.activity), WiFiDashboardActivity.class);
        // SINGLE_TOP reuses a dashboard instance already on top of the stack instead of adding
        // another; the logout activity then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.owner.owner.activity.startActivity(intent);
        this.owner.owner.activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        EliteSession.eLog.info("PremiumWiFiLogoutActivity","Timer Call for Go to DashboardScreen--" +millisUntilFinished);
        // url can change between ticks because the web view client overwrites it on each later
        // page start.
        if(url.contains("quotaExhausted.do")){
            // Cancels the timer stored on the activity, which is this instance when the web view
            // client created it, so onFinish does not also run after this early exit.
            PremiumWiFiLogoutActivity.getCountDownTimer(owner.owner.activity).cancel();
            AppUtility.showNotification(this.owner.owner.activity, this.owner.owner.activity.getString(R.string.app_name), PremiumWiFiLogoutActivity.getContext(owner.owner.activity).getString(R.string.quota_exhausted), 143);

            EliteSession.eLog.info("PremiumWiFiLogoutActivity","onFinish---Go DashboardScreen--");
            if (PremiumWiFiLogoutActivity.getProgressDialog(owner.owner.activity) != null) {
                AppUtility.dismissDialog(PremiumWiFiLogoutActivity.getProgressDialog(owner.owner.activity));
            }
            PremiumWiFiLogoutActivity.getPreferences(owner.owner.activity).putString("LOGIN_FREE", "");
            Intent intent = new Intent(PremiumWiFiLogoutActivity.getContext(owner.owner.activity), WiFiDashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            owner.owner.activity.startActivity(intent);
            owner.owner.activity.finish();
        }

    }

}
