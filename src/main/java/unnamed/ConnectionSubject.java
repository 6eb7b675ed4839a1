/*
 * Keeps one shared Wi-Fi connection record and a connected flag, and hands itself to each
 * WifiObserver in its list when notifyConnectionChanged is called. The setters only store values,
 * so callers set them before notifying. Errors raised by observers are logged, not thrown.
 */
package unnamed;

import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;

/*
 * Observer Pattern connection subject
 */
public class ConnectionSubject implements WifiSubject {

	private ArrayList<WifiObserver> observers;
	private boolean connected;
	private PojoConnection connection;
	public static ConnectionSubject instance=null;

	private ConnectionSubject() {
		observers = new ArrayList<WifiObserver>();
	}

	public static ConnectionSubject getInstance() {
		try {
			if (instance == null) {
				instance = new ConnectionSubject();
			}
		} catch (Exception e) {
			EliteSession.eLog.error("ConnectionSubject", e.getMessage());
		}
		return instance;
	}

	/**
	 * An exception from one observer ends the loop, so the observers after it miss that change.
	 */
	private void notifyObservers() {
		try {
			for (WifiObserver wifiObserver : observers) {
				wifiObserver.update(this);
			}
		} catch (Exception e) {
			EliteSession.eLog.error("ConnectionSubject", e.getMessage());
		}

	}

	public void setConnection(PojoConnection connection){
		this.connection = connection;
	}
	
	public void setConnected(boolean isConnected){
		this.connected = isConnected;
	}
	
	/**
	 * Returns a single space, not an empty string, until a connection has been set.
	 */
	public String getSsid() {
		return connection!=null?connection.getSsid():" ";
	}
	
	public void notifyConnectionChanged(){
		try {
			notifyObservers();
		} catch (Exception e) {
			EliteSession.eLog.error("ConnectionSubject", e.getMessage());
		}
	}
	
	
}
