package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.elitecorelib.core.EliteSession;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Wi-Fi and internet checks: turning Wi-Fi on and off, the configured networks (remove by SSID,
 * highest priority, removal after Wi-Fi off), the internet probe (an HTTP 204 answer), the ping
 * check and the download speed.
 */
public final class ConnectivityChecker {

	static final String TAG = "ConnectivityChecker";
	private static final int TIMEOUT = 5000;
	/** State of the running WifiNetworkRemover. */
	static boolean inProgress, wifiWasOff, removed;
	static long startTime;
	/** The ping of the last isOnline check and its exit code. */
	static Process process;
	static int exitCode;
	/** The last measured download speed as text (for example "1.20 MBPS"), or null. */
	public static String downloadSpeed;

	/**
	 * Turns Wi-Fi on and waits (at most 10 s) until it reports on.
	 */
	static void enableWifi(WifiManager mgr) {
		if (!mgr.isWifiEnabled()) {
			mgr.setWifiEnabled(true);
			waitForWifi(mgr, true);
		}
	}

	/**
	 * Turns Wi-Fi off and waits (at most 10 s) until it reports off.
	 */
	static void disableWifi(WifiManager mgr) {
		if (mgr.isWifiEnabled()) {
			mgr.setWifiEnabled(false);
			waitForWifi(mgr, false);
		}
	}

	private static void waitForWifi(WifiManager mgr, boolean on) {
		// At most 50 polls of 200 ms, which is 10 s. An interrupt ends the wait early.
		for (int i = 0; i < 50 && mgr.isWifiEnabled() != on; i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Removes at once every configured network with this SSID (quoted or not).
	 */
	static void removeNetworkBySsid(WifiManager mgr, String ssid) {
		List<WifiConfiguration> networks = mgr.getConfiguredNetworks();
		boolean any = false;
		for (int i = 0; networks != null && i < networks.size(); i++) {
			String configured = networks.get(i).SSID;
			// Configured SSIDs are usually stored in quotes, so both forms are compared.
			if (configured != null && (configured.equals("\"" + ssid + "\"") || configured.equals(ssid)))
				any |= mgr.removeNetwork(networks.get(i).networkId);
		}
		// The configuration is saved only when something was actually removed.
		if (any)
			mgr.saveConfiguration();
	}

	/**
	 * The highest priority among the configured networks, 0 when there are none.
	 */
	static int getMaxPriority(WifiManager mgr) {
		// Starting at 0 means negative priorities still give 0.
		int max = 0;
		List<WifiConfiguration> networks = mgr.getConfiguredNetworks();
		for (int i = 0; networks != null && i < networks.size(); i++)
			max = Math.max(max, networks.get(i).priority);
		return max;
	}

	/**
	 * True when the device has completed joining the network with this SSID.
	 */
	static boolean isConnectedTo(WifiManager mgr, String ssid) {
		WifiInfo info = mgr.getConnectionInfo();
		return info != null && info.getSupplicantState() == android.net.wifi.SupplicantState.COMPLETED
				&& ssid != null && ssid.equals(NetworkUtil.stripQuotes(info.getSSID()));
	}

	/**
	 * Removes the network with this SSID on a timer (WifiNetworkRemover), turning Wi-Fi on for it
	 * while it is off.
	 */
	static void removeNetworkAfterWifiOff(WifiManager mgr, String ssid) {
		// Resets the remover's shared state before the timer first runs. The timer starts now and
		// repeats every 500 ms on a daemon thread, which does not keep the process alive.
		inProgress = false;
		removed = false;
		new Timer(true).schedule(new WifiNetworkRemover(mgr, ssid), 0, 500);
	}

	/**
	 * True when the URL answers HTTP 204 (no redirect followed); waits at most 2 x TIMEOUT, also
	 * when called on the main thread.
	 */
	public static boolean isReachable(final String url) {
		// open() disables redirects, so a captive portal answering with a redirect or a 200 counts
		// as unreachable.
		FutureTask<Boolean> probe = new FutureTask<Boolean>(() -> {
			HttpURLConnection connection = open(url);
			try {
				return connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
			} finally {
				connection.disconnect();
			}
		});
		new Thread(probe).start();
		try {
			// Connect and read may each take TIMEOUT, so the wait is 2 x 5000 = 10000 ms. On
			// timeout the probe thread keeps running until its own timeouts end it.
			return probe.get(2 * TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			EliteSession.eLog.debug(TAG, "Not reachable " + url + " " + e);
			return false;
		}
	}

	/**
	 * True when one ping (PingTask) succeeds within TIMEOUT.
	 */
	public static boolean isOnline() {
		// process and exitCode are shared with the ping thread; they are reset so an earlier
		// check's result is not reused.
		process = null;
		exitCode = -1;
		Thread ping = new Thread(new PingTask());
		ping.start();
		try {
			ping.join(TIMEOUT);
		} catch (InterruptedException e) {
			EliteSession.eLog.error(TAG, e.getMessage());
		}
		// A ping still running after TIMEOUT is destroyed, so it does not outlive the check.
		if (ping.isAlive() && process != null)
			process.destroy();
		return exitCode == 0;
	}

	/**
	 * Probes the URL on a worker thread; the callback gets "success" or "fail" with the request id
	 * on the main thread.
	 */
	public static void checkInternet(final String url, final ConnectionManagerCallback callback, final int requestId) {
		new Thread(() -> {
			final String result = isReachable(url) ? "success" : "fail";
			// The result is posted to the main looper, so the callback may touch views.
			new Handler(Looper.getMainLooper()).post(() -> callback.onConnectionManagerTaskComplete(result, requestId));
		}).start();
	}

	/**
	 * Probes the URL on a worker thread; the listener's onQuotaCheck gets "success" or "fail" on the
	 * main thread.
	 */
	public static void checkInternet(final String url, final ConnectionManagerListener listener) {
		new Thread(() -> {
			final String result = isReachable(url) ? "success" : "fail";
			new Handler(Looper.getMainLooper()).post(() -> listener.onQuotaCheck(result));
		}).start();
	}

	/**
	 * Downloads the URL and keeps the speed in downloadSpeed.
	 */
	public static void measureDownloadSpeed(String url) {
		HttpURLConnection connection = null;
		try {
			long start = System.currentTimeMillis();
			connection = open(url);
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			long bytes = 0;
			for (int n; (n = in.read(buffer)) != -1;)
				bytes += n;
			in.close();
			// bytes x 1000 / ms gives bytes per second: 600000 bytes in 500 ms is 1200000.
			// Math.max(1, ...) avoids dividing by zero under 1 ms.
			downloadSpeed = ElitelibUtility.formatSpeed(bytes * 1000 / Math.max(1, System.currentTimeMillis() - start));
			EliteSession.eLog.debug(TAG, "Download speed " + downloadSpeed);
		} catch (Exception e) {
			// On failure downloadSpeed keeps its previous value.
			EliteSession.eLog.error(TAG, "Download speed not measured " + e.getMessage());
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws java.io.IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Redirects stay off so the 204 check sees the first server's own answer.
		connection.setInstanceFollowRedirects(false);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// Caches are off so every probe reaches the network.
		connection.setUseCaches(false);
		return connection;
	}
}
