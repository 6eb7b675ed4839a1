/*
 * Persists the auto start check box on each click, writing its checked state as a boolean under
 * AUTOSTART in the preference store of the preferences screen.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Auto start toggle listener (AUTOSTART)
public class AutoStartToggleListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public AutoStartToggleListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The state is read after the click has toggled the box, so the stored value matches what
        // the user now sees.
        if (((CheckBox) v).isChecked()) {
            EliteSession.eLog.debug("PreferencesActivity", "Auto start enabled");
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("AUTOSTART", true);
        } else {
            EliteSession.eLog.debug("PreferencesActivity", "Auto start disabled");
            PreferencesActivity.getPreferenceStore(preferencesActivity).putBoolean("AUTOSTART", false);
        }
    }
}
