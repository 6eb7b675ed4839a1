package com.welnolio.wifi.api;

import android.content.Context;

import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.welnolio.wifi.pojo.PojoConnection;

/**
 * What the Wi-Fi library offers the app: a range check for an SSID and a connection to a stored
 * network; both answer through the listener.
 */
public interface IWiFiConfiguration {

	/**
	 * Returns at once; the result comes through the listener, never as a return value.
	 */
	void isWiFiInRange(OnWiFiTaskCompleteListner listener, String ssid);

	void connectToWiFi(Context context, PojoConnection connection, OnWiFiTaskCompleteListner listener,
			boolean deleteAfterWifiOff, boolean keepWifiOn);
}
