package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.pojo.PojoConnection;

/**
 * Wi-Fi facts for the connection engine: the connected SSID, SSID validity, a scan result's
 * security and signal label, and adding a network for a stored connection.
 */
public final class NetworkUtil {

	private static final String[] SIGNAL_LABELS = { "Weak", "Fair", "Good", "Excellent" };

	/**
	 * The SSID the device is connected to, without quotes, or null when not connected. A null
	 * context means the application's.
	 */
	public static String getConnectedSsid(Context context) {
		// The application context is used, so no activity is held through the system service.
		Context ctx = context != null ? context.getApplicationContext() : EliteConnect.getInstance().getContext();
		WifiInfo info = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// Only a completed association counts. While associating or authenticating, the device
		// reads as not connected.
		if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED)
			return null;
		// getSSID wraps UTF-8 names in quotes; "Cafe" becomes Cafe.
		String ssid = stripQuotes(info.getSSID());
		return isValidSsid(ssid) ? ssid : null;
	}

	/**
	 * False for null, blank and the platform's "&lt;unknown ssid&gt;".
	 */
	public static boolean isValidSsid(String ssid) {
		return ssid != null && ssid.trim().length() > 0 && !ssid.equals("<unknown ssid>");
	}

	static String stripQuotes(String ssid) {
		// The length check keeps a lone quote character as it is.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
			return ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	/**
	 * Adds the Wi-Fi settings of the connection; the network id, or -1.
	 */
	public static int createNetwork(PojoConnection connection) {
		return WifiConfigurator.getInstance(connection).connect(EliteConnect.getInstance().getContext(), connection);
	}

	/**
	 * "EAP", "WPA", "WEP" or "OPEN", from the scan result's capabilities.
	 */
	public static String getSecurity(ScanResult result) {
		String capabilities = result.capabilities == null ? "" : result.capabilities;
		// The order matters: a WPA-EAP network's capabilities also contain WPA, so EAP is tested
		// first.
		if (capabilities.contains("EAP"))
			return "EAP";
		if (capabilities.contains("WPA") || capabilities.contains("RSN") || capabilities.contains("PSK"))
			return "WPA";
		if (capabilities.contains("WEP"))
			return "WEP";
		return "OPEN";
	}

	/**
	 * A label for the signal in dBm: Weak, Fair, Good or Excellent.
	 */
	public static String getSignalStrength(int dBm) {
		// Four labels give levels 0 to 3.
		return SIGNAL_LABELS[getSignalLevel(dBm, SIGNAL_LABELS.length)];
	}

	/**
	 * The level (0 to levels - 1) of a signal in dBm, spread evenly from -100 dBm to -55 dBm.
	 */
	static int getSignalLevel(int dBm, int levels) {
		// With 4 levels: -100 dBm gives 0, -70 gives 30*3/45 = 2, and -55 or stronger gives 3.
		// Weaker than -100 clamps to 0.
		return Math.max(0, Math.min(levels - 1, (dBm + 100) * (levels - 1) / 45));
	}

	/**
	 * One step of the engine's waits for Wi-Fi (or a screen) to change: sleeps 100 ms; false once
	 * the wait that began at since has lasted 10 s.
	 */
	public static boolean pause(long since) throws InterruptedException {
		// An interrupt ends the wait by throwing to the caller.
		Thread.sleep(100L);
		// since must come from currentTimeMillis. Changing the wall clock shortens or stretches
		// the wait.
		return System.currentTimeMillis() - since < 10000L;
	}
}
