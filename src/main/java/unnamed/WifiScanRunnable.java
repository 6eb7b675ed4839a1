package unnamed;

import com.welnolio.easyconnect.task.impl.StartupTaskWifiScan;

/**
 * Starts a fresh connection task with the enabled flag off, so no "connecting" message is shown.
 */
public class WifiScanRunnable
    implements Runnable
{

    public WifiScanRunnable(StartupTaskWifiScan s)
    {
        task = s;
    }

    public void run()
    {
        StartupTaskConnection starttaskconnection = new StartupTaskConnection();
        starttaskconnection.setEnabled(false);
        starttaskconnection.execute();
    }

    final StartupTaskWifiScan task;
}
