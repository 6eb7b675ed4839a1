/*
 * TimerTask that polls the stored OTP code for the resume PIN verification screen. Once a
 * non-empty code appears it hands filling the PIN field to the UI thread, cancels itself and
 * dismisses the progress dialog; it also cancels after 10 seconds measured from the activity's
 * start time.
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.premiumwifi.ResumeWiFiPINVerificationActivity;

import java.util.TimerTask;

public class ResumeOtpPollTask extends TimerTask {

    final ResumeWiFiPINVerificationActivity activity;

    public ResumeOtpPollTask(ResumeWiFiPINVerificationActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getIntent().getExtras();
        if (AppContext.getInstance().getPreferences().getString("otpVerificationCode").length() > 0) {
            // The field is a view, so the update must run on the UI thread, not on this timer
            // thread.
            activity.runOnUiThread( new ResumeOtpFieldUpdater(this));

            // cancel only stops later runs; this run still goes on to the timeout check below.
            this.cancel();
            if (ResumeWiFiPINVerificationActivity.getProgressDialog(this.activity) != null) {
                AppUtility.dismissDialog(ResumeWiFiPINVerificationActivity.getProgressDialog(this.activity));
            }
        }
        // Example: a start time of 0 and a current time of 10,001 ms exceed 10,000, so polling
        // stops even if no code arrived.
        if ((System.currentTimeMillis() - ResumeWiFiPINVerificationActivity.getStartTime(this.activity)) > 10 * 1000) {
            EliteSession.eLog.debug("Time OVer");
            this.cancel();
            if (ResumeWiFiPINVerificationActivity.getProgressDialog(this.activity) != null) {
                AppUtility.dismissDialog(ResumeWiFiPINVerificationActivity.getProgressDialog(this.activity));
            }
        }
    }
}
