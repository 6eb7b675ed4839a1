/*
 * Runs on the UI thread to copy the stored OTP code into the resume PIN field and then empty the
 * stored code.
 */
package unnamed;

import du.wifiuae.ae.activity.premiumwifi.ResumeWiFiPINVerificationActivity;

class ResumeOtpFieldUpdater implements Runnable {

    final ResumeOtpPollTask task;

    ResumeOtpFieldUpdater(ResumeOtpPollTask task){
        this.task = task;
    }

    @Override
    public void run() {
        ResumeWiFiPINVerificationActivity.getPinInput(task.activity).setText(AppContext.getInstance().getPreferences().getString("otpVerificationCode"));
        // Emptying the code after use means a later poll sees length zero and does not fill the
        // field again.
        AppContext.getInstance().getPreferences().putString("otpVerificationCode", "");
    }
}
