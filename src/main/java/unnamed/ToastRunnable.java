package unnamed;

import android.widget.Toast;

/**
 * Posted to the main looper so the toast is created on the UI thread.
 */
class ToastRunnable
    implements Runnable
{

    ToastRunnable(StartupConnectionTask ostartupconnectiontask, String s)
    {
        task = ostartupconnectiontask;
        message = s;
    }

    public void run()
    {
        Toast.makeText(task.connectionManager.context, message, Toast.LENGTH_LONG).show();
    }

    final StartupConnectionTask task;
    final String message;
}
