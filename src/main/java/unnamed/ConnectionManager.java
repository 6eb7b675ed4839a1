package unnamed;

import com.elitecorelib.core.EliteSession;

/**
 * Starts connection tasks and forwards their results to an observer.
 */
public class ConnectionManager implements ConnectionManagerCallback {

	// Declare our result receiver
	private ConnectionResultReceiver observer;
	// Declare a member timeout int
	private int timeout;

	/**
	 * Constructor
	 * @param theObserver, The observer to notify in the call back
	 * @param timeout, the timeout for the connection
	 */
	public ConnectionManager(final ConnectionResultReceiver theObserver,
			int timeout) {
		this.observer = theObserver;
		this.timeout = timeout;
	}

	/**
	 * Method to initiate the connection. This will execute an asynchronous task
	 * which returns results in the callback onConnectionManagerTaskComplete.
	 */
	public void connect(String Ip, String portNo){
		try {
			EliteSession.eLog.debug("EliteConnectCore Calling ConnectionManagerTask");
			// A new task is built per call because an asynchronous task instance can run only
			// once.
			ConnectionManagerTask task = new ConnectionManagerTask(this, timeout);
			// Arguments go to the task in the order port then address, the reverse of this
			// method's parameters; the task's reading order must match.
			task.execute(portNo, Ip);
		} catch (Exception e) {
			EliteSession.eLog.error("EliteConnectCore Error while Calling ConnectionManagerTask " + e.getMessage());
		}
	}

	public void connectWithParams(String IMEI, String portNo, String Ip){
		try {
			EliteSession.eLog.debug("EliteConnectCore Calling ConnectionManagerTask");
			ConnectionManagerTask task = new ConnectionManagerTask(this, timeout);
			// Three arguments, port, IMEI, then address, so the task tells this call from
			// connect() by argument count or position.
			task.execute(portNo, IMEI, Ip);
		} catch (Exception e) {
			EliteSession.eLog.error("EliteConnectCore Error while Calling ConnectionManagerTask " + e.getMessage());
		}
	}

	/**
	 * Callback when the asynchronous connection attempt completes. The result
	 * is passed on to the observer.
	 * @param str - result of the connection task.
	 * @param connectionStatus - int status of the connection.
	 */
	 @Override
	public void onConnectionManagerTaskComplete(String str, final int connectionStatus){
		// Notify the observer
		EliteSession.eLog.info("EliteConnectCore onConnectionManagerTaskComplete Result is ");
		EliteSession.eLog.info("EliteConnectCore" + str);
		// The observer is never null-checked here; passing null to the constructor fails only when
		// a result arrives.
		observer.onResult(str, connectionStatus);
	}

}
