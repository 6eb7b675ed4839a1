/*
 * Shows the device local message resource as a long toast on the preferences screen; as a Runnable
 * it can be posted from background work to the UI thread.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.widget.Toast;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Runnable showing a toast with a message from resources.
public class PreferencesToastRunnable implements Runnable {
    final PreferencesActivity preferencesActivity;

    public PreferencesToastRunnable(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    public void run() {
        Toast.makeText(preferencesActivity, preferencesActivity.getString(R.string.device_local_msg),
                Toast.LENGTH_LONG).show();
    }
}
