/*
 * Self-rescheduling runnable that shows a session clock as hh:mm:ss on the logout activity by
 * adding the time since login to the activity's earlier total, and reposts itself every second
 * through the activity's handler.
 */
package unnamed;

import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiLogoutActivity;

public class ElapsedTimeUpdater implements Runnable{

    private final PremiumWiFiLogoutActivity activity;

    public ElapsedTimeUpdater(PremiumWiFiLogoutActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sessionTime = System.currentTimeMillis() - PremiumWiFiLogoutActivity.getLoginTime(activity);
        activity.elapsedTime = activity.totalSessionTime + activity.sessionTime;
        // Example: elapsedTime 3,725,000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2 min,
        // shown as 01:02:05; hours are not wrapped, so they can print more than two digits.
        int secs = (int) (activity.elapsedTime / 1000);
        int mins = secs / 60;
        secs = secs % 60;
        int hours = mins / 60;
        mins = mins % 60;
        PremiumWiFiLogoutActivity.getTimerText(activity).setText(String.format("%02d",hours) + ":" + String.format("%02d",mins) + ":" + String.format("%02d",secs));
        PremiumWiFiLogoutActivity.getHandler(activity).postDelayed(this, 1000);
    }

}
