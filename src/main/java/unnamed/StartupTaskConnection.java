/*
 * Connects to the stored active Wi-Fi connection and reports the result. execute starts a thread
 * with StartupConnectionTask and blocks until signalReady sets signaled. startConnection loads the
 * connection named by the ACTIVECONNECTION preference, adjusts its security type and asks
 * EliteWiFiAPI whether the SSID is in range. The API answers through isWiFiInRange and then
 * onWiFiTaskComplete, which stores the network id and passes the outcome to
 * handleConnectionResult. Results are posted as runnables to the main looper, and signalDone wakes
 * waitForAttempt; the two waits use separate flags on this object's monitor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.wispr.WISPrLoggerService;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;

import java.util.Calendar;
import java.util.List;

public class StartupTaskConnection implements OnWiFiTaskCompleteListner,
		TaskCallback {

	/**
	 * Set by signalReady and cleared by waitForCompletion once it wakes, so each execute needs its
	 * own signalReady.
	 */
	private boolean signaled;
	/**
	 * 999 is only a starting value; each connection result takes the id of the network the Wi-Fi
	 * library configured, which the stored NETWORKID and removeNetwork use.
	 */
	public int networkId = 999;
	/**
	 * Set only when the library reports NOTCONNECTED; a non-null value makes the failure path
	 * append the SIM operator text.
	 */
	private String failureReason;
	/**
	 * Set by signalDone and cleared by waitForAttempt, whether that method woke on the flag or on
	 * its 60 s timeout.
	 */
	private boolean finished;
	/**
	 * Static, so all instances share it and each isWifiConnected call overwrites it.
	 */
	private static SupplicantState supplicantState;
	protected String errorMessage = null;
	private final String taskName = "StartupTaskConnection";
	/**
	 * Static; setEnabled writes it through any instance, so the value applies to every instance.
	 */
	public static boolean enabled = true;
	private EliteWiFiAPI wifiApi;
	private String authMethod;
	private static ConnectivityManager connectivityManager;
	private WifiInfo wifiInfo;
	private NetworkInfo networkInfo;
	private NetworkInfo.DetailedState detailedState;
	/**
	 * These three fields are read from singletons when the object is built, so EliteConnect and
	 * AppContext must be set up first.
	 */
	WifiManager wifiManager = EliteConnect.getInstance().getWifiManager();
	Context context = EliteConnect.getInstance().getContext();
	PreferenceStore settings = AppContext.getInstance().getPreferences();
	
	/**
	 * Posting to the main looper runs ConnectionFinishedRunnable later on the UI thread, while
	 * signalDone releases waitForAttempt at once. The connection is loaded before the runnable is
	 * queued.
	 */
	private void finishConnection(boolean success) {
		
		settings.putBoolean("HANDLESCREENLOCK", true);
		if (activeConnection == null) {
			loadActiveConnection();
		}

		Handler h = new Handler(Looper.getMainLooper());

		h.post(new ConnectionFinishedRunnable(this, success));
		signalDone();
	}

	/**
	 * Static and cached across attempts; startConnection reloads it only when it is null or when
	 * its SSID no longer equals the ACTIVECONNECTION preference.
	 */
	public static PojoConnection activeConnection = null;

	/**
	 * Reopens the database for each read and closes it in finally, even on failure. If the read
	 * throws, the previous activeConnection stays in place.
	 */
	private synchronized void loadActiveConnection() {
		try {		
			ConnectionDatabase.getInstance().reopen();
			activeConnection = ConnectionDatabase.getInstance().getConnection(settings.getString("ACTIVECONNECTION"));
		} catch (Exception e) {
			EliteSession.eLog.error("StartupTaskConnection", e.getMessage());
		} finally {
			ConnectionDatabase.getInstance().close();
		}
	}

	private synchronized void waitForCompletion() {
		// Looped so that a spurious wakeup or a logged interrupt goes back to waiting; the method
		// returns only after signalReady has set the flag.
		while (signaled == false) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				EliteSession.eLog.error("StartupTaskConnection", e.getMessage());
			} catch (Exception e) {
				EliteSession.eLog.error("StartupTaskConnection", e.getMessage());
			}
		}
		// Reset so the next execute blocks again instead of returning on an old signal.
		signaled = false;
	}

	final synchronized void signalReady() {
		signaled = true;
		this.notifyAll();
	}

	/**
	 * Sets finished only; waitForCompletion checks signaled, so this alone does not end that wait.
	 * It ends waitForAttempt.
	 */
	private synchronized void signalDone() {
		finished = true;
		this.notifyAll();
	}

	/**
	 * Blocks (at most 60 s) until the attempt startConnection began has ended, then resets the flag,
	 * so the next stored connection is tried only after this one's result.
	 */
	final synchronized void waitForAttempt() {
		// The deadline is 60 000 ms from now, and wait(500) re-checks it at least every half
		// second, so with no result the method returns after about 60 s. An interrupt leaves the
		// loop early.
		long end = System.currentTimeMillis() + 60000L;
		try {
			while (!finished && System.currentTimeMillis() < end)
				this.wait(500L);
		} catch (InterruptedException e) {
			EliteSession.eLog.error("StartupTaskConnection", e.getMessage());
		}
		finished = false;
	}

	@Override
	public void execute() {
		// The connection work runs on a new thread while the calling thread blocks here.
		new Thread(new StartupConnectionTask(this)).start();
		waitForCompletion();
	}

	public void setEnabled(boolean enabled) {
		StartupTaskConnection.enabled = enabled;
	}

	@Override
	public String getName() {
		return "ConnectionTask";
	}

	protected void handleConnectionResult(boolean success) {
		
		EliteSession.eLog.debug("StartupTaskConnection", "connection status is :" + success);
		authMethod = null;
		if (!success) {
			// networkId holds the id copied in onWiFiTaskComplete. On the path from
			// startConnection with no active connection it keeps its earlier value, which is 999
			// on a new instance.
			wifiManager.removeNetwork(networkId);
			if (authMethod != null
					&& AppContext.getInstance().getPreferences().getString("SIM_Support")
							.equals("true")) {
				activeConnection.setAuthenticationMethod(authMethod);
				EliteSession.eLog
						.debug("StartupTaskConnection",
								"SIM_Support is true but fails so trying with auth method : "
										+ authMethod);
				networkId = NetworkUtil.createNetwork(activeConnection);
				if (networkId == -1) {
					EliteConnect.getInstance().setConnected(true);
					wifiManager.setWifiEnabled(false);
					errorMessage = EliteConnect.getInstance().getContext()
							.getResources().getString(
									StringResources.error_in_creating_ssid)
							+ " " + activeConnection.getSsid();
					EliteSession.eLog.error("StartupTaskConnection",errorMessage);
					finishConnection(success);
				} else {
					authMethod = null;
				}
			} else {
				EliteConnect.getInstance().setConnected(true);
				if (failureReason != null) {
					String simOperator = AppContext.getInstance().getPreferences().getString("SimOperatorName");
					String str = EliteConnect
							.getInstance()
							.getContext()
							.getResources()
							.getString(
									StringResources.sim_insert_first_slot);
					// The operator name follows the existing message directly, with no separator,
					// then a space and the resource text; for example "X", "Op" and "S" give "XOp
					// S".
					if (simOperator != null) {
						errorMessage = errorMessage + simOperator + " " + str;
						EliteSession.eLog.error("StartupTaskConnection",errorMessage);
					}
				}
				finishConnection(success);
			}
		} else {

			// Only open networks get the WISPr step, which passes the identity and password stored
			// with the connection to WISPrLoggerService; secured networks go straight to
			// finishConnection.
			if (activeConnection.getSecurity().equalsIgnoreCase("OPEN")) {

				if (activeConnection.getIdentity() != null) {
					AppUtils
							.showProgressDialog(
									EliteConnect.getInstance().getContext()
											.getResources()
											.getString(
													StringResources.pleasewait),
									EliteConnect.getInstance().getContext()
											.getResources()
											.getString(
													StringResources.autheticating));

					Intent intent = new Intent(context, WISPrLoggerService.class);
					intent.putExtra("username", activeConnection.getIdentity());
					intent.putExtra("password", activeConnection.getPassword());
					intent.putExtra("isLogin", true);
					// startService returns without waiting for the login, so the progress dialog
					// is dismissed right after the service starts.
					context.startService(intent);
					AppUtils.dismissProgressDialog();
				} else {
					Handler h = new Handler(Looper.getMainLooper());

					h.post(new WisprNotConfiguredToast(this));
				}
			}
			finishConnection(success);
		}
	}

	public void getResponseData(String response) {
	}

	protected void startConnection() {
		// The cached connection is reused unless it is missing or stale. If its SSID is "A" and
		// ACTIVECONNECTION now says "B", it is reloaded for "B".
		if (activeConnection == null) {
			loadActiveConnection();
		}

		if (activeConnection != null) {
			if (!activeConnection.getSsid().equals(
					settings.getString("ACTIVECONNECTION"))) {
				loadActiveConnection();
			}
		}

		if (activeConnection != null) {
			// The session and the properties resource are set up before EliteWiFiAPI is built and
			// used.
			EliteSession.setEliteConnectSession(context);

			ElitePropertiesUtil
					.createInstance(R.raw.elitesmp);

			String security = activeConnection.getSecurity();

			wifiApi = new EliteWiFiAPI(this);

			EliteSession.eLog.debug("StartupTaskConnection", "Security is :" + security);

			try {
				// Order matters here. A value containing EAP, such as "WPA2-EAP", becomes
				// "EAP-SIM" with encryption, method and credentials cleared, before the WPA test
				// is reached; a value like "WPA2-PSK" becomes "WPA". This changes the shared
				// cached activeConnection.
				if (security.contains("EAP")) {
					activeConnection.setSecurity("EAP-SIM");
					activeConnection.setEncryptionMethod(null);
					activeConnection.setAuthenticationMethod(null);
					activeConnection.setIdentity(null);
					activeConnection.setPassword(null);
				} else if (security.contains("WPA")) {
					activeConnection.setSecurity("WPA");
				} 
				// Asynchronous: the answer comes back through isWiFiInRange(boolean).
				wifiApi.isWiFiInRange(this, activeConnection.getSsid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no stored connection, the failure path runs at once; it removes networkId and
			// finishes.
			errorMessage = EliteConnect.getInstance().getContext()
					.getResources()
					.getString(StringResources.turn_off_switch);
			EliteSession.eLog.error("StartupTaskConnection", "Active Connection is null "
					+ errorMessage);
			handleConnectionResult(false);
		}
	}

	/**
	 * Stores ISCONNECTED and posts a ConnectionFailedRunnable. Unlike finishConnection, it does
	 * not call signalDone.
	 */
	protected void notifyConnectionState(boolean success) {
		settings.putBoolean("ISCONNECTED",
				success);
		if (activeConnection == null) {
			loadActiveConnection();
		}

		Handler h = new Handler(Looper.getMainLooper());

		h.post(new ConnectionFailedRunnable(this, success));
	}

	/*
	 * Returns true when connected to the network of the active connection,
	 * otherwise false.
	 */
	protected boolean isWifiConnected() {

		wifiInfo = wifiManager.getConnectionInfo();
		supplicantState = wifiInfo.getSupplicantState();

		// Cached in a static field on first use and shared by every instance.
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		detailedState = networkInfo.getDetailedState();

		if (supplicantState != null && detailedState != null) {
			EliteSession.eLog.info("StartupTaskConnection  getConnectionState() supplicantStatus="
							+ supplicantState + " detailedState="
							+ detailedState);

			try {
				if (wifiInfo != null) {
					EliteSession.eLog.info("StartupTaskConnection WiFi is " + wifiInfo.getSSID());
				}
			} catch (Exception e) {
			}
		}

		// Android returns getSSID in double quotes when the name decodes as UTF-8. This branch
		// handles null, empty or unquoted values and compares them unstripped; the empty test runs
		// before charAt, so "" cannot throw. The else branch strips the quotes, turning "Home" in
		// quotes into Home, before comparing with ACTIVECONNECTION, ignoring case.
		if ((wifiInfo == null)
				|| (wifiInfo.getSSID() == null)
				|| (wifiInfo.getSSID().equals(""))
				|| (wifiInfo.getSSID().charAt(0) != '"')
				|| (wifiInfo.getSSID().charAt(wifiInfo.getSSID().length() - 1)) != '"') {
			if ((wifiInfo != null)
					&& (wifiInfo.getSSID() != null)
					&& (supplicantState == SupplicantState.COMPLETED)
					&& (detailedState == NetworkInfo.DetailedState.CONNECTED)
					&& settings
							.getString("ACTIVECONNECTION")
							.equalsIgnoreCase(wifiInfo.getSSID())) {
				EliteSession.eLog
						.info("StartupTaskConnection  getConnectionState() detailedState/supplicantStatus status true ");
				return true;
			} else {
				EliteSession.eLog
						.info("StartupTaskConnection  getConnectionState() detailedState/supplicantStatus status false ");
				return false;
			}
		} else {
			if ((supplicantState == SupplicantState.COMPLETED)
					&& (detailedState == NetworkInfo.DetailedState.CONNECTED)
					&& settings
							.getString("ACTIVECONNECTION")
							.equalsIgnoreCase(
									wifiInfo.getSSID().substring(1,
											wifiInfo.getSSID().length() - 1))) {
				EliteSession.eLog
						.info("StartupTaskConnection  getConnectionState() supplicantStatus/detailedState status true ");
				return true;
			} else {
				EliteSession.eLog
						.info("StartupTaskConnection  getConnectionState() supplicantStatus/detailedState status false ");
				return false;
			}
		}

	}

	/**
	 * Receives the range result requested in startConnection. When in range, the SSID is saved as
	 * the last connection and connectToWiFi starts; its answer comes through onWiFiTaskComplete.
	 */
	public void isWiFiInRange(boolean success) {
		if (success) {
			try {
				settings.putString("get_last_connection_ssid", activeConnection.getSsid());
				wifiApi.connectToWiFi(context, activeConnection, this, true, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Out of range, only a toast and signalDone follow. handleConnectionResult is not
			// called, so no network is removed and no finish runnable is posted.
			AppUtils.dismissProgressDialog();
			errorMessage = "You are not in range of "
					+ activeConnection.getSsid();
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			signalDone();
		}
	}

	public void onWiFiScanComplete(List<String> aNetworkScanVector) {
	}

	@Override
	public void onWiFiTaskComplete(String aIsConnected) {
		AppUtils.dismissProgressDialog();
		networkId = wifiApi.networkId;
		if (aIsConnected != null) {
			if (aIsConnected.compareTo("NOTCONNECTED") == 0) {
				failureReason = EliteConnect
						.getInstance()
						.getContext()
						.getResources()
						.getString(
								StringResources.failed_to_connect_ssid);
				errorMessage = failureReason + " "
						+ settings.getString("ACTIVECONNECTION");
				EliteSession.eLog.error("StartupTaskConnection", errorMessage);
				// NETWORKID is stored on failure too, and handleConnectionResult then removes that
				// same network.
				settings.putInt("NETWORKID", networkId);
				handleConnectionResult(false);
			} else if (aIsConnected.compareTo("ALREADYCONNECTED") == 0) {
				handleConnectionResult(true);
			} else {
				Calendar endtime = Calendar.getInstance();
				EliteSession.eLog.debug("StartupTaskConnection", "connected End time "
						+ endtime.getTime());
				settings.putBoolean("ISCONNECTED", true);
				settings.putInt("NETWORKID", networkId);
				// Stored as Date.toString text in the device's local time.
				settings.putString("FULLSTARTUPTIME",
						endtime.getTime().toString());
				errorMessage = null;
				handleConnectionResult(true);
			}
			EliteSession.eLog.debug("StartupTaskConnection", aIsConnected);
		}
	}

}
