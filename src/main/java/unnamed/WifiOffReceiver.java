package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.elitecorelib.core.EliteSession;

/**
 * The Wi-Fi library's Wi-Fi-off handler: once Wi-Fi is off, removes the network SSIDNAME that was
 * joined with "delete after Wi-Fi off" (pref DELETE_AFTER_WIFI_OFF, one attempt per joined network).
 */
public class WifiOffReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			PreferenceStore prefs = AppContext.getInstance().getPreferences();
			if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED
					&& prefs.getBoolean("DELETE_AFTER_WIFI_OFF") && !prefs.getBoolean("ISWIFISETTINGSDELETED")) {
				prefs.putBoolean("DELETE_AFTER_WIFI_OFF", false);
				ConnectivityChecker.removeNetworkAfterWifiOff((WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE), prefs.getString("SSIDNAME"));
			}
		} catch (Exception e) {
			EliteSession.eLog.error("WifiOffReceiver", e.getMessage());
		}
	}
}
