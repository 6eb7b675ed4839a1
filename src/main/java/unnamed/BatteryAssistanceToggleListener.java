/*
 * Persists the battery assistance check box under ISBETTERYTHRESHOLDENABLE on each click. Enabling
 * it also registers the run time receivers. Disabling it resets ISBATTERYLEVELLOW to false, so a
 * low battery state recorded earlier does not stay set once the feature is off.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Battery assistance toggle listener; disabling it also clears the low battery flag
public class BatteryAssistanceToggleListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public BatteryAssistanceToggleListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast means this listener may only be attached to a CheckBox, and the state it reads
        // is the state after the click.
        if (((CheckBox) v).isChecked()) {
            EliteSession.eLog.debug("PreferencesActivity", "Battery Assistance enabled");
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("ISBETTERYTHRESHOLDENABLE", true);
            // The battery broadcast reaches only a receiver registered at run time.
            BroadcastReceiverHelper.registerReceivers();
        } else {
            EliteSession.eLog.debug("PreferencesActivity", "Battery Assistance disabled");
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("ISBETTERYTHRESHOLDENABLE", false);
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("ISBATTERYLEVELLOW", false);
        }
    }
}
