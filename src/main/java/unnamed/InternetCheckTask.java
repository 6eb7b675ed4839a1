/*
 * Timer task that probes the configured connectivity URL once and then cancels its timer on either
 * outcome. On success it hands control to AppUtils.onInternetAvailable. Otherwise it posts a
 * notification with the stored out-of-range message, unless that preference is empty.
 */
package unnamed;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.gcm.GCMIntentService;
import com.elitecorelib.core.EliteSession;

import java.util.Timer;
import java.util.TimerTask;

final class InternetCheckTask extends TimerTask {

    final Timer timer;

    InternetCheckTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        try

        {
            if (ConnectivityChecker.isReachable(AppContext.getConfig().get("CONNECTIVITYPROBEURL"))) {
                EliteSession.eLog.debug("Utility", "  internet connection available");

                // Cancelling first stops further scheduled runs before the follow-up work starts.
                timer.cancel();
                AppUtils.onInternetAvailable();

            } else {
                EliteSession.eLog.debug("Utility", "  internet connection not available");
                timer.cancel();
                GCMIntentService service = new GCMIntentService();
                if (!AppContext.getInstance().getPreferences().getString("out_range_message").equals("")) {
                    service.createNotification(AppUtils.encodeMessage(AppContext.getInstance().getPreferences().getString("out_range_message")), EliteConnect.getInstance().getContext());
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; if one is thrown before a cancel call, the timer keeps
            // its schedule.
            EliteSession.eLog.error("Utility", " " + e.getMessage());

        }

    }
}
