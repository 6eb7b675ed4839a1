/*
 * Runnable that passes the preferences screen to the shared refresh helper when run, so the
 * refresh can be posted or scheduled.
 */
package unnamed;

import du.wifiuae.ae.activity.menu.PreferencesActivity;

// Runnable that refreshes the preferences activity
public class PreferencesRefreshRunnable implements Runnable {

    final PreferencesActivity preferencesActivity;

    public PreferencesRefreshRunnable(PreferencesActivity activity) {
        this.preferencesActivity = activity;
    }

    @Override
    public void run() {
        AppUtils.refresh(preferencesActivity);
    }
}
