package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a long toast; posted to a handler of the main thread by services that work on
 * a worker thread.
 */
public class MessageDisplayTask implements Runnable {

    final Context context;
    final String message;

    public MessageDisplayTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // Toast must be shown on the main thread; posting this to a main-thread handler keeps that
        // rule.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
