/*
 * Stores the battery screen's threshold under PROGRESS_BATTERY, then returns RESULT_OK with an
 * empty intent and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.menu.SetBatteryThreshold;

// Saves the battery threshold and closes SetBatteryThreshold
public class BatteryThresholdSaveListener implements View.OnClickListener {

    final SetBatteryThreshold batteryThresholdActivity;

    public BatteryThresholdSaveListener(SetBatteryThreshold activity) {
        this.batteryThresholdActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The value comes from the field that the seek bar listener keeps up to date, not from the
        // seek bar itself.
        SetBatteryThreshold.getPreferenceStore(batteryThresholdActivity).putInt("PROGRESS_BATTERY",
                SetBatteryThreshold.getThreshold(batteryThresholdActivity));
        Intent intent = new Intent();
        batteryThresholdActivity.setResult(Activity.RESULT_OK, intent);
        batteryThresholdActivity.finish();
    }
}
