/*
 * Cancels any AlarmManager alarm that broadcasts to StartupTaskWifiNetworkScan. Exceptions are
 * logged and not rethrown.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.impl.StartupTaskWifiNetworkScan;
import com.elitecorelib.core.EliteSession;

public class WifiNetworkScanExitTask implements TaskCallback {

	@Override
	public void execute() {
		try {
			AlarmManager objAlarmMgrNetwork = (AlarmManager) EliteConnect
					.getInstance().getContext()
					.getSystemService(Context.ALARM_SERVICE);

			Intent objIntentExitNetwork = new Intent(EliteConnect.getInstance()
					.getContext(), StartupTaskWifiNetworkScan.class);

			// The alarm is found by an equal intent under Intent.filterEquals, so this component
			// and request code 0 must match those used when it was scheduled.
			PendingIntent objPendingIntentExitNetwork = PendingIntent
					.getBroadcast(EliteConnect.getInstance().getContext(), 0,
							objIntentExitNetwork, 0);

			objAlarmMgrNetwork.cancel(objPendingIntentExitNetwork);
		} catch (Exception e) {
			EliteSession.eLog.error("ExitTaskWifiNetworkScan", e.getMessage());
		}		
	}

	@Override
	public String getName() {
		return "WifiNetworkScanExitTask";
	}

}
