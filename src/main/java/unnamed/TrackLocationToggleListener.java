/*
 * Stores the track location switch as ENABLE or DISABLE under TRACK_LOCATION each time its checked
 * state changes.
 */
package unnamed;

import android.widget.CompoundButton;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Track location toggle listener (TRACK_LOCATION)
public class TrackLocationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final PreferencesActivity preferencesActivity;

    public TrackLocationToggleListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The callback also fires on setChecked calls made in code, so restoring the switch from
        // stored state rewrites the same key.
        if (isChecked) {
            PreferencesActivity.getPreferenceStore(preferencesActivity).putString("TRACK_LOCATION", "ENABLE");
        } else {
            PreferencesActivity.getPreferenceStore(preferencesActivity).putString("TRACK_LOCATION", "DISABLE");
        }
    }
}
