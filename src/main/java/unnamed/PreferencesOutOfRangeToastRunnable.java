/*
 * Shows a long toast on the preferences screen built from the locally available message resource,
 * with the network name formatted into it.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.widget.Toast;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Shows a long toast with the network name filled into a string resource
public class PreferencesOutOfRangeToastRunnable implements Runnable {
    final PreferencesActivity preferencesActivity;

    public PreferencesOutOfRangeToastRunnable(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    public void run() {
        // The resource is read through getResources, and a trailing space is appended before the
        // name is formatted in.
        Toast.makeText(preferencesActivity, String.format(preferencesActivity.getResources()
                        .getString(R.string.site_locally_available_Message) + " ",
                "@WiFi UAE"), Toast.LENGTH_LONG).show();
    }
}
