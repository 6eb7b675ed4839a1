/*
 * Stores the signal screen's level under the key progress, then returns RESULT_OK with an empty
 * intent and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.menu.SetSignalAssistance;

// Saves the signal level and closes SetSignalAssistance
public class SignalLevelSaveListener implements View.OnClickListener {

    final SetSignalAssistance signalAssistanceActivity;

    public SignalLevelSaveListener(SetSignalAssistance activity) {
        this.signalAssistanceActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The level comes from the field the seek bar listener updates; the lower-case key
        // progress is distinct from the battery screen's PROGRESS_BATTERY.
        SetSignalAssistance.getPreferenceStore(signalAssistanceActivity).putInt("progress",
                SetSignalAssistance.getLevel(signalAssistanceActivity));
        Intent intent = new Intent();
        signalAssistanceActivity.setResult(Activity.RESULT_OK, intent);
        signalAssistanceActivity.finish();
    }
}
