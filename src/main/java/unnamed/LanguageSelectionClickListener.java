/*
 * Opens the language selection screen from the preferences screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import du.wifiuae.ae.activity.menu.LanguageSelectionActivity;
import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Opens LanguageSelectionActivity
public class LanguageSelectionClickListener implements View.OnClickListener {

    final PreferencesActivity preferencesActivity;

    public LanguageSelectionClickListener(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(preferencesActivity, LanguageSelectionActivity.class);
        // On this path the language screen receives PREF_REGSTATUS as true; how it reacts is
        // decided by that screen.
        intent.putExtra("PREF_REGSTATUS", true);
        preferencesActivity.startActivity(intent);
    }
}
