/*
 * Cancels any alarm set through AlarmManager to broadcast to StartupTaskUsageCount. Exceptions are
 * logged and not rethrown.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.impl.StartupTaskUsageCount;
import com.elitecorelib.core.EliteSession;

public class UsageCountExitTask	implements TaskCallback {

	@Override
	public void execute() {
		try {
			AlarmManager objAlarmMgrUsageCount = (AlarmManager) EliteConnect
					.getInstance().getContext()
					.getSystemService(Context.ALARM_SERVICE);

			Intent objIntentExitUsageCount = new Intent(EliteConnect
					.getInstance().getContext(), StartupTaskUsageCount.class);

			// cancel matches alarms by an intent equal under Intent.filterEquals, so this
			// component and request code 0 must be the ones the alarm was scheduled with.
			PendingIntent objPendingIntentExitUsageCount = PendingIntent
					.getBroadcast(EliteConnect.getInstance().getContext(), 0,
							objIntentExitUsageCount, 0);

			objAlarmMgrUsageCount.cancel(objPendingIntentExitUsageCount);

		} catch (Exception e) {
			EliteSession.eLog.error("ExitTaskUsageCount", e.getMessage());
		}		
	}

	@Override
	public String getName() {
		return "UsageCountExitTask";
	}

}
