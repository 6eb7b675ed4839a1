/*
 * Holds exit tasks by name. taskOrder lists each name once, in first-registration order, and
 * tasksByName maps each name to its latest task, so getElements returns tasks in that order.
 * Registering an existing name replaces its task but keeps its position.
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ExitTaskRegistry implements ElementSource {
	private static ExitTaskRegistry instance = null;
	private Vector taskOrder = new Vector();
	private Hashtable tasksByName = new Hashtable();

	/**
	 * The first call registers the built-in exit tasks in this order, which is the order
	 * getElements returns.
	 */
	public static ExitTaskRegistry getInstance() {
		try {
			if (instance == null) {
				instance = new ExitTaskRegistry();
	
				instance.register(new DeregisterBroadcastReceiverTask());
				instance.register(new DurationCountExitTask());
				instance.register(new UsageCountExitTask());
				instance.register(new WifiNetworkScanExitTask());
				instance.register(new WifiScanExitTask());
				instance.register(new NotificationExitTask());
			}
		} catch (Exception e) {
			EliteSession.eLog.error("ExitTaskRegistry", e.getMessage());
		}

		return instance;
	}

	@Override
	public Enumeration getElements() {

		Vector allTasks = new Vector();
		try {
			// Loops to tasksByName.size(), which matches taskOrder's size because each new name
			// goes into both. For example, registering A, B and then a new A gives [new A, B].
			for (int index = 0; index < tasksByName.size(); index++){
				allTasks.addElement(tasksByName.get(taskOrder.elementAt(index)));
			}
		} catch (Exception e) {
			EliteSession.eLog.error("ExitTaskRegistry", e.getMessage());
		}
		return allTasks.elements();

	}

	public TaskCallback register(TaskCallback callback) {
		try{
		// The check comes before put, so a replacement adds no second order entry. A null callback
		// throws inside the try, is logged, and is returned unregistered.
		if (!isRegistered(callback.getName())) {
			taskOrder.addElement(callback.getName());
		}

		tasksByName.put(callback.getName(), callback);
		}catch (Exception e) {
			EliteSession.eLog.error("ExitTaskRegistry", e.getMessage());
		}

		return callback;
	}

	public boolean isRegistered(String name) {
		return tasksByName.containsKey(name);
	}

}
