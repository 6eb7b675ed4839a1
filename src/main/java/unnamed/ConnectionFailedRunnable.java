/*
 * Reports a failed connection when run: it publishes the connection state only if a static active
 * connection exists, then shows the task's error message in a long toast.
 */
package unnamed;

import android.widget.Toast;

class ConnectionFailedRunnable
    implements Runnable
{

    ConnectionFailedRunnable(StartupTaskConnection task, boolean flag)
    {
        this.task = task;
        success = flag;
    }

    public void run()
    {
        // With no active connection the observers are not notified, but the toast is still shown.
        if(null != StartupTaskConnection.activeConnection)
        {
            ConnectionSubject connectionsubject = ConnectionSubject.getInstance();
            connectionsubject.setConnection(StartupTaskConnection.activeConnection);
            connectionsubject.setConnected(success);
            connectionsubject.notifyConnectionChanged();
        }
        Toast.makeText(task.context, task.errorMessage, Toast.LENGTH_LONG).show();
    }

    final StartupTaskConnection task;
    final boolean success;
}
