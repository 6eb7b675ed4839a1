package du.wifiuae.ae.Utility;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elitecorelib.core.EliteSession;

import java.util.List;

import unnamed.AppContext;
import unnamed.ExtendedIntentFactory;
import unnamed.PreferenceStore;

/**
 * Reacts to Wi-Fi state changes: clears the free login session when Wi-Fi is
 * disabled and, if auto start is on, opens the dashboard when Wi-Fi is enabled
 * while the app is not in the foreground.
 */
public class StateChangeReceiver extends BroadcastReceiver {

	private final String logTag = "StateChangeReceiver";
	private PreferenceStore appPrefs = AppContext.getInstance().getPreferences();

	@SuppressWarnings("deprecation") @Override
	public void onReceive(final Context context, Intent intent) {
		try {
			// Any failure here (missing extras) falls through to the empty outer catch and the
			// broadcast is ignored; with no running task the app counts as not in the foreground.
			String stateValue = intent.getExtras().getString("CURRENT_STATE");
			final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is inspected, to tell whether this app is already in the
			// foreground.
			List<RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
			ComponentName componentName = runningTaskInfo.isEmpty() ? null : runningTaskInfo.get(0).topActivity;
			boolean appInForeground = componentName != null && componentName.getPackageName().equalsIgnoreCase(AppContext.getConfig().getPACKAGENAME());
			if (stateValue.compareTo("WIFI_DISABLED") == 0) {
				try {
					EliteSession.eLog.debug(logTag, " Clear session, wifi disabled manually.");
					// Clearing LOGIN_FREE to an empty string ends the free login session.
					appPrefs.putString("LOGIN_FREE", "");
				} catch (final Exception e) {
					EliteSession.eLog.error(logTag, " " + e);
                    EliteSession.eLog.error(logTag, " " + e.getMessage());
				}
			} else if (stateValue.compareTo("WIFI_ENABLED") == 0 && !appInForeground) {
				try {
					if (appPrefs.getBoolean("AUTOSTART")) {
						// The target class is read by name from preferences, so a stale or missing
						// name makes Class.forName throw into the catch below.
						final Intent launchIntent = ExtendedIntentFactory.createIntent(context, Class.forName(appPrefs.getString("DashboardActivityName")));
						EliteSession.eLog.debug(logTag, "WIFI_STATE_CHANGED_ACTION wifi get enabled");
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// NEW_TASK is needed because the activity is started from a receiver
						// context, not an activity.
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The extra marks that this launch came from Wi-Fi being enabled.
						launchIntent.putExtra("WIFILAUNCHED", "WIFILAUNCHED");
						context.startActivity(launchIntent);
					}
				} catch (final Exception e) {
                    EliteSession.eLog.error(logTag, e.getMessage());
				}
			}
		} catch (final Exception e) {
		}
	}
}
