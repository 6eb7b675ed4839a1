package unnamed;

import com.welnolio.easyconnect.database.pojo.PojoConnectionWithImage;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * class caters to the usage of listeners. the listener on how to retrieve the data 
 * when there is an update call. 
 * 
 * Observer of the WiFiSubject represents the listener. 
 * Use the update call back to check the connections
 *
 */
public class WifiSignalObserver implements WifiObserver {
	
	/**
	 * Holds the singleton seen at the last update; it is reassigned on every call.
	 */
	private WifiSignalSubject wifiSignalSubject;
	
	/**
	 * Static, so every observer instance shares and replaces the same latest scan list.
	 */
	private static ArrayList<PojoConnectionWithImage> connections;
	
	
	

	@Override
	public void update(WifiSubject subject) {
		try {
			// Only the singleton subject's notifications are handled; any other subject is
			// ignored.
			wifiSignalSubject = WifiSignalSubject.instance;
			if (subject == wifiSignalSubject) {
				Iterator<PojoConnectionWithImage> iterator = wifiSignalSubject.getConnectionIterator();
				// An empty iterator leaves the previous list in place, so an empty scan never
				// clears it.
				if (iterator.hasNext()) {
					//Nullifying the previous scan results
					connections = null;
					connections = new ArrayList<PojoConnectionWithImage>();
					while (iterator.hasNext()) {
						PojoConnectionWithImage pojoConnectionWithImage = iterator.next();
						//adding the updated network scan results
						connections.add(pojoConnectionWithImage);
					}
										
				}
				
			}
		} catch (Exception e) {
			EliteSession.eLog.error("WifiSignalObserver", e.getMessage());
		}
	}

	
}
