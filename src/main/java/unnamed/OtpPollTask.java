/*
 * Runs repeatedly on a Timer and checks whether a verification code has been stored under the
 * "otpVerificationCode" preference. Once a code appears, it hands filling the PIN field to the UI
 * thread, cancels itself and closes the progress dialog. Otherwise it gives up in the same way
 * once the time limit has passed.
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.freewifi.WiFiPINVerificationActivity;

import java.util.TimerTask;

public class OtpPollTask extends TimerTask {
	
	final WiFiPINVerificationActivity activity;
	
	public OtpPollTask(WiFiPINVerificationActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.getIntent().getExtras();

		// OtpUpdateRunnable empties the stored code after copying it, so an empty string means no
		// new code has arrived.
		if (AppContext.getInstance().getPreferences().getString("otpVerificationCode").length() > 0) {
			this.activity.runOnUiThread(new OtpUpdateRunnable(this));
			EliteSession.eLog.debug(AppContext.getInstance().getPreferences().getString("otpVerificationCode"));
			this.cancel();
			if(WiFiPINVerificationActivity.getProgressDialog(this.activity)!=null)
				AppUtility.dismissDialog(WiFiPINVerificationActivity.getProgressDialog(this.activity));
		}
		
		// This time check also runs after a code was found in the same run; calling cancel a
		// second time has no further effect.
		long current = System.currentTimeMillis();

		// Stop polling after 10 seconds
		if((current - WiFiPINVerificationActivity.getStartTime(this.activity))>10000L) {
			EliteSession.eLog.debug("Time OVer");
			this.cancel();
			if(WiFiPINVerificationActivity.getProgressDialog(this.activity)!=null)
				AppUtility.dismissDialog(WiFiPINVerificationActivity.getProgressDialog(this.activity));
		}
	}
}
