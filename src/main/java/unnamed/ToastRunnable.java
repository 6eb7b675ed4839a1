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
        // A duration of 1 means Toast.LENGTH_LONG.
        Toast.makeText(task.connectionManager.context, message, 1).show();
    }

    final StartupConnectionTask task;
    final String message;
}
