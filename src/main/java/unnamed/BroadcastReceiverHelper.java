package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elitecorelib.core.EliteSession;
import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.task.receiver.BatteryReceiver;

/**
 * Registers at run time the receiver the manifest cannot hold: BatteryReceiver for the sticky
 * battery broadcast, on the application context; deregistering twice or before registering is
 * harmless.
 */
final class BroadcastReceiverHelper {

	private static BatteryReceiver batteryReceiver;

	static synchronized void registerReceivers() {
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver();
			// The null check keeps a second call from registering a second receiver.
			EliteConnect.getInstance().getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	static synchronized void deregisterReceivers() {
		if (batteryReceiver != null) {
			Context context = EliteConnect.getInstance().getContext();
			try {
				context.unregisterReceiver(batteryReceiver);
			} catch (IllegalArgumentException e) {
				EliteSession.eLog.error("BroadcastReceiverHelper", e.getMessage());
			}
			batteryReceiver = null;
		}
	}
}
