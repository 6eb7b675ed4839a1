package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elitecorelib.core.EliteSession;
import com.welnolio.easyconnect.EliteConnect;

/**
 * Starts the connection engine (the startup tasks, in StartupTaskRegistry order, on a worker thread)
 * and names its active user: the subscriber of the inserted SIM.
 */
public class AutoStartManager {

	private static AutoStartManager instance = null;

	/**
	 * Lazily creates the single instance; synchronized so two first calls at once still share one
	 * object.
	 */
	public static synchronized AutoStartManager getInstance() {
		if (instance == null) {
			instance = new AutoStartManager();
		}
		return instance;
	}

	public void start() {
		// The startup tasks run on the TaskRunner thread, so this returns before they finish.
		new TaskRunner(StartupTaskRegistry.getInstance()).start();
	}

	/**
	 * The subscriber id (IMSI) of the ready SIM, of the operator named by pref SimOperatorName when
	 * that is set; null when there is no such SIM or it cannot be read.
	 */
	public Object getActiveUser() {
		try {
			TelephonyManager tm = (TelephonyManager) EliteConnect.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String operator = AppContext.getInstance().getPreferences().getString("SimOperatorName");
			// An empty SimOperatorName accepts any operator. String.valueOf turns a null operator
			// name into "null", so contains cannot throw there.
			if (tm.getSimState() != TelephonyManager.SIM_STATE_READY
					|| (operator.length() > 0 && !String.valueOf(tm.getSimOperatorName()).contains(operator)))
				return null;
			return tm.getSubscriberId();
		} catch (Exception e) {
			EliteSession.eLog.error("AutoStartManager", "No active user " + e.getMessage());
			return null;
		}
	}
}
