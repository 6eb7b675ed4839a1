/*
 * Drives the logout screen's countdown. Each tick stores the remaining time on the activity, shows
 * it as a clock and marks the session as not expired. When the timer finishes it shows zeros,
 * marks the session expired and relabels the action button.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.os.CountDownTimer;

import du.wifiuae.ae.activity.freewifi.WiFiLogoutActivity;

public class LogoutCountDownTimer extends CountDownTimer{
	
	final WiFiLogoutActivity activity;
	
	public LogoutCountDownTimer(WiFiLogoutActivity activity, long millisInFuture,
		long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		WiFiLogoutActivity.getTimerView(this.activity).setText("00:00:00");
		WiFiLogoutActivity.setSessionExpired(this.activity, true);
		WiFiLogoutActivity.getActionButton(this.activity).setText(this.activity.getResources().getString(R.string.text_str_freeWifiOver));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		WiFiLogoutActivity.setRemainingTime(this.activity, millisUntilFinished);
		// For example, 125500 ms gives 125 seconds, so minutes are "02", seconds "05" and the text
		// "00:02:05". The hours part is always the literal "00", and every whole minute goes into
		// the minutes field.
		long totalSeconds = millisUntilFinished / 1000;
		String minutes = String.format("%02d", totalSeconds / 60);
		String seconds = String.format("%02d", totalSeconds % 60);
		WiFiLogoutActivity.getTimerView(this.activity).setText("00:"+minutes+":"+seconds);
		WiFiLogoutActivity.setSessionExpired(this.activity, false);
	}
}
