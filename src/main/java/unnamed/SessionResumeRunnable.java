/*
 * After a three-second pause, opens the premium resume screen and finishes the session activity.
 * The sleep blocks whichever thread runs this Runnable. An interrupt during the sleep logs the
 * error and skips both steps.
 */
package unnamed;

import android.content.Intent;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;
import du.wifiuae.ae.activity.premiumwifi.ResumePremiumWiFiActivity;

public class SessionResumeRunnable implements Runnable {
	
	final WiFiSessionActivity activity;

	public SessionResumeRunnable(WiFiSessionActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(3000L);
			Intent intent = new Intent(this.activity, ResumePremiumWiFiActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		} catch (InterruptedException e) {
			EliteSession.eLog.error(WiFiSessionActivity.class.getSimpleName(), e.getMessage());
		}
	}
}
