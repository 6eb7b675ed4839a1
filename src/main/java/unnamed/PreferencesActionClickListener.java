/*
 * Click listener that forwards every click to the preferences screen's location sync trigger,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Forwards the click to PreferencesActivity's location sync
public class PreferencesActionClickListener implements View.OnClickListener {
    final PreferencesActivity preferencesActivity;

    public PreferencesActionClickListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferencesActivity.triggerSyncLocation(preferencesActivity);
    }
}
