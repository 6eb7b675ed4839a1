/*
 * Runnable that passes the terms screen to the shared refresh helper when run, so the refresh can
 * be posted or scheduled.
 */
package unnamed;

import du.wifiuae.ae.activity.menu.TermAndCondition;

// Runnable that refreshes the terms activity
public class TermsRefreshRunnable implements Runnable {

    final TermAndCondition termsActivity;

    public TermsRefreshRunnable(TermAndCondition activity) {
        this.termsActivity = activity;
    }

    @Override
    public void run() {
        AppUtils.refresh(termsActivity);
    }
}
