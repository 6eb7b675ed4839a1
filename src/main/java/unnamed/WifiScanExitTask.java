/*
 * Cancels any AlarmManager alarm that broadcasts to StartupTaskWifiScan. Any exception is logged,
 * not thrown.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.impl.StartupTaskWifiScan;
import com.elitecorelib.core.EliteSession;

public class WifiScanExitTask implements TaskCallback {

	@Override
	public void execute() {
		try {
			AlarmManager objAlarmMgrWifiscan = (AlarmManager) EliteConnect
					.getInstance().getContext()
					.getSystemService(Context.ALARM_SERVICE);

			Intent objIntentExitWifiscan = new Intent(EliteConnect
					.getInstance().getContext(), StartupTaskWifiScan.class);

			// AlarmManager.cancel matches by Intent.filterEquals, so this component and request
			// code 0 must equal the ones the alarm was set with.
			PendingIntent objPendingIntentExitWifiscan = PendingIntent
					.getBroadcast(EliteConnect.getInstance().getContext(), 0,
							objIntentExitWifiscan, 0);

			objAlarmMgrWifiscan.cancel(objPendingIntentExitWifiscan);
		} catch (Exception e) {
			EliteSession.eLog.error("ExitTaskWifiScan", e.getMessage());
		}		
	}

	@Override
	public String getName() {
		return "WifiScanExitTask";
	}

}
