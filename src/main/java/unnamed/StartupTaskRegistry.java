package unnamed;

import com.elitecorelib.core.EliteSession;
import com.welnolio.easyconnect.task.impl.StartupTaskDurationCount;
import com.welnolio.easyconnect.task.impl.StartupTaskUsageCount;
import com.welnolio.easyconnect.task.impl.StartupTaskWifiNetworkScan;
import com.welnolio.easyconnect.task.impl.StartupTaskWifiScan;
import com.welnolio.easyconnect.task.receiver.NotificationReceiver;

/**
 * The startup tasks, the counterpart of ExitTaskRegistry (same keeping by name and order): the
 * receivers, the alarms of the counters, scans and notifications, and last the connection task,
 * which holds the runner until its connection run ends.
 */
public class StartupTaskRegistry extends ExitTaskRegistry {
	private static StartupTaskRegistry instance = null;

	/**
	 * Synchronized so two first calls cannot build two registries. If a registration throws, the
	 * error is logged and the partly filled instance is kept and returned.
	 */
	public static synchronized StartupTaskRegistry getInstance() {
		try {
			if (instance == null) {
				instance = new StartupTaskRegistry();

				instance.register(new RegisterBroadcastReceiverTask());
				instance.register(new StartupTaskDurationCount());
				instance.register(new StartupTaskUsageCount());
				instance.register(new StartupTaskWifiNetworkScan());
				instance.register(new StartupTaskWifiScan());
				instance.register(new NotificationReceiver());
				// Registered last, since it holds the runner until its connection run ends.
				instance.register(new StartupTaskConnection());
			}
		} catch (Exception e) {
			EliteSession.eLog.error("StartupTaskRegistry", e.getMessage());
		}
		return instance;
	}
}
