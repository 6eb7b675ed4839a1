/*
 * Reports that WiFi is off for lack of data usage, unless the app context belongs to the splash
 * class named in the task's SplashActivityName setting. That class is loaded by name on every run.
 */
package unnamed;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.impl.StartupTaskDurationCount;
import com.elitecorelib.core.EliteSession;

public class DataUsageCheckRunnable
    implements Runnable
{

    public DataUsageCheckRunnable(StartupTaskDurationCount task)
    {
        this.task = task;
    }

    public void run()
    {
        try
        {
            // This checks getContext(), while the startup task checks getActivity(), against the splash class.
            if(!Class.forName(StartupTaskDurationCount.getSettings(task).getString("SplashActivityName")).isAssignableFrom(EliteConnect.getInstance().getContext().getClass()))
            {
                // isAssignableFrom is true when the context is that class or a subclass, so only
                // other contexts reach the message, which is shown with the task's progress
                // dialog.
                AppUtils.showMessage(EliteConnect.getInstance().getContext().getResources().getString(StringResources.nodatausage), StartupTaskDurationCount.getProgressDialog(task));
                EliteSession.eLog.debug("StartupTaskDurationCount", "WiFi is disabled due to no data usage.");
            }
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing or wrong class name only prints the stack trace, and no message is shown.
            classnotfoundexception.printStackTrace();
        }
    }

    final StartupTaskDurationCount task;
}
