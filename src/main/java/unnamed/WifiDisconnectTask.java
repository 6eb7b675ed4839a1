/*
 * Runnable that runs the exit tasks, removes the network saved under the NETWORKID preference,
 * waits a second, turns Wi-Fi off and then dismisses the dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

final class WifiDisconnectTask implements Runnable {

    final ProgressDialog dialog;

    WifiDisconnectTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // Exit tasks run synchronously here, before the network is removed.
        new TaskRunner(ExitTaskRegistry.getInstance()).run();
        EliteConnect.getInstance().getWifiManager().removeNetwork(AppContext.getInstance().getPreferences().getInt("NETWORKID"));
        EliteConnect.getInstance().getWifiManager().saveConfiguration();
        try {
            // An interrupted sleep is only logged, and the remaining steps still run.
            Thread.sleep(1000);
        } catch (Exception e) {
            EliteSession.eLog.error("Utility", e.getMessage());
        }

        // A refused request ends the wait, so the dialog is still dismissed.
        while (EliteConnect.getInstance().getWifiManager().isWifiEnabled())
            if (!EliteConnect.getInstance().getWifiManager().setWifiEnabled(false))
                break;

        AppUtility.dismissDialog(dialog);

    }
}
