/*
 * Shows a long toast on the preferences screen whose message is the redirect string resource with
 * the network name filled in.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.annotation.SuppressLint;
import android.widget.Toast;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Shows a long toast with the network name filled into a string resource
public class PreferencesAppNameToastRunnable implements Runnable {
    final PreferencesActivity preferencesActivity;

    public PreferencesAppNameToastRunnable(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void run() {
        // A space is appended to the pattern before formatting. If the resource has no
        // placeholder, String.format ignores the extra name argument, which is the case the lint
        // suppression covers.
        Toast.makeText(preferencesActivity, String.format(preferencesActivity
                        .getString(R.string.app_redirect_message) + " ",
                "@WiFi UAE"), Toast.LENGTH_LONG).show();
    }
}
