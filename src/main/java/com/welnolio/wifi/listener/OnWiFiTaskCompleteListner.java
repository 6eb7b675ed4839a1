package com.welnolio.wifi.listener;

import java.util.List;

/**
 * Receives the answers of the Wi-Fi library (EliteWiFiAPI): the range check, the connection result
 * ("CONNECTED", "NOTCONNECTED" or "ALREADYCONNECTED"), a scan list and response data.
 */
public interface OnWiFiTaskCompleteListner {

	void onWiFiTaskComplete(String result);

	/**
	 * Called once per range check, on the main thread, at the latest after the scan timeout.
	 */
	void isWiFiInRange(boolean inRange);

	void onWiFiScanComplete(List<String> ssids);

	void getResponseData(String response);
}
