/*
 * Stores the notification switch as the string ENABLE or DISABLE under APPLICATION_NOTIFICATION
 * each time its checked state changes, and logs the new state first.
 */
package unnamed;

import android.widget.CompoundButton;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Notification toggle listener (APPLICATION_NOTIFICATION)
public class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final PreferencesActivity preferencesActivity;

    public NotificationToggleListener(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EliteSession.eLog.debug("PreferencesActivity", "Check Notification " + isChecked);
        // This callback also fires when setChecked is called in code and the state changes, so
        // restoring the switch from stored state rewrites the preference as well.
        if (isChecked) {
            PreferencesActivity.getPreferenceStore(preferencesActivity).putString("APPLICATION_NOTIFICATION", "ENABLE");
        } else {
            PreferencesActivity.getPreferenceStore(preferencesActivity).putString("APPLICATION_NOTIFICATION", "DISABLE");
        }
    }
}
