package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.receiver.NotificationReceiver;
import com.elitecorelib.core.EliteSession;

/**
 * Cancels the repeating alarm that fires NotificationReceiver when the app exits.
 */
public class NotificationExitTask implements TaskCallback {

	@Override
	public void execute() {
		// Cancelling when no alarm is scheduled has no effect, so this can run on every exit.
		try {
			Context context = EliteConnect.getInstance().getContext();
			// Request code 0 and the same target class must match the scheduled PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(context, NotificationReceiver.class), 0);
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
		} catch (Exception e) {
			// Errors are logged only, so the other exit tasks still run.
			EliteSession.eLog.error("ExitTaskNotification", e.getMessage());
		}
	}

	@Override
	public String getName() {
		return "NotificationExitTask";
	}
}
