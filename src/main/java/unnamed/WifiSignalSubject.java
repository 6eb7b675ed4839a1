/*
 * Scans for Wi-Fi networks on demand and turns each scan result into a PojoConnectionWithImage
 * with SSID, security, signal image and strength. scanNetworks rebuilds that list and then calls
 * update on each observer added through addObserver. Observers read the list back through
 * getConnectionIterator. Instances come only from getInstance, which builds one with
 * EliteConnect's context.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoConnectionWithImage;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * subject by which you pass the information to the listeners
 * 
 * Observer patttern for Wifi Signal Subject
 * implements the wifi subject
 * provides the methods to update and register the observers
 * 
 */
public class WifiSignalSubject implements WifiSubject {
	
	
	/**
	 * Starts empty, so getConnectionIterator before any scan yields nothing. Each scan with
	 * results replaces the list rather than clearing it.
	 */
	private ArrayList<PojoConnectionWithImage> connections = new ArrayList<PojoConnectionWithImage>();;
	
	private ArrayList<WifiObserver> observers;
	
	private List<ScanResult> scanResults;
	
	/**
	 * Keeps its value between calls. After a full pass it is -1, so a later scan with no results,
	 * or with Wi-Fi off, notifies no one.
	 */
	private int networkCount=0;
	
	private Context context;
	
	private WifiManager wifiManager;
	
	public static WifiSignalSubject instance=null;

	private WifiSignalSubject(Context context) {
		observers = new ArrayList<WifiObserver>();
		this.context = context;
	}
	
	public static WifiSignalSubject getInstance() {
		try {
			if (instance == null) {
				instance = new WifiSignalSubject(EliteConnect.getInstance().getContext());
			}
		} catch (Exception e) {
			EliteSession.eLog.error("WifiSignalSubject", e.getMessage());
		}
		return instance;
		
	}

	/*
	 * Notifies all the observations 
	 * 
	 */
	private void notifyObservers() {
		try {
			for (WifiObserver wifiObserver : observers) {
				wifiObserver.update(this);
			}
		} catch (Exception e) {
			EliteSession.eLog.error("WifiSignalSubject", e.getMessage());
		}
		

	}
	
	/*
	 * Register the observers
	 * 
	 */
	public void addObserver(WifiObserver wifiObserver) {
		try {
			observers.add(wifiObserver);
		} catch (Exception e) {
			EliteSession.eLog.error("WifiSignalSubject", e.getMessage());
		}
	}
	
	public void scanNetworks() {
		try {
			if (wifiManager == null) {
				wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			}
			if (wifiManager.isWifiEnabled()){
				wifiManager.startScan();
				try {
					// startScan only requests a scan. The calling thread sleeps 1 s and then reads
					// whatever results the system holds, which may come from an earlier scan.
					Thread.sleep(1000);
				} catch (Exception e) {
					EliteSession.eLog.error("WifiSignalSubject", e.getMessage());
				}
				scanResults = wifiManager.getScanResults();
				if (scanResults!=null && !scanResults.isEmpty()) {
					networkCount = scanResults.size();
				}
			}
			if (networkCount > 0) {
				//Nullify the previous scans
				connections = null;
				connections = new ArrayList<PojoConnectionWithImage>();
				try {
					// the count itself is consumed, so it ends at -1 after a full pass
					for (networkCount--; networkCount>=0; networkCount--) {
						PojoConnectionWithImage connection = new PojoConnectionWithImage();
						connection.setTitle(scanResults.get(networkCount).SSID);
						String security = NetworkUtil.getSecurity(scanResults.get(networkCount));
						connection.setSubTitle(security);
						int levelInDb = scanResults.get(networkCount).level;
						// The image lookup gets false for OPEN and true for any other security
						// value.
						if (security.equals("OPEN")) {
							connection.setSignalLevelImage(AppUtils.getSignalLevelImage(false, levelInDb));
						} else {
							connection.setSignalLevelImage(AppUtils.getSignalLevelImage(true, levelInDb));
						}
						connection.setSignalStrength(NetworkUtil.getSignalStrength(levelInDb));
						connections.add(connection);
					}	
				} catch (Exception e) {
					EliteSession.eLog.error("WifiSignalSubject", e.getMessage());
				}
				notifyObservers();
				
			}
			
		} catch (Exception e) {
			EliteSession.eLog.error("WifiSignalSubject", e.getMessage());
		}
	}

	/*
	 * @return the connection iterator
	 * 
	 */
	public Iterator<PojoConnectionWithImage> getConnectionIterator() {
		// Iterates the current list. Each scan swaps in a new list, so an iterator taken earlier
		// keeps walking the old one.
		return connections.iterator();
	}

}
