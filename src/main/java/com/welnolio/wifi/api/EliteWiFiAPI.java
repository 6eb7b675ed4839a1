package com.welnolio.wifi.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.elitecorelib.core.EliteSession;
import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.welnolio.wifi.pojo.PojoConnection;

import unnamed.WifiConnectTask;
import unnamed.WifiScanReceiver;

/**
 * The Wi-Fi library: checks with a scan whether an SSID is in range (answered on the main thread,
 * at the latest after SCAN_TIMEOUT with the results there are), and connects to a network on a
 * worker thread (WifiConnectTask).
 */
public class EliteWiFiAPI implements IWiFiConfiguration {

	/** Log tag of the library. */
	public static String MODULE = "EliteWiFiAPI";
	/**
	 * 15000 ms, that is 15 s: how long the range check waits for a scan result before it answers
	 * with the results there are.
	 */
	private static final long SCAN_TIMEOUT = 15000;
	/** Set by the scan receiver when the SSID was seen; reset before each scan. */
	public boolean isInRange;
	/** The scan receiver of the running range check; it unregisters itself when it answers. */
	public BroadcastReceiver wifiReceiver;
	/** The id of the network the last connectToWiFi configured, -1 when none was added. */
	public int networkId = -1;
	private final OnWiFiTaskCompleteListner listener;

	/**
	 * @param listener answers calls that pass no listener of their own
	 */
	public EliteWiFiAPI(OnWiFiTaskCompleteListner listener) {
		this.listener = listener;
	}

	@Override
	public void isWiFiInRange(OnWiFiTaskCompleteListner listener, String ssid) {
		final Context context = EliteConnect.getInstance().getContext();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Cleared before the scan, so the answer reflects only this scan.
		isInRange = false;
		// A null listener falls back to the one given to the constructor.
		final WifiScanReceiver receiver = new WifiScanReceiver(this, wifiManager, ssid, listener != null ? listener : this.listener) {
			private boolean answered;

			@Override
			public void onReceive(Context c, Intent intent) {
				// Answers once: for the first scan result, or at the timeout.
				if (!answered) {
					answered = true;
					super.onReceive(c, intent);
				}
			}
		};
		// Holds only the latest check; a second check started before the first answers replaces
		// this reference.
		wifiReceiver = receiver;
		// Registered before startScan, so a quick scan result is not missed.
		context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		EliteSession.eLog.debug(MODULE, " Scanning for " + ssid);
		// If the scan does not start or never reports, the timed call below still answers.
		wifiManager.startScan();
		// The timed call goes through the same receiver, so the answered flag keeps the listener
		// from hearing twice when a real result came first.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				receiver.onReceive(context, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			}
		}, SCAN_TIMEOUT);
	}

	@Override
	public void connectToWiFi(Context context, PojoConnection connection, OnWiFiTaskCompleteListner listener,
			boolean deleteAfterWifiOff, boolean keepWifiOn) {
		// Each call starts a new thread; the listener is answered from WifiConnectTask.
		new Thread(new WifiConnectTask(this, connection, context, deleteAfterWifiOff,
				listener != null ? listener : this.listener, keepWifiOn)).start();
	}
}
