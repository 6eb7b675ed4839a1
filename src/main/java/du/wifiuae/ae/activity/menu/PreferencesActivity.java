/*
 * Settings screen that binds Wi-Fi, notification, location-tracking, auto-start, signal-assistance
 * and battery-threshold controls to stored preferences, and gives each control its own listener
 * object in onCreate. The activity is also the callback target for its asynchronous work. The
 * Wi-Fi range check reports to isWiFiInRange, which starts a connection whose outcome arrives in
 * onWiFiTaskComplete. syncLocation posts a request whose reply arrives in
 * onConnectionManagerTaskComplete with method type 3 and rewrites the local location table. The
 * level-editing screens come back through onActivityResult to refresh their summary text. One
 * ProgressDialog, created in onCreate, is shared by these flows.
 */
package du.wifiuae.ae.activity.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation;
import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.api.IWiFiConfiguration;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;
import com.welnolio.easyconnect.task.receiver.BatteryReceiver;
import com.google.gson.Gson;

import du.wifiuae.ae.R;

import java.util.List;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;
import unnamed.AppUtility;
import unnamed.ConnectivityChecker;
import unnamed.NotificationToggleListener;
import unnamed.BatteryThresholdOpenListener;
import unnamed.PreferencesAppNameToastRunnable;
import unnamed.PreferencesToastRunnable;
import unnamed.PreferencesOutOfRangeToastRunnable;
import unnamed.PreferencesRefreshRunnable;
import unnamed.TrackLocationToggleListener;
import unnamed.WifiToggleClickListener;
import unnamed.LanguageSelectionClickListener;
import unnamed.PreferencesActionClickListener;
import unnamed.AutoStartToggleListener;
import unnamed.SignalAssistanceToggleListener;
import unnamed.SignalAssistanceOpenListener;
import unnamed.BatteryAssistanceToggleListener;
import unnamed.ConnectionDatabase;

/**
 * Implements the Wi-Fi task and connection-manager callbacks itself, so the activity can be passed
 * as the listener to connectToWiFi and to ConnectionManagerTask.
 */
public class PreferencesActivity extends Activity implements
		View.OnClickListener, OnWiFiTaskCompleteListner,
		ConnectionManagerCallback {

	private final String logTag = "PreferencesActivity";
	private CheckBox wifiCheckBox = null;
	private ToggleButton notificationToggle = null;

	private ToggleButton trackLocationToggle = null;

	private Button languageButton = null;

	private Button syncButton = null;

	private RelativeLayout signalLayout = null;

	private TextView signalLevelText = null;

	private TextView batteryLevelText = null;
	private CheckBox autoStartCheckBox = null;
	private CheckBox signalAssistanceCheckBox = null;

	private CheckBox batteryThresholdCheckBox = null;

	private TextView wifiStatusText = null;
	/**
	 * Built with this activity when the object is constructed; isWiFiInRange calls its
	 * connectToWiFi with this activity as both context and completion listener.
	 */
	private final IWiFiConfiguration wifiConfiguration = new EliteWiFiAPI(this);
	private ProgressDialog progressDialog = null;
	private WebView webView = null;
	/**
	 * Read from the EliteConnect singleton at construction; onCreate only asks it whether Wi-Fi is
	 * currently enabled.
	 */
	private WifiManager wifiManager = EliteConnect.getInstance().getWifiManager();

	private CheckBox selectedCheckBox = null;

	/**
	 * Empty; the sync reply is handled in onConnectionManagerTaskComplete.
	 */
	@Override
	public void getResponseData(String strResponse) {
	}

	/**
	 * Range-check result. The dialog is dismissed first so that, when in range, it can be shown
	 * again with the connecting text; when out of range only a toast is posted to the UI thread.
	 */
	@Override
	public void isWiFiInRange(boolean bStatus) {
		AppUtility.dismissDialog(progressDialog);
		EliteSession.eLog.debug(logTag, " WiFI range status is= " + bStatus);
		if (bStatus) {
			try {
				PojoConnection connection = new PojoConnection();
				// The SSID is read from the preference stored under the key "@WiFi UAE"; when that
				// value is empty, the key text itself is used as the SSID.
				if (preferenceStore.getString("@WiFi UAE").length() > 0) {
					connection.setSsid(preferenceStore
							.getString("@WiFi UAE"));
				} else {
					connection.setSsid("@WiFi UAE");
				}
				connection.setSecurity("OPEN");
				AppUtility
						.showProgressDialog(this,
								progressDialog,
								getResources().getString(
										R.string.loadingtext),
								getResources().getString(R.string.progress),
								false);
				// This activity is passed as the listener, so the outcome arrives in
				// onWiFiTaskComplete, which dismisses the dialog shown just above.
				wifiConfiguration.connectToWiFi(this, connection, this, false,
						false);
			} catch (Exception e) {
				AppUtility.dismissDialog(progressDialog);
				EliteSession.eLog.error(logTag,
						"Error while cheking wifi range " + e.getMessage());
			}

		} else {
			runOnUiThread(new PreferencesOutOfRangeToastRunnable(this));
		}

	}

	/**
	 * Does nothing; each view in onCreate gets its own listener object rather than this activity.
	 */
	@Override
	public void onClick(View view) {
	}

	@Override
	public void onConnectionManagerTaskComplete(String strResponse,
			int methodType) {
		// Only non-null replies of method type 3, the type syncLocation sends, are handled; any
		// other call returns without touching the UI.
		if ((strResponse != null) && (methodType == 3)) {
			EliteSession.eLog.debug(logTag,
					" Sync Location response found");
			try {
				Gson gson = new Gson();
				// Gson maps the JSON text onto the response object; malformed JSON throws and ends
				// in the catch below, which dismisses the dialog.
				PojoServiceResponseLocation pojoServiceResponseLocation = gson
						.fromJson(strResponse,
								PojoServiceResponseLocation.class);
				if (pojoServiceResponseLocation != null) {

					// Response code 1 is the success case; any other code only logs and dismisses
					// the dialog.
					if (pojoServiceResponseLocation.getResponseCode() == 1) {
						if (pojoServiceResponseLocation.getResponseData() != null
								&& pojoServiceResponseLocation
										.getResponseData().size() > 0) {
							EliteSession.eLog.debug(
									logTag,
									"BroadcastReceiver  onReceive SyncLocation Data Number of location found="
											+ pojoServiceResponseLocation
													.getResponseData().size());

							// The table is reopened, fully cleared and then refilled, so once the
							// loop completes it holds exactly the entries of this reply: a reply
							// listing 12 locations replaces whatever was stored with those 12
							// rows.
							ConnectionDatabase.getInstance().reopen();
							ConnectionDatabase.getInstance().clearTable(
									"location");
							for (int i = 0; i < pojoServiceResponseLocation
									.getResponseData().size(); i++) {
								PojoLocation pojoLocation = pojoServiceResponseLocation
										.getResponseData().get(i);
								ConnectionDatabase
										.getInstance()
										.insertLocation(
												pojoLocation.getLocationId(),
												pojoLocation.getLocationName(),
												pojoLocation.getLatitude(),
												pojoLocation.getLongitude(),
												pojoLocation.getRadius(),
												pojoLocation.getCategory(),
												pojoLocation
														.getLocationDescription(),
												pojoLocation.getZoneId(),
												pojoLocation.getParam1(),
												pojoLocation.getParam2());

							}
							// The HOTSPOT_SYNC_STATUS flag is set to true only on this path, where
							// at least one location was written.
							ConnectionDatabase.getInstance().close();
							EliteSession.eLog.debug(
									logTag,
									"BroadcastReceiver  onReceive Location  inserted successfully..");
							if (progressDialog != null) {

								AppUtility.dismissDialog(progressDialog);
							}
							preferenceStore
									.putBoolean("HOTSPOT_SYNC_STATUS", true);
							Toast.makeText(this,
									getString(R.string.locationinserted),
									Toast.LENGTH_LONG).show();
						} else {
							// A success code with a missing or empty list keeps the existing
							// location table and leaves the sync flag alone.
							AppUtility.dismissDialog(progressDialog);
						}

						// Runs for every success code, with or without data: when the stored
						// nfCallBackMode is "1", a refresh runnable is posted to the UI thread.
						if (pojoServiceResponseLocation != null
								&& AppContext.getInstance().getPreferences().getString("nfCallBackMode") != null
								&& AppContext.getInstance().getPreferences().getString("nfCallBackMode").equals("1")) {

							runOnUiThread(new PreferencesRefreshRunnable(this));
							EliteSession.eLog.debug(
									logTag,
									"onReceive NFCALLBACKMODE value is 1 for time base call,scheduling location service call alarm, with given interval");

						}

					} else {
						EliteSession.eLog
								.debug(logTag,
										" Error during location sync, response code is not 1 ");
						if (progressDialog != null) {

							AppUtility.dismissDialog(progressDialog);
						}
					}

				} else {
					// A null parse result is treated like an unreachable server: a stored server
					// message is preferred, and the bundled string is the fallback, as in the
					// unreachable branch of syncLocation.
					if (preferenceStore
							.getString("serverUnreachbleMessage")
							.length() > 0) {
						EliteSession
								.eLog
								.debug(logTag,
										"Server unrechable message of the server shown");
						Toast.makeText(
								this,
								preferenceStore
										.getString("serverUnreachbleMessage"),
								Toast.LENGTH_LONG).show();
					} else {
						EliteSession
								.eLog
								.debug(logTag,
										"Server unrechable message of the server not available, local message shown");
						Toast.makeText(this,
								getString(R.string.coreservicenotconfigured),
								Toast.LENGTH_LONG).show();
					}
					EliteSession.eLog
							.debug(logTag,
									" Timeout during location sync, response code is not 1 ");
					if (progressDialog != null) {

						AppUtility.dismissDialog(progressDialog);
					}
				}
			} catch (Exception e) {
				EliteSession.eLog.error(logTag,
						" Exception while hotspot sync " + e.getMessage());
				if (progressDialog != null) {

					AppUtility.dismissDialog(progressDialog);
				}

			}
		}
	}

	/**
	 * Rebuilds a summary line after a level screen returns: request 30 for the signal level, 40
	 * for the battery threshold. resultCode and data are not checked, so the text is rebuilt even
	 * when the screen was left without saving.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30) {
			int level = preferenceStore.getInt("REQUIREDSIGNALLEVEL");
			// A stored 0 means unset and shows the fixed "-30dbm ." text; any other value, for
			// example 45, is formatted into the same message.
			if (level == 0) {

				signalLevelText.setText(String.format(
						getResources().getString(
								R.string.signallevelmessage), "-30dbm .")
						+ getResources().getString(R.string.clicktoedit));

			} else {
				signalLevelText.setText(String.format(
						getResources().getString(
								R.string.signallevelmessage), level)
						+ getResources().getString(R.string.clicktoedit));

			}

		}

		if (requestCode == 40) {
			int progress = preferenceStore.getInt("PROGRESS_BATTERY");
			// Same rule for the battery: 0 shows " 30% .", and a stored 20 shows "20 % .".
			if (progress == 0) {

				batteryLevelText.setText(String.format(
						getResources().getString(R.string.batterythresoldis),
						" 30% .")
						+ getResources().getString(R.string.clicktoedit));

			} else {
				batteryLevelText.setText(String.format(
						getResources().getString(R.string.batterythresoldis),
						progress + " % .")
						+ getResources().getString(R.string.clicktoedit));

			}

		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private boolean active = false;

	/**
	 * Captured once when the activity object is built; the static getPreferenceStore accessor
	 * returns this same reference.
	 */
	private PreferenceStore preferenceStore = AppContext.getInstance().getPreferences();

	/**
	 * Starts a location sync. ConnectivityChecker.isReachable is called with the configured
	 * CONNECTIVITYPROBEURL, and only when it returns true are the progress dialog and request
	 * sent; the reply comes back asynchronously.
	 */
	private void syncLocation() {
		try {
			// The progress dialog opens only when the server is reachable. If the credential check
			// fails, no request is sent and the dialog is closed again.
			if(ConnectivityChecker.isReachable(AppContext.getConfig().get("CONNECTIVITYPROBEURL"))){ 
			AppUtility.showProgressDialog(
					this,
					progressDialog,
					getResources().getString(R.string.syncinglocation),
					getResources().getString(R.string.progress), false);
			// The request body carries the stored SecretKey, the fixed operatingSystem value
			// ANDROID and the stored userIdentity; it is sent to the configured monetization host
			// with "syncLocation" appended.
			JSONObject jsonObject = new JSONObject();
			if (AppContext.getInstance().getPreferences().getString("SecretKey").length() > 0
					&& preferenceStore
							.getString("userIdentity").length() > 0) {
				try {
					jsonObject
							.put("SecretKey",
									AppContext
											.getInstance()
											.getPreferences()
											.getString("SecretKey"));
					jsonObject.put("operatingSystem",
							"ANDROID");
					jsonObject
							.put("userIdentity",
									preferenceStore
											.getString("userIdentity"));

					// Method type 3 routes the reply to the sync branch of
					// onConnectionManagerTaskComplete.
					new ConnectionManagerTask(PreferencesActivity.this,
							3).execute(jsonObject
							.toString(), AppContext.getConfig().getSERVERHOSTMONETIZATION()
							+ "syncLocation");

				} catch (Exception e) {
					EliteSession.eLog.error(logTag,
							" Error during registration1 " + e.getMessage());
					if (progressDialog != null) {

						AppUtility.dismissDialog(progressDialog);
					}

				}
			} else {
				EliteSession.eLog.debug(logTag, "Secret key or user identity not stored");
				AppUtility.dismissDialog(progressDialog);
			}
			}else{
				// Unreachable: no dialog was shown, so only a toast appears, with the stored
				// server message when there is one and the bundled string otherwise.
				if(preferenceStore.getString("serverUnreachbleMessage")
						.length()>0){
					EliteSession.eLog.debug(logTag, "Server unrechable message of the server shown");
					Toast.makeText(this,preferenceStore.getString("serverUnreachbleMessage"),
							Toast.LENGTH_LONG).show();
				}else{
				EliteSession.eLog.debug(logTag, "Server unrechable message of the server not available, local message shown");
				Toast.makeText(this,
						getString(R.string.coreservicenotconfigured),
						Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Any exception outside request building, including one from the reachability check,
			// is logged, and the dialog is dismissed if it exists.
			EliteSession.eLog.error(logTag,
					" Error during registration2 " + e.getMessage());
			if (progressDialog != null) {

				AppUtility.dismissDialog(progressDialog);
			}

		}

	}

	/**
	 * These static accessors expose the private status text, the sync method and the preference
	 * store to code that holds a reference to this activity.
	 */
	public static TextView getWifiStatusText(PreferencesActivity preferencesActivity) {
		return preferencesActivity.wifiStatusText;
	}

	public static void triggerSyncLocation(PreferencesActivity preferencesActivity) {
		preferencesActivity.syncLocation();
	}

	public static PreferenceStore getPreferenceStore(PreferencesActivity preferencesActivity) {
		return preferencesActivity.preferenceStore;
	}

	/**
	 * Only the exact, case-sensitive strings CONNECTED and ALREADYCONNECTED count as success and
	 * post the app-name toast; null or any other status posts the other toast.
	 */
	@Override
	public void onWiFiTaskComplete(String strConnectionStatus) {
		EliteSession.eLog.debug(logTag,
				" FInal Connection  status " + strConnectionStatus);
		AppUtility.dismissDialog(progressDialog);
		if (strConnectionStatus != null
				&& (strConnectionStatus.compareTo("CONNECTED") == 0 || strConnectionStatus
						.compareTo("ALREADYCONNECTED") == 0)) {
			runOnUiThread(new PreferencesAppNameToastRunnable(this));
		} else {
			runOnUiThread(new PreferencesToastRunnable(this));
		}
	}

	/**
	 * Empty; nothing in this class requests a scan.
	 */
	@Override
	public void onWiFiScanComplete(List<String> arrStrings) {
	}

	private BatteryReceiver batteryReceiver = new BatteryReceiver();

	/**
	 * Set on every onStop and cleared by the next onResume, so a screen that was hidden is rebuilt
	 * when shown again.
	 */
	private boolean recreatePending = false;

	/**
	 * Each control is given its stored or live value before its listener is attached, so setting
	 * the initial state does not fire the toggle listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setLayoutDirection exists from API 17 on; older devices keep the default direction.
		// Right-to-left is used when the locale is the same object as AppConstants.arabicLocale.
		if (Build.VERSION.SDK_INT >= 17) {
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			else
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		setContentView(R.layout.menu_preferences);
		// super.onCreate runs after setContentView here.
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.preferences));
		progressDialog = new ProgressDialog(PreferencesActivity.this);

		// Set here and in onResume, cleared in onStop, so it reads true while this screen is in
		// the foreground.
		FeatureFlags.flags.put("PREFERENCE", true);
		AppUtility.loadAdvertisement(webView, PreferencesActivity.this,
				PreferencesActivity.this, "PREFERENCE");

		wifiCheckBox = (CheckBox) findViewById(R.id.preferences_wifi_checkbox);
		// Shows the live Wi-Fi state rather than a stored preference; the status text below
		// follows this box.
		wifiCheckBox.setChecked(wifiManager.isWifiEnabled());
		notificationToggle = (ToggleButton) findViewById(R.id.preferences_notification_toggle);
		trackLocationToggle = (ToggleButton) findViewById(R.id.preferences_locationupdate_toggle);
		// An empty stored value counts as ENABLE, so both toggles start on until another value is
		// stored; any other value turns them off.
		if (preferenceStore.getString("APPLICATION_NOTIFICATION")
				.compareTo("") == 0
				|| preferenceStore
						.getString("APPLICATION_NOTIFICATION")
						.compareTo("ENABLE") == 0) {
			notificationToggle.setChecked(true);
		} else {
			notificationToggle.setChecked(false);
		}
		notificationToggle
				.setOnCheckedChangeListener(new NotificationToggleListener(
						this));

		if (preferenceStore.getString("TRACK_LOCATION")
				.compareTo("") == 0
				|| preferenceStore.getString("TRACK_LOCATION")
						.compareTo("ENABLE") == 0) {
			trackLocationToggle.setChecked(true);
		} else {
			trackLocationToggle.setChecked(false);
		}
		trackLocationToggle
				.setOnCheckedChangeListener(new TrackLocationToggleListener(
						this));

		wifiStatusText = (TextView) findViewById(R.id.preferences_wifi_temportable_link);
		if (wifiCheckBox.isChecked()) {
			wifiStatusText.setText(getResources().getString(
					R.string.wifi_status_on));
		} else {
			wifiStatusText.setText(getResources().getString(
					R.string.wifi_status_off));
		}
		wifiCheckBox.setOnClickListener(new WifiToggleClickListener(this));

		languageButton = (Button) findViewById(R.id.share_contact_us_button);
		languageButton.setTypeface(AppUtility.getPantonTypeface());
		languageButton
				.setOnClickListener(new LanguageSelectionClickListener(this));
		syncButton = (Button) findViewById(R.id.help_button);
		syncButton.setTypeface(AppUtility.getPantonTypeface());
		syncButton.setOnClickListener(new PreferencesActionClickListener(this));

		autoStartCheckBox = (CheckBox) findViewById(R.id.autostart_checkbox);
		autoStartCheckBox.setChecked(preferenceStore
				.getBoolean("AUTOSTART"));
		autoStartCheckBox.setOnClickListener(new AutoStartToggleListener(this));

		signalAssistanceCheckBox = (CheckBox) findViewById(R.id.signalassistance_toogle_checkbox);
		signalAssistanceCheckBox.setChecked(preferenceStore
				.getBoolean("ISSIGNALASSISTANCE"));
		signalAssistanceCheckBox
				.setOnClickListener(new SignalAssistanceToggleListener(this));

		signalLayout = (RelativeLayout) findViewById(R.id.signalassistance_level_layout);
		signalLayout
				.setOnClickListener(new SignalAssistanceOpenListener(this));
		signalLevelText = (TextView) findViewById(R.id.signalassistance_level_text);

		// Unlike onActivityResult, this first text uses other string resources and formats the
		// stored int as is, so an unset level shows 0.
		signalLevelText
				.setText(String.format(
						getResources().getString(
								R.string.use_withsignal),
						preferenceStore
								.getInt("REQUIREDSIGNALLEVEL"))
						+ " "
						+ getResources().getString(R.string.preference_edit));

		batteryThresholdCheckBox = (CheckBox) findViewById(R.id.batteryassistance_checkbox);
		batteryThresholdCheckBox.setChecked(preferenceStore
				.getBoolean("ISBETTERYTHRESHOLDENABLE"));
		batteryThresholdCheckBox
				.setOnClickListener(new BatteryAssistanceToggleListener(this));

		final RelativeLayout batteryLayout = (RelativeLayout) findViewById(R.id.batteryassistance_level_layout);
		batteryLayout.setOnClickListener(new BatteryThresholdOpenListener(this));
		batteryLevelText = (TextView) findViewById(R.id.batteryassistance_level_text);
		// The battery text likewise shows the raw stored value, 0 when unset, followed by " %. ".
		batteryLevelText
				.setText(String.format(
						getResources().getString(R.string.preference_battery),
						preferenceStore
								.getInt("PROGRESS_BATTERY"))
						+ " %. "
						+ getResources().getString(R.string.preference_edit));

	}

	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("PREFERENCE", true);
		// recreate() restarts the activity so onCreate reads every stored value again; the new
		// instance starts with recreatePending false, so it does not recreate again.
		if (recreatePending) {
			recreatePending = false;
			recreate();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("PREFERENCE", false);
		recreatePending = true;
		EliteSession.eLog.debug(logTag, " >>>>>>>>>>>>>>>>>>>> stop call");
	}
}
