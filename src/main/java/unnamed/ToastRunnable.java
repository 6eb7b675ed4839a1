/*
 * Shows a given message as a long toast using the connection manager's context;
 * StartupConnectionTask posts it to the main looper.
 */
package unnamed;

import android.widget.Toast;

class ToastRunnable
    implements Runnable
{

    ToastRunnable(StartupConnectionTask task, String message)
    {
        this.task = task;
        this.message = message;
    }

    public void run()
    {
        Toast.makeText(task.connectionManager.context, message, Toast.LENGTH_LONG).show();
    }

    final StartupConnectionTask task;
    final String message;
}
