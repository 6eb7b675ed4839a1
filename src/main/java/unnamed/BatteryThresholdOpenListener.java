/*
 * Opens the battery threshold screen from the preferences screen and waits for its result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.menu.PreferencesActivity;
import du.wifiuae.ae.activity.menu.SetBatteryThreshold;

// OnClickListener to open SetBatteryThreshold activity
public class BatteryThresholdOpenListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public BatteryThresholdOpenListener(PreferencesActivity preferencesActivity) {
        this.preferencesActivity = preferencesActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(preferencesActivity, SetBatteryThreshold.class);
        // The result comes back with request code 40, while the signal assistance screen is
        // started with 30, so the two results stay distinct.
        preferencesActivity.startActivityForResult(intent, 40);
    }
}
