/*
 * Starts a new StartupTaskConnection on each run, calling setEnabled(false) before execute(); the
 * stored scan task is not read here.
 */
package unnamed;

import com.welnolio.easyconnect.task.impl.StartupTaskWifiScan;

public class WifiScanRunnable
    implements Runnable
{

    public WifiScanRunnable(StartupTaskWifiScan task)
    {
        this.task = task;
    }

    public void run()
    {
        StartupTaskConnection connectionTask = new StartupTaskConnection();
        connectionTask.setEnabled(false);
        connectionTask.execute();
    }

    final StartupTaskWifiScan task;
}
