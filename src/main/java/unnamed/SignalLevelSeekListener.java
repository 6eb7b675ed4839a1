/*
 * Keeps the signal assistance screen in step with its seek bar. Each progress change sets the
 * screen's level field, updates the label and writes REQUIREDSIGNALLEVEL immediately, without
 * waiting for save.
 */
package unnamed;

import android.widget.SeekBar;

import du.wifiuae.ae.activity.menu.SetSignalAssistance;

// Seek bar listener for the required signal level in SetSignalAssistance
public class SignalLevelSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SetSignalAssistance signalAssistanceActivity;

    public SignalLevelSeekListener(SetSignalAssistance activity) {
        this.signalAssistanceActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a progress set in code also rewrites REQUIREDSIGNALLEVEL; a
        // progress of 3 makes the label read 3.
        SetSignalAssistance.setLevel(signalAssistanceActivity, progress);
        SetSignalAssistance.getLevelText(signalAssistanceActivity).setText(progress + "");
        SetSignalAssistance.getPreferenceStore(signalAssistanceActivity).putInt("REQUIREDSIGNALLEVEL", progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
