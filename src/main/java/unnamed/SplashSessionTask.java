package unnamed;

import android.content.Intent;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.SplashActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiLogoutActivity;
import du.wifiuae.ae.activity.menu.LanguageSelectionActivity;

/**
 * Leaves the splash screen after a short pause: a first run (the terms were never accepted) goes
 * to the language choice, a running free session to its session screen, any other start to the
 * dashboard with the splash intent's extras handed on.
 */
public class SplashSessionTask implements Runnable {

	private static final String logTag = "SplashSessionTask";
	private static final long SPLASH_TIME = 2000L;
	private final SplashActivity activity;

	public SplashSessionTask(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			// The sleep blocks the calling thread, so this task must run off the UI thread; only
			// the screen change is posted back.
			Thread.sleep(SPLASH_TIME);
		} catch (InterruptedException e) {
			// An interrupt only shortens the pause; the next screen still opens.
			EliteSession.eLog.debug(logTag, "Splash pause interrupted");
		}
		activity.runOnUiThread(this::openNextScreen);
	}

	private void openNextScreen() {
		PreferenceStore prefs = AppContext.getInstance().getPreferences();
		String freeSession = prefs.getString("LOGIN_FREE");
		Intent intent;
		// Any value other than "SUCCESS", a missing one included, counts as a first run.
		if (!"SUCCESS".equals(prefs.getString("SUCCESS"))) {
			intent = new Intent(activity, LanguageSelectionActivity.class);
		} else {
			boolean inFreeSession = "fiveMinutes".equals(freeSession) || "oneHour".equals(freeSession);
			intent = ExtendedIntentFactory.createIntent(activity,
					inFreeSession ? WiFiLogoutActivity.class : WiFiDashboardActivity.class);
			if (activity.getIntent().getExtras() != null)
				intent.putExtras(activity.getIntent().getExtras());
			if (inFreeSession)
				intent.putExtra("LOGIN_FREE", freeSession);
		}
		EliteSession.eLog.debug(logTag, "Opening " + intent.getComponent().getClassName());
		activity.startActivity(intent);
		// Finishing takes the splash off the back stack.
		activity.finish();
	}
}
