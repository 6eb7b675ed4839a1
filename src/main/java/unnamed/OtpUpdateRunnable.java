/*
 * Runs on the UI thread, posted there by OtpPollTask. It writes the stored code into the
 * activity's PIN field, then empties the preference so the code is used only once.
 */
package unnamed;

import du.wifiuae.ae.activity.freewifi.WiFiPINVerificationActivity;

class OtpUpdateRunnable implements Runnable {
		
		final OtpPollTask task;
		
		OtpUpdateRunnable(OtpPollTask task) {
			this.task = task;
		}

		public void run() {
			WiFiPINVerificationActivity.getPinInput(task.activity).setText(AppContext.getInstance().getPreferences().getString("otpVerificationCode"));
			AppContext.getInstance().getPreferences().putString("otpVerificationCode","");				
		}
	
	}
