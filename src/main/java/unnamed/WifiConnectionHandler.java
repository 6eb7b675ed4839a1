/*
 * Asks the WifiManager to enable and reconnect to the given network, then checks every half second
 * whether both the Wi-Fi network info and the joined SSID report it, blocking the caller until it
 * is reached or time runs out. The one shared instance keeps no per-call state, so each call is
 * independent.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.elitecorelib.core.EliteSession;
import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;

/**
 * Joins a configured network and waits (at most CONNECT_TIMEOUT) until the device reports it
 * connected; answers "ALREADYCONNECTED", "CONNECTED" or "NOTCONNECTED" on the calling thread.
 */
final class WifiConnectionHandler {

	/**
	 * With the 500 ms poll this allows about 60 checks, 30000 / 500, before giving up.
	 */
	private static final long CONNECT_TIMEOUT = 30000;
	private static final long POLL_INTERVAL = 500;
	private static WifiConnectionHandler instance;

	static synchronized WifiConnectionHandler getInstance() {
		if (instance == null)
			instance = new WifiConnectionHandler();
		return instance;
	}

	/**
	 * A failed attempt turns Wi-Fi off unless keepWifiOn.
	 */
	void connect(Context context, int networkId, String ssid, OnWiFiTaskCompleteListner listener, boolean keepWifiOn) {
		WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (isConnected(context, mgr, ssid)) {
			EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " Already connected to " + ssid);
			listener.onWiFiTaskComplete("ALREADYCONNECTED");
			return;
		}
		// The true flag asks the platform to disable the other configured networks so that this
		// one is chosen.
		mgr.enableNetwork(networkId, true);
		mgr.reconnect();
		boolean connected = false;
		long end = System.currentTimeMillis() + CONNECT_TIMEOUT;
		while (!connected && System.currentTimeMillis() < end) {
			try {
				// The sleep comes first, so the first check is 500 ms after reconnect; an
				// interrupt ends the wait and the last check decides the answer.
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
			connected = isConnected(context, mgr, ssid);
		}
		EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " Connection to " + ssid + " : " + connected);
		if (!connected && !keepWifiOn)
			ConnectivityChecker.disableWifi(mgr);
		listener.onWiFiTaskComplete(connected ? "CONNECTED" : "NOTCONNECTED");
	}

	private boolean isConnected(Context context, WifiManager mgr, String ssid) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Being on some other Wi-Fi network counts as not connected, because the SSID has to match
		// as well.
		return info != null && info.isConnected() && ConnectivityChecker.isConnectedTo(mgr, ssid);
	}
}
