package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.elitecorelib.core.EliteSession;

/**
 * The Wi-Fi library's receiver for Wi-Fi being switched on or off: tells the app's state receiver
 * (the action stored as STATE_CHANGE_RECEIVER_ACTION, extra CURRENT_STATE), and once Wi-Fi is off
 * removes the network SSIDNAME that was joined with "delete after Wi-Fi off" (pref
 * DELETE_AFTER_WIFI_OFF, one attempt per joined network).
 */
public class WifiSwitchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			PreferenceStore prefs = AppContext.getInstance().getPreferences();
			// Intermediate states such as enabling or disabling are ignored by both checks below.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			String stateAction = prefs.getString("STATE_CHANGE_RECEIVER_ACTION");
			// Sent only when a non-empty action is stored; setPackage keeps the broadcast inside
			// this app.
			if ((state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) && stateAction.length() > 0) {
				context.sendBroadcast(new Intent(stateAction).setPackage(context.getPackageName())
						.putExtra("CURRENT_STATE", state == WifiManager.WIFI_STATE_ENABLED ? "WIFI_ENABLED" : "WIFI_DISABLED"));
			}
			if (state == WifiManager.WIFI_STATE_DISABLED
					&& prefs.getBoolean("DELETE_AFTER_WIFI_OFF") && !prefs.getBoolean("ISWIFISETTINGSDELETED")) {
				// The flag is cleared before the removal, so a removal that fails is not tried
				// again at the next Wi-Fi off.
				prefs.putBoolean("DELETE_AFTER_WIFI_OFF", false);
				ConnectivityChecker.removeNetworkAfterWifiOff((WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE), prefs.getString("SSIDNAME"));
			}
		} catch (Exception e) {
			EliteSession.eLog.error("WifiSwitchReceiver", e.getMessage());
		}
	}
}
