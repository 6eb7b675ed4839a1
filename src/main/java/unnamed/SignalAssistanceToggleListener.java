/*
 * Persists the signal assistance check box as a boolean under ISSIGNALASSISTANCE on each click,
 * and logs the change.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Signal assistance toggle listener (ISSIGNALASSISTANCE)
public class SignalAssistanceToggleListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public SignalAssistanceToggleListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast means this listener may only be attached to a CheckBox, and the state it reads
        // is the state after the click toggled it.
        if (((CheckBox) v).isChecked()) {
            EliteSession.eLog.debug("PreferencesActivity", "Signal Assistance enabled");
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("ISSIGNALASSISTANCE", true);
        } else {
            EliteSession.eLog.debug("PreferencesActivity", "Signal Assistance disabled");
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("ISSIGNALASSISTANCE", false);
        }
    }
}
