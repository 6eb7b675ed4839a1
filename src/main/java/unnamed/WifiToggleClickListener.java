/*
 * Reacts to the Wi-Fi check box on the preferences screen. Checking it switches Wi-Fi on through
 * the shared connection instance, sets the status label to on and asks the Wi-Fi API whether the
 * network is in range. Unchecking it switches Wi-Fi off and only updates the label.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.view.View;
import android.widget.CheckBox;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.api.IWiFiConfiguration;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Turns WiFi on or off and, when on, checks whether the network is in range
public class WifiToggleClickListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public WifiToggleClickListener(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            // setWifiEnabled only requests the change, so Wi-Fi may not be on yet when the range
            // check below runs.
            EliteConnect.getInstance().getWifiManager().setWifiEnabled(true);
            PreferencesActivity.getWifiStatusText(preferencesActivity).setText(preferencesActivity.getResources().getString(R.string.pref_wifi_on_txt));
            IWiFiConfiguration iwc = new EliteWiFiAPI(preferencesActivity);
            try {
                // A network name stored under this key takes precedence, and an empty stored value
                // falls back to the literal name. Any exception from the lookup or the range check
                // is caught and logged, so the toggle itself still completes.
                if (PreferencesActivity.getPreferenceStore(preferencesActivity).getString("@WiFi UAE").length() > 0) {
                    iwc.isWiFiInRange(preferencesActivity, PreferencesActivity.getPreferenceStore(preferencesActivity).getString("@WiFi UAE"));
                } else {
                    iwc.isWiFiInRange(preferencesActivity, "@WiFi UAE");
                }
            } catch (Exception e) {
                EliteSession.eLog.error("PreferencesActivity", " Error while checking wifi is in range " + e.getMessage());
            }
        } else {
            EliteConnect.getInstance().getWifiManager().setWifiEnabled(false);
            PreferencesActivity.getWifiStatusText(preferencesActivity).setText(preferencesActivity.getResources().getString(R.string.pref_wifi_off_txt));
        }
    }
}
