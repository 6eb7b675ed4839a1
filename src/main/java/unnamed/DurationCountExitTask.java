/*
 * Cancels any alarm set through AlarmManager to broadcast to StartupTaskDurationCount. Any failure
 * is logged rather than thrown.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.impl.StartupTaskDurationCount;
import com.elitecorelib.core.EliteSession;

public class DurationCountExitTask implements TaskCallback {

	@Override
	public void execute() {
		try {
			AlarmManager objAlarmMgrDurationCount = (AlarmManager) EliteConnect
					.getInstance().getContext()
					.getSystemService(Context.ALARM_SERVICE);

			Intent objIntentExitDurationCount = new Intent(EliteConnect
					.getInstance().getContext(),
					StartupTaskDurationCount.class);

			// AlarmManager.cancel removes alarms whose intent is equal by Intent.filterEquals, so
			// this component and request code 0 must match the PendingIntent the alarm was set
			// with.
			PendingIntent objPendingIntentExitDurationCount = PendingIntent
					.getBroadcast(EliteConnect.getInstance().getContext(), 0,
							objIntentExitDurationCount, 0);

			objAlarmMgrDurationCount.cancel(objPendingIntentExitDurationCount);
			
		} catch (Exception e) {
			EliteSession.eLog.error("ExitTaskDurationCount", e.getMessage());
		}		
	}

	@Override
	public String getName() {
		return "DurationCountExitTask";
	}

}
