/*
 * Keeps the battery threshold screen in step with its seek bar. Each progress change updates the
 * label and the screen's threshold field, and clears the low battery flag. The threshold is
 * persisted only by the save listener.
 */
package unnamed;

import android.widget.SeekBar;

import du.wifiuae.ae.activity.menu.SetBatteryThreshold;

// Seek bar listener for the battery threshold in SetBatteryThreshold
public class BatteryThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SetBatteryThreshold batteryThresholdActivity;

    public BatteryThresholdSeekListener(SetBatteryThreshold activity) {
        this.batteryThresholdActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so a progress set in code runs these steps too; a progress of
        // 25 makes the label read 25.
        SetBatteryThreshold.getThresholdText(batteryThresholdActivity).setText(progress + "");
        SetBatteryThreshold.setThreshold(batteryThresholdActivity, progress);
        SetBatteryThreshold.getPreferenceStore(batteryThresholdActivity).putBoolean("ISBATTERYLEVELLOW", false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
