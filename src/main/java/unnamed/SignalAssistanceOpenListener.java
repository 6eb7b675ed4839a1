/*
 * Opens the signal assistance screen from the preferences screen and waits for its result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.menu.PreferencesActivity;
import du.wifiuae.ae.activity.menu.SetSignalAssistance;

// OnClickListener to open SetSignalAssistance activity
public class SignalAssistanceOpenListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public SignalAssistanceOpenListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(preferencesActivity, SetSignalAssistance.class);
        // The result comes back with request code 30, while the battery threshold screen uses 40,
        // so the two results stay distinct.
        preferencesActivity.startActivityForResult(intent, 30);
    }
}
