/*
 * Shows the terms text in a WebView and, when the user agrees while connected, runs a fixed chain
 * of server calls before opening the Wi-Fi dashboard: an optional reverse-geocode lookup, user
 * registration, location sync, Wi-Fi settings fetch and ad-mapping fetch. Each call is a
 * ConnectionManagerTask tagged with an integer id (8, 1, 3, 11, 7).
 * onConnectionManagerTaskComplete switches on that id and starts the next step, so the order lives
 * in the callback rather than in one method. Most failures and non-1 response codes jump straight
 * to navigateToDashboard, which stores status flags in preferences and finishes the screen. The
 * steps share progressDialog, subscriberData and registrationSuccess; separately, onResume asks
 * once for five runtime permissions on API 23 and above.
 */
package du.wifiuae.ae.activity.menu;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoAdMapping;
import com.welnolio.easyconnect.database.pojo.PojoConfigModelResponse;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseAdMapping;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseWiFiData;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.welnolio.easyconnect.database.pojo.PojoWiFiConnections;
import com.welnolio.easyconnect.database.pojo.PojoWiFiProfiles;
import com.elitecorelib.core.EliteSession;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ExtendedIntentFactory;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;
import unnamed.CustomTypefaceSpan;
import unnamed.AppUtility;
import unnamed.TermsRefreshRunnable;
import unnamed.ConnectionDatabase;

/**
 * Terms and Conditions screen
 */
public class TermAndCondition extends Activity implements View.OnClickListener,
		ConnectionManagerCallback {

	private WebView adWebView;
	private Button registerButton, cancelButton;
	private LinearLayout containerLayout;
	private WebView termsWebView;
	/**
	 * Built empty in initViews, filled by AppUtils.prepareSubscriber in registerUser and sent as
	 * JSON; after a successful registration the same object is written to the registration table.
	 */
	private PojoSubscriberData subscriberData;
	/**
	 * One dialog shared by every step: each request shows it and navigateToDashboard dismisses it,
	 * so it stays up across the whole chain of calls.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Launch intent, read in onCreate for the TERM_AND_CONDI_FIRST extra.
	 */
	private Intent intent;
	/**
	 * Holds the TERM_AND_CONDI_FIRST extra; only the value "true", in any letter case, keeps the
	 * agree/disagree container visible.
	 */
	private String termFirstExtra;
	/**
	 * Set to true in onResume or onRequestPermissionsResult once all five requested permissions
	 * are granted.
	 */
	private boolean permissionsGranted;
	/**
	 * Makes onResume issue the permission request at most once per instance; a recreated instance
	 * starts again from false.
	 */
	private boolean permissionsRequested;

    private final String logTag = "TermAndCondition";

    /**
     * Field initializer, so the preference store is fetched when the activity object is
     * constructed, before onCreate.
     */
    private PreferenceStore prefs = AppContext.getInstance().getPreferences();

    /**
     * Becomes true only when the registration response carries code 1; navigateToDashboard stores
     * it under REGSTATUS.
     */
    private boolean registrationSuccess = false;
    /**
     * Set in onStop so that the next onResume recreates the activity, which reruns onCreate and
     * picks up the current locale and layout direction.
     */
    private boolean recreateOnResume = false;


	/**
	 * Creates the subscriber object and the progress dialog, wires both buttons to onClick with
	 * the Panton typeface, and loads the localized terms page from the app assets into
	 * termsWebView.
	 */
	private void initViews() {
		subscriberData = new PojoSubscriberData();
		progressDialog = new ProgressDialog(this);
		/* layout object */
		containerLayout = (LinearLayout) findViewById(R.id.linearContainer);
		registerButton = (Button) findViewById(R.id.btnAgree);
		registerButton.setTypeface(AppUtility.getPantonTypeface());
		registerButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnDisAgree);
		cancelButton.setTypeface(AppUtility.getPantonTypeface());
		cancelButton.setOnClickListener(this);
		termsWebView = (WebView) findViewById(R.id.regTermsAndCon);
		/* to hide built in controller */
		termsWebView.getSettings().setBuiltInZoomControls(false);
		termsWebView.getSettings().setLoadWithOverviewMode(false);
		termsWebView.getSettings().setUseWideViewPort(false);
		// The Arabic locale loads the Arabic asset and any other locale loads the default one;
		// both decode as UTF-8.
		if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
			termsWebView.getSettings().setDefaultTextEncodingName("utf-8");
			termsWebView.loadUrl("file:///android_asset/termscondition_ar.html");
		} else {
			termsWebView.getSettings().setDefaultTextEncodingName("utf-8");
			termsWebView.loadUrl("file:///android_asset/TermsCondition.html");
		}
		termsWebView.setBackgroundColor(Color.TRANSPARENT);
		// onCreate sets the visibility again afterwards from the launch extra, so this value does
		// not last.
		containerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers the device with GCM using the sender id stored under GOOGLE_SENDER_ID; any
	 * exception is only logged, so the registration chain still goes on.
	 */
	private void registerGcm() {
		try {
			EliteSession.eLog.debug("TermAndCondition", " Request for GCM DEVICE ID");
			GCMRegistrar.register(EliteConnect.getInstance().getContext(),
                    prefs.getString("GOOGLE_SENDER_ID"));
		} catch (Exception e) {
			EliteSession.eLog.error("TermAndCondition",
					" Error Registration GCM id " + e.getMessage());
		}

	}

	/* start AddressLookup call */
	private void lookupAddress() {
		// GCM registration is started first, ahead of both the geocode request and the direct
		// registration path.
		registerGcm();
		// With a known location the URL ends in query parameters built from it, e.g. latitude 25.2
		// and longitude 55.3 give "?latlng=25.2,55.3&sensor=true"; with no location the geocode
		// step is skipped and registration starts at once.
		if (AppUtils.location != null) {
			String url = AppContext.getConfig().get("GEOCODEURL") + "?latlng="
					+ AppUtils.location.latitude + ","
					+ AppUtils.location.longitude + "&sensor=true";
			AppUtility.showProgressDialog(TermAndCondition.this, progressDialog,
					getResources().getString(R.string.sync),
					getResources().getString(R.string.please_wait), false);
			try {
				// Id 8 routes the reply to the first branch of onConnectionManagerTaskComplete,
				// which stores it in AppUtils.locationResponse and then calls registerUser.
				ConnectionManagerTask connectionManagerTask = new ConnectionManagerTask(
						this, 8);
				connectionManagerTask.execute("", url);

			} catch (Exception e) {
				EliteSession.eLog.debug(logTag, " Geolocation error "
						+ e.getMessage());
				EliteSession.eLog.error(logTag,
						"Get Geolocation error " + e.getMessage());
				AppUtility.dismissDialog(progressDialog);
				registerUser();
			}
		} else {
			EliteSession.eLog.debug(logTag,
					" Users current location not found, so address can not be obtained.");
			registerUser();
		}
	}

	/*
	 * Start Registration
	 */
	private void registerUser() {
		// When the stored deviceId is blank, the calling thread is blocked for 2 seconds; the
		// value is not checked again afterwards.
		if (prefs.getString("deviceId")
				.trim().compareTo("") == 0) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		// prepareSubscriber fills the subscriber fields, and registerWith is fixed afterwards so
		// it overrides whatever that call set.
		subscriberData = AppUtils.prepareSubscriber(subscriberData);
		subscriberData.setRegisterWith("Eliteconnect");

		try {
			AppUtility.showProgressDialog(TermAndCondition.this, progressDialog,
					getResources().getString(R.string.sync),
					getResources().getString(R.string.please_wait), false);
			Gson gson = new Gson();
			// Id 1 makes the callback parse a PojoConfigModelResponse; the request posts the
			// subscriber JSON to the monetization host plus "registerUserProfile".
			ConnectionManagerTask connectionTask = new ConnectionManagerTask(this,
					1);
			connectionTask.execute(
					gson.toJson(subscriberData),
					AppContext.getConfig().getSERVERHOSTMONETIZATION()
							+ "registerUserProfile");
		} catch (Exception e) {
			EliteSession.eLog.debug(logTag, " Registration request error "
					+ e.getMessage());
			// A task that fails to start counts as a failed registration, so REGSTATUS is stored
			// as false.
			registrationSuccess = false;
			navigateToDashboard();
		}
	}

	/**
	 * Second server step, reached only after registration succeeds; it posts the stored
	 * credentials so the callback with id 3 can refresh the local location table.
	 */
	private void syncLocation() {
		try {
			AppUtility.showProgressDialog(TermAndCondition.this, progressDialog,
					getResources().getString(R.string.sync),
					getResources().getString(R.string.please_wait), false);
			JSONObject jsonObjectSend = new JSONObject();
			// If either stored value is empty nothing is sent and the flow ends on the dashboard.
			if ((AppContext.getInstance().getPreferences()
					.getString("SecretKey").length() > 0)
					&& (prefs.getString(
							"userIdentity").length() > 0)) {
				try {
					jsonObjectSend.put("SecretKey", AppContext
							.getInstance().getPreferences()
							.getString("SecretKey"));
					jsonObjectSend.put("operatingSystem",
							"ANDROID");
					jsonObjectSend.put(
							"userIdentity",
							prefs.getString("userIdentity"));

					// Id 3 sends the reply to the location-sync branch, which then continues with
					// syncWifiSettings.
					ConnectionManagerTask connectionManagerTask = new ConnectionManagerTask(
							this, 3);
					connectionManagerTask
							.execute(jsonObjectSend.toString(), AppContext
									.getConfig()
									.getSERVERHOSTMONETIZATION()
									+ "syncLocation");

				} catch (Exception e) {
					EliteSession.eLog.error(logTag,
							" Error during registration1 " + e.getMessage());
					navigateToDashboard();
				}
			} else {
				navigateToDashboard();
			}
		} catch (Exception e) {
			EliteSession.eLog.error(logTag,
					" Error during registration2 " + e.getMessage());
			navigateToDashboard();
		}

	}

	/**
	 * Only when the wifiSetting preference equals "SERVER" are Wi-Fi profiles fetched; any other
	 * value skips straight to fetchAdvertisements.
	 */
	private void syncWifiSettings() {
		if (prefs.getString(
                "wifiSetting").compareTo("SERVER") == 0) {
			try {
				// When SecretKey or userIdentity is empty, no request is sent and the flow ends on
				// the dashboard.
				if ((AppContext.getInstance().getPreferences()
						.getString("SecretKey").length() > 0)
						&& (prefs.getString(
								"userIdentity").length() > 0)) {
					AppUtility.showProgressDialog(TermAndCondition.this,
							progressDialog,
							getResources().getString(R.string.sync),
							getResources().getString(R.string.please_wait),
							false);
					EliteSession.eLog.debug(
							logTag,
							" Calling module update service for WifiManagement");
					JSONObject jsonObjectSend;
					try {
						jsonObjectSend = new JSONObject();
						jsonObjectSend.put(
								"SecretKey",
								AppContext.getInstance()
										.getPreferences()
										.getString(
												"SecretKey"));
						jsonObjectSend.put("operatingSystem",
								"ANDROID");
						jsonObjectSend
								.put("userIdentity",
										prefs.getString(
												"userIdentity"));
						// Id 11 sends the reply to the Wi-Fi profile branch, which saves the
						// profiles and then calls fetchAdvertisements.
						ConnectionManagerTask connectionManagerTask = new ConnectionManagerTask(
								this, 11);
						connectionManagerTask
								.execute(jsonObjectSend.toString(), AppContext
										.getConfig()
										.getSERVERHOSTMONETIZATION()
										+ "getWifiData");

					} catch (Exception e1) {
						EliteSession.eLog.error(logTag,
								"Error onHandleIntent invoking service for getwifi data WifiManagement");
						EliteSession.eLog.error(logTag, e1.getMessage());
						navigateToDashboard();
					}
				} else {
					navigateToDashboard();
				}
			} catch (Exception e) {
				EliteSession.eLog.error(logTag, e.getMessage());
				navigateToDashboard();
			}
		} else {
			fetchAdvertisements();
		}
	}

	/**
	 * Last step before the dashboard: ad mappings already in the database are reused without a
	 * request; otherwise they are requested with id 7 and stored by the callback.
	 */
	private void fetchAdvertisements() {
		try {
			// The database is reopened here because earlier steps close it after writing.
			ConnectionDatabase.getInstance().reopen();
			if (ConnectionDatabase.getInstance().getAdMappings() != null
					&& ConnectionDatabase.getInstance().getAdMappings().size() != 0) {
				EliteSession.eLog.debug(logTag, "ADMAPPING IS ALREADY DONE ");
				// Cached mappings are pushed into EliteConnect, and the flow ends at once with no
				// network call.
				EliteConnect.getInstance().setAdMappings(
						ConnectionDatabase.getInstance()
								.getAdMappings());
				navigateToDashboard();
			} else {
				EliteSession.eLog.debug(logTag, "CaLLING ADVERTISEMENT SERVICE ");
				JSONObject jsonObjectSend = new JSONObject();
				try {
					jsonObjectSend.put("SecretKey", AppContext
							.getInstance().getPreferences()
							.getString("SecretKey"));
					jsonObjectSend.put("operatingSystem",
							"ANDROID");
					// Unlike the earlier requests, this body also carries the device category,
					// which the server pairs with each mapping.
					jsonObjectSend.put("deviceCategory",
							AppUtils.getDeviceCategory());
					jsonObjectSend
							.put("userIdentity", prefs.getString(
									"userIdentity"));
					ConnectionManagerTask connectionManagerTask = new ConnectionManagerTask(
							this, 7);
					connectionManagerTask
							.execute(jsonObjectSend.toString(), AppContext
									.getConfig()
									.getSERVERHOSTMONETIZATION()
									+ "getDynamicAdvertise");
				} catch (Exception e1) {
					EliteSession.eLog.error(logTag,
							"Error while fetching advertise data "
									+ e1.getMessage());
					navigateToDashboard();
				}
			}
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, "Error while doing admapping "
					+ e.getMessage());
			navigateToDashboard();
		}
	}

	/**
	 * End point of every path through the flow: it saves the status flags, closes the dialog,
	 * starts the dashboard as a fresh task and finishes this screen.
	 */
	private void navigateToDashboard() {

        // AUTOSTART and HOTSPOT_SYNC_STATUS are always reset to false here, while REGSTATUS
        // reflects the outcome of the registration request.
        prefs.putString(
                "SUCCESS", "SUCCESS");
        prefs.putBoolean("AUTOSTART", false);
        prefs.putBoolean(
                "REGSTATUS", registrationSuccess);
        prefs.putBoolean("HOTSPOT_SYNC_STATUS", false);
		AppUtility.dismissDialog(progressDialog);
		if (registrationSuccess)
			EliteSession.eLog.debug(logTag, "SyncDataServices Calling if Registration Successfully");
		Intent intent = ExtendedIntentFactory.createIntent(getApplicationContext(), WiFiDashboardActivity.class);
		// setFlags replaces any flags the factory put on the intent, and the later addFlags calls
		// build on top of that.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older devices rely on CLEAR_TOP and
		// NEW_TASK alone.
		if (Build.VERSION.SDK_INT >= 11) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}		
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View tap) {
		switch (tap.getId()) {
		case R.id.btnAgree:
			/* Login Button pressed */
			if (AppUtility.isConnectedToAdWifi()) {
				EliteSession.eLog.debug(logTag, " Internet connection available");
				EliteSession.eLog.debug(logTag, " Start registration process");
				int playServiceCheck = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(this);
				if (playServiceCheck == ConnectionResult.SUCCESS) {
					lookupAddress();
				} else {
					// When Play services are missing or out of date, only the platform error
					// dialog is shown, with request code 9001, and no registration step starts.
					GooglePlayServicesUtil.getErrorDialog(playServiceCheck,
							this, 9001)
							.show();
				}

			} else {
				EliteSession.eLog.debug(logTag,
						" Internet connection  not available skipping regisration and other process");
				navigateToDashboard();
			}
			break;
		// Disagree only shows a toast; the screen stays open and nothing is saved.
		case R.id.btnDisAgree:
			// cancel agreement
			Toast.makeText(this, getResources().getString(R.string.cancel_reg),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onConnectionManagerTaskComplete(String response, int responseId) {

		// The geocode branch does not check for null: a null reply is stored as it is and
		// registration still runs.
		if (responseId == 8) {
			EliteSession.eLog.debug(logTag, " User location response found");
			AppUtils.locationResponse = response;
			AppUtility.dismissDialog(progressDialog);
			registerUser();
		} else if ((response != null)
				&& (responseId == 1)) {
			// A blank registration reply leaves REGSTATUS false and ends the flow.
			if (response.trim().compareTo("") != 0) {
				AppUtility.dismissDialog(progressDialog);
				EliteSession.eLog.debug(logTag, " Registration response found "
						+ response);
				Gson gson = new Gson();
				PojoConfigModelResponse objPojoConfigModelResponse = null;
				try {
					objPojoConfigModelResponse = gson.fromJson(response,
							PojoConfigModelResponse.class);
					// Only response code 1 counts as success; a null config parse result throws
					// here and is handled by the catch as a failed registration.
					if (objPojoConfigModelResponse.getResponseCode() == 1) {
						/* in case value is one */
						EliteSession.eLog.debug(logTag,
								" registration response code  is 1");
						if (objPojoConfigModelResponse.getResponseData() != null)
							AppUtils.saveConfigData(objPojoConfigModelResponse
									.getResponseData());
						if (objPojoConfigModelResponse.getResponseMessage() != null)
							EliteSession.eLog.debug(
									logTag,
									" Response Message:  "
											+ objPojoConfigModelResponse
													.getResponseMessage()
													.toString());

						// Clearing the table before the insert leaves exactly one registration
						// row, the one just sent.
						ConnectionDatabase.getInstance().reopen();
						ConnectionDatabase.getInstance().clearTable(
								"registration");
						ConnectionDatabase.getInstance().insertRegistration(
								subscriberData);
						ConnectionDatabase.getInstance().close();
						registrationSuccess = true;
						syncLocation();

					} else {
						EliteSession.eLog.debug(logTag,
								" Registration Response code -1");
						registrationSuccess = false;
						navigateToDashboard();
					}
				} catch (Exception e) {
					EliteSession.eLog.error(logTag,
							" Error during registration3 " + e.getMessage());
					registrationSuccess = false;
					navigateToDashboard();
				}
			} else {
				EliteSession.eLog.warn(logTag,
						" Registration response not found "
                );
				navigateToDashboard();
			}
		} else if ((response != null)
				&& (responseId == 3)) {
			EliteSession.eLog.debug(logTag, " Sync Location response found");
			try {
				Gson gson = new Gson();
				PojoServiceResponseLocation pojoServiceLocation = gson.fromJson(
						response, PojoServiceResponseLocation.class);
				// A null parse result skips the table update but still goes on to the
				// callback-mode check and the Wi-Fi step.
				if (pojoServiceLocation != null) {
					if (pojoServiceLocation.getResponseCode() == 1) {
						// An empty location list leaves the stored locations as they were; a
						// non-empty one replaces the whole table.
						if (pojoServiceLocation
								.getResponseData() != null
								&& pojoServiceLocation.getResponseData().size() > 0) {
							EliteSession.eLog.debug(
									logTag,
									"BroadcastReceiver  onReceive SyncLocation Data Number of location found="
											+ pojoServiceLocation
													.getResponseData().size());
							ConnectionDatabase.getInstance().reopen();
							ConnectionDatabase.getInstance().clearTable(
									"location");
							for (int locationCount = 0; locationCount < pojoServiceLocation
									.getResponseData().size(); locationCount++) {
								PojoLocation locationObj = pojoServiceLocation
										.getResponseData().get(locationCount);
								ConnectionDatabase.getInstance()
										.insertLocation(
												locationObj.getLocationId(),
												locationObj.getLocationName(),
												locationObj.getLatitude(),
												locationObj.getLongitude(),
												locationObj.getRadius(),
												locationObj.getCategory(),
												locationObj
														.getLocationDescription(),
												locationObj.getZoneId(),
												locationObj.getParam1(),
												locationObj.getParam2());
							}
							ConnectionDatabase.getInstance().close();
							EliteSession.eLog.debug(logTag,
									"BroadcastReceiver  onReceive Location  inserted successfully..");
						}
					} else {
						EliteSession.eLog.debug(logTag,
								" Error during location sync, response code is not 1 ");
						navigateToDashboard();
						return;
					}
				}

				// When nfCallBackMode is "1", TermsRefreshRunnable is posted to the UI thread
				// before the Wi-Fi step starts.
				if (AppContext.getInstance().getPreferences().getString(
						"nfCallBackMode").compareTo("1") == 0) {
					this.runOnUiThread(new TermsRefreshRunnable(TermAndCondition.this));
					EliteSession.eLog.debug(
							logTag,
							"onReceive NFCALLBACKMODE value is 1 for time base call,scheduling location service call alarm, with given interval");
				}
				syncWifiSettings();
			} catch (Exception e) {
				EliteSession.eLog.error(logTag,
						" Exception while hotspot sync " + e.getMessage());
				navigateToDashboard();
			}
		} else if ((responseId == 11)
				&& (response != null)) {
			try {
				Gson gson = new Gson();
				PojoServiceResponseWiFiData wifiProfileData = gson.fromJson(
						response, PojoServiceResponseWiFiData.class);
				// A response code other than 1, or missing data, saves nothing but still goes on
				// to fetchAdvertisements.
				if (wifiProfileData.getResponseCode() == 1
						&& (wifiProfileData.getResponseData() != null)) {
					List<PojoWiFiProfiles> wifiProfiles = wifiProfileData
							.getResponseData();
					if (wifiProfiles.size() > 0) {
						EliteSession.eLog.debug(logTag,
								" WiFi  settings found from server "
										+ wifiProfiles.size());
						for (PojoWiFiProfiles profile : wifiProfiles) {
							EliteSession.eLog.debug(logTag, profile.getWifiSettingSet()
									.toString());
							AppUtils.saveWifiProfile(profile);
							for (PojoWiFiConnections wifiConnection : profile
									.getWifiSettingSet()) {
                                // Every connection writes the same key, so the last SSID wins: a
                                // profile listing SSIDs A then B leaves B stored.
                                prefs.putString(
                                        "@WiFi UAE",wifiConnection.getSsidName());
							}
							// Connections are saved per profile under its Android setting name,
							// after the profile itself is saved.
							AppUtils.saveWifiConnections(
									profile.getAndroidSettingName(),
									profile.getWifiSettingSet());

						}
					} else {
						EliteSession.eLog.debug(logTag,
								"Wifi settings from server is empty");
					}
				}
				fetchAdvertisements();
			} catch (Exception e) {
				EliteSession.eLog.error(logTag,
						" Error while parsing wifi configuration " + e.getMessage()
                );
				navigateToDashboard();
				// By this point navigateToDashboard has already dismissed the dialog, so this
				// second call repeats the dismissal.
				if (progressDialog != null) {
					AppUtility.dismissDialog(progressDialog);
				}
			}
		} else if (response != null
				&& responseId == 7) {
			EliteSession.eLog.debug(logTag, "AdMapping " + response);
			try {
				if (response != null && response.trim().compareTo("") != 0) {
					Gson gson = new Gson();
					PojoServiceResponseAdMapping objPojoServiceResponseAdMapping = gson
							.fromJson(response,
									PojoServiceResponseAdMapping.class);
					// Mappings are stored only for response code 1 with a non-empty list; they are
					// inserted without clearing the table first, then read back into EliteConnect.
					if (objPojoServiceResponseAdMapping.getResponseCode() == 1) {/* check Response code is 1 */
						if (objPojoServiceResponseAdMapping.getResponseData() != null
								&& objPojoServiceResponseAdMapping
										.getResponseData().size() > 0) {
							for (int x = 0; x < objPojoServiceResponseAdMapping
									.getResponseData().size(); x++) {
								PojoAdMapping objPojoAdMapping = objPojoServiceResponseAdMapping
										.getResponseData().get(x);
								ConnectionDatabase
										.getInstance()
										.insertAdMapping(
												objPojoAdMapping
                                                        .getScreenLocation(),
												objPojoAdMapping
                                                        .getDeviceCatagory(),
												objPojoAdMapping
                                                        .getInvocationCode(),
												objPojoAdMapping
                                                        .getScreenName());
							}
							EliteConnect
									.getInstance()
									.setAdMappings(
											ConnectionDatabase
													.getInstance()
													.getAdMappings());
						}
					}
				}
				// The database is closed whether or not mappings were stored, and the flow then
				// ends on the dashboard.
				ConnectionDatabase.getInstance().close();
				navigateToDashboard();
			} catch (Exception e) {
				EliteSession.eLog.debug(logTag,
						"Ad Mapping Parsing Error" + e.getMessage());
				navigateToDashboard();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout direction can be set only from API 17, and it is applied before the content view
		// is inflated.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			} else {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		setContentView(R.layout.terms_condition);
		super.onCreate(savedInstanceState);

		/* set actionbar */
		SpannableString s = new SpannableString(getResources().getString(
				R.string.title_terms_condition));
		s.setSpan(new CustomTypefaceSpan(AppContext
				.getInstance().getContext(),
				"panton_regular.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setTitle(s);

		initViews();

		// Marks this screen as active; onResume sets the flag again and onStop clears it.
		FeatureFlags.flags.put("TERMS_AND_CONDITION", true);
		/* call advertisement utility */
		AppUtility.loadAdvertisement(adWebView, this,
				this, "TERMS_AND_CONDITION");
		/* get intent obj */
		intent = getIntent();

		/* first time */
		termFirstExtra = intent.getStringExtra("TERM_AND_CONDI_FIRST");
		// When the extra is missing, or is anything but "true", the agree/disagree buttons are
		// hidden and the page shows only the terms.
		if (termFirstExtra != null
				&& termFirstExtra.equalsIgnoreCase("true")) {
			containerLayout.setVisibility(View.VISIBLE);
		} else {
			containerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// Both storage permissions start as granted so the map has an entry for them even
				// when they are absent from the result arrays; the other three start as denied, so
				// empty arrays (a cancelled request) count as a denial.
				Map<String, Integer> perms = new HashMap<>();
				// Initial
				perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);
				perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
				perms.put(Manifest.permission.READ_SMS, PackageManager.PERMISSION_DENIED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);
				// Check that all requested permissions were granted
				if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
					permissionsGranted = true;
					EliteSession.eLog.debug(logTag, "Permission Grandted");

				}
				else {
					Toast.makeText(TermAndCondition.this, "Wi-Fi Automation does not work, if you have denied this permission", Toast.LENGTH_SHORT).show();


				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("TERMS_AND_CONDITION", true);

		// recreate() schedules a new instance whose fields start again from their initial values,
		// and the rest of this method still runs on the current one.
		if (recreateOnResume) {
		    recreateOnResume = false;
		    recreate();
        }

		// Runtime permission checks exist only from API 23; below that, permissions are granted at
		// install time and nothing is asked.
		if (Build.VERSION.SDK_INT >= 23) {

			int readState = ContextCompat.checkSelfPermission(TermAndCondition.this, Manifest.permission.READ_EXTERNAL_STORAGE);
			int writeState = ContextCompat.checkSelfPermission(TermAndCondition.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int locationState = ContextCompat.checkSelfPermission(TermAndCondition.this, Manifest.permission.ACCESS_COARSE_LOCATION);
			int phoneState = ContextCompat.checkSelfPermission(TermAndCondition.this, Manifest.permission.READ_PHONE_STATE);
			int smsState = ContextCompat.checkSelfPermission(TermAndCondition.this, Manifest.permission.READ_SMS);

			EliteSession.eLog.debug(logTag, " Manifest.permission.READ_EXTERNAL_STORAGE " + readState);
			EliteSession.eLog.debug(logTag, " Manifest.permission.WRITE_EXTERNAL_STORAGE " + writeState);
			EliteSession.eLog.debug(logTag, " Manifest.permission.ACCESS_COARSE_LOCATION " + locationState);
			EliteSession.eLog.debug(logTag, " Manifest.permission.READ_PHONE_STATE " + phoneState);
			EliteSession.eLog.debug(logTag, " Manifest.permission.READ_SMS " + smsState);

			if (readState == PackageManager.PERMISSION_GRANTED && writeState == PackageManager.PERMISSION_GRANTED
					&& locationState == PackageManager.PERMISSION_GRANTED && phoneState == PackageManager.PERMISSION_GRANTED
					&& smsState == PackageManager.PERMISSION_GRANTED) {

				permissionsGranted = true;
			}
			// Asks for all five permissions when any one is missing, once per screen: the resume
			// that follows a denial does not ask again.
			if (!permissionsRequested && (readState != PackageManager.PERMISSION_GRANTED || writeState != PackageManager.PERMISSION_GRANTED
					|| locationState != PackageManager.PERMISSION_GRANTED || phoneState != PackageManager.PERMISSION_GRANTED
					|| smsState != PackageManager.PERMISSION_GRANTED)) {
				//Ask the permission
					permissionsRequested = true;

					// Uses request code 1, which onRequestPermissionsResult checks before reading
					// the results.
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION
							, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS}, 1);




			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("TERMS_AND_CONDITION", false);
		// Makes the next onResume rebuild the activity, so a return from the background shows a
		// fresh copy of the screen.
		recreateOnResume = true;
		EliteSession.eLog.debug(logTag, " >>>>>>>>>>>>>>>>>>>> stop call");
	}
}
