/*
 * Reports the end of a connection run. It always publishes the active connection, even when null,
 * with the success flag. It then marks the dismissal as done by the thread, resets AppUtils, and
 * shows a short toast only when an error message was set.
 */
package unnamed;

import android.widget.Toast;

class ConnectionFinishedRunnable
    implements Runnable
{

    ConnectionFinishedRunnable(StartupTaskConnection task, boolean flag)
    {
        this.task = task;
        success = flag;
    }

    public void run()
    {
        ConnectionSubject connectionsubject = ConnectionSubject.getInstance();
        connectionsubject.setConnection(StartupTaskConnection.activeConnection);
        connectionsubject.setConnected(success);
        connectionsubject.notifyConnectionChanged();
        task.settings.putBoolean("isDismissByThread", true);
        AppUtils.reset();
        if(null != task.errorMessage)
            Toast.makeText(task.context, task.errorMessage, Toast.LENGTH_SHORT).show();
    }

    final StartupTaskConnection task;
    final boolean success;
}
