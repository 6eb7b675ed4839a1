/*
 * Runs the countdown screen for a complimentary Wi-Fi session and lets the user end it. onCreate
 * picks a five-minute or one-hour countdown from the shared EliteConnect expiry marker and from
 * elapsed times kept in PreferenceStore, then starts a LogoutCountDownTimer that is given this
 * activity. A button press sends a logout request (service code 14), and getResponseMap handles
 * each reply by code: an expired session that was not ended through the premium button chains 14,
 * then subscriber data (12), then login (13) to start a new hour, while any other successful
 * logout returns to the dashboard. onPause, onBackPressed and onResume save timestamps and rebuild
 * the screen, so the countdown survives leaving and returning. The static accessors at the end let
 * code holding this activity read the timer view and button and set remainingTime and
 * sessionExpired.
 */
package du.wifiuae.ae.activity.freewifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.services.SyncDataService;
import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;
import com.google.android.gcm.GCMRegistrar;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.AppUtility;
import unnamed.LogoutCountDownTimer;

/**
 * Serves as the click listener for both buttons and as the listener that receives every SMP API
 * reply through getResponseMap and getPackageList.
 */
public class WiFiLogoutActivity extends BaseActivity implements View.OnClickListener, OnEliteSMPTaskCompleteListner {

	private Context context;
	private WebView webView;
	private Button actionButton, secondaryButton;
	private Intent launchIntent;
	private final String logTag = "WiFiLogoutActivity";
	private TextView timerView;
	/**
	 * All durations are in milliseconds; remainingTime changes only through setRemainingTime and
	 * is written to preferences on pause and on back.
	 */
	private long timerDuration = 0, loginTime = 0, elapsedTime = 0, remainingTime = 0;
	private ProgressDialog progressDialog;
	private CountDownTimer countDownTimer;
	private String loginFreeMode;
	private IEliteSMPAPI smpApi;
	private PreferenceStore prefs = AppContext.getInstance().getPreferences();
	/**
	 * fiveMinuteTimer and oneHourTimer choose the reply path after a logout, wasStopped makes
	 * onResume rebuild the screen, and premiumSelected stops a relogin after a premium-button
	 * logout.
	 */
	private boolean sessionExpired = false, logoutInProgress = false, fiveMinuteTimer = false, oneHourTimer = false,
			wasStopped = false, premiumSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setting a layout direction needs API 17, so older devices keep the default direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			} else {
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}

		// The layout is set before super.onCreate, so the views already exist when BaseActivity's
		// onCreate runs.
		super.setContentView(R.layout.wifi_logout);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.button_Logout));

		// Must run before any startTimer call, because startTimer and the expiry branches write to
		// actionButton and timerView.
		initViews();
		// Fetching advertisement if ad is available load the ad into webview
		FeatureFlags.flags.put("FREE_LOGOUT", true);
		AppUtility.loadAdvertisement(webView, WiFiLogoutActivity.this, this, "FREE_LOGOUT");
		/**
		 * Check Free wifi option selected or premium wifi
		 */
		launchIntent = getIntent();
		// Once a relogin has continued the session, the shared marker is kept and the launch
		// intent's value is ignored, so a rebuilt screen stays on the one-hour path.
		if (!EliteConnect.getInstance().sessionContinued) {
			EliteConnect.getInstance().expiryTimer = launchIntent.getStringExtra("EXPRIEYTIMER");
		}
		// Five-minute session. A nonzero IS_RESUME_TIME holds the milliseconds already used before
		// a rebuild, so for example 120000 used gives 300000 - 120000 = 180000 ms, or three
		// minutes, left; it is reset to 0 so the next fresh entry starts a full period.
		if (EliteConnect.getInstance().expiryTimer != null && EliteConnect.getInstance().expiryTimer.equalsIgnoreCase("EXPRIER")) {
			if (prefs.getLong("IS_RESUME_TIME") != 0L) {
				try {
					fiveMinuteTimer = true;
					timerDuration = 300000L;
					long timeLeft = (timerDuration - prefs.getLong("IS_RESUME_TIME"));
					EliteSession.eLog.info(logTag, "timer quotaaa  " + timerDuration + "  " + timeLeft);
					prefs.putLong("IS_RESUME_TIME", 0L);
					startTimer(timeLeft);

				} catch (NumberFormatException e) {
					EliteSession.eLog.error(logTag, e.getMessage());
				}
			} else {
				// A fresh five-minute start records the mode and schedules the logout alarm, which
				// performLogout and the logout reply cancel.
				prefs.putString("LOGIN_FREE", "fiveMinutes");
				fiveMinuteTimer = true;
				timerDuration = 300000L;
				startTimer(timerDuration);

				// Setting logout alarm for 5 mins interval
				AppUtility.scheduleLogoutAlarm(this);
			}
		} else if (EliteConnect.getInstance().expiryTimer != null
				&& EliteConnect.getInstance().expiryTimer.equalsIgnoreCase("EXPRIERNOT")) {
			// One-hour session resumed after a rebuild, for example 600000 ms used leaves 3600000
			// - 600000 = 3000000 ms, or 50 minutes.
			if (prefs.getLong("IS_RESUME_TIME") != 0L) {
				try {
					fiveMinuteTimer = false;
					timerDuration = 3600000L;
					long timeLeft = (timerDuration - prefs.getLong("IS_RESUME_TIME"));
					EliteSession.eLog.info(logTag, "timer quotaaa  " + timerDuration + "  " + timeLeft);
					prefs.putLong("IS_RESUME_TIME", 0L);
					startTimer(timeLeft);
				} catch (NumberFormatException e) {
					EliteSession.eLog.error(logTag, e.getMessage());
				}

			} else {
				// A continued session measures the time used from IS_LOGIN_TIME, which a
				// successful login reply sets; if that is 0, IS_RESUME_TIME is still 0 here and
				// the full hour runs.
				if (EliteConnect.getInstance().sessionContinued) {
					long loginTime = prefs.getLong("IS_LOGIN_TIME");
					if (loginTime != 0L) {
						long difference = (System.currentTimeMillis() - loginTime);
						EliteSession.eLog.debug(logTag, "OnResume Difference " + difference);
						prefs.putLong("IS_RESUME_TIME", difference);
					}
					fiveMinuteTimer = false;
					timerDuration = 3600000L;
					long timeLeft = (timerDuration - prefs.getLong("IS_RESUME_TIME"));
					EliteSession.eLog.info(logTag, "timer quotaaa  " + timerDuration + "  " + timeLeft);
					prefs.putLong("IS_RESUME_TIME", 0L);
					startTimer(timeLeft);
				} else {
					prefs.putString("LOGIN_FREE", "oneHour");
					fiveMinuteTimer = false;
					timerDuration = 3600000L;
					startTimer(timerDuration);
				}
			}
		} else {

			// Used when the expiry marker is null or unrecognised. LOGIN_TIME is the moment of the
			// last pause or back press and LOGIN_TIME_SAVE the countdown left then, so 200000
			// saved with 50000 elapsed restarts at 150000 ms. A missing LOGIN_FREE extra throws
			// here, and the catch only logs it, so no countdown starts.
			try {
				/**
				 * Retrieve saved login time for login free wifi
				 */
				loginTime = prefs.getLong("LOGIN_TIME");
				elapsedTime = System.currentTimeMillis();
				elapsedTime = elapsedTime - loginTime;
				loginFreeMode = launchIntent.getStringExtra("LOGIN_FREE");

				if (loginFreeMode.compareTo("fiveMinutes") == 0) {
					if (elapsedTime >= 300000L) {
						timerView.setText("00:00:00");
						sessionExpired = true;
						actionButton.setText(this.getResources().getString(R.string.text_str_freeWifiOver));
					} else {
						fiveMinuteTimer = true;
						timerDuration = prefs.getLong("LOGIN_TIME_SAVE") - elapsedTime;
						startTimer(timerDuration);
					}
				} else if (loginFreeMode.compareTo("oneHour") == 0) {
					if (elapsedTime >= 3600000L) {
						timerView.setText("00:00:00");
						sessionExpired = true;
						actionButton.setText(this.getResources().getString(R.string.text_str_freeWifiOver));
					} else {
						fiveMinuteTimer = false;
						timerDuration = prefs.getLong("LOGIN_TIME_SAVE") - elapsedTime;
						startTimer(timerDuration);
					}
				}
			} catch (Exception e) {
				EliteSession.eLog.error(logTag, "Login time problem " + e.getMessage());
			}
		}
		try {
			EliteSession.eLog.debug(logTag, " Request for GCM DEVICE ID");
			// The sender id comes from preferences; a registration failure is only logged and does
			// not stop the screen.
			GCMRegistrar.register(EliteConnect.getInstance().getContext(),
					prefs.getString("GOOGLE_SENDER_ID"));
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, " Error Registration GCM id " + e.getMessage());
		}

		// Open any pending urls
		openPendingUrls();
		// Repeats the GCM registration request through the helper below with the same sender id.
		registerGcm();
	}

	/**
	 * Start timer to display the duration
	 */
	private void startTimer(long duration) {
		// Restores the logout label, because performLogout reads this label to tell an expired
		// session from a running one. The timer ticks every 1000 ms and replaces the stored
		// reference that performLogout and onDestroy cancel.
		actionButton.setText(this.getResources().getString(R.string.text_str_logoutBtn));
		countDownTimer = new LogoutCountDownTimer(this, duration, 1000L);
		countDownTimer.start();
	}

	/**
	 * Failures are logged and swallowed, so a registration error never interrupts the caller.
	 */
	private void registerGcm() {
		try {
			EliteSession.eLog.debug(logTag, " Request for GCM DEVICE ID");
			GCMRegistrar.register(EliteConnect.getInstance().getContext(),
					prefs.getString("GOOGLE_SENDER_ID"));
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, " Error Registration GCM id " + e.getMessage());
		}
	}

	/**
	 * Initialize UI controls and other objects
	 */
	private void initViews() {
		context = this;
		progressDialog = new ProgressDialog(this);
		// Built with this activity, which implements the task-complete listener, so replies to the
		// requests sent here reach getResponseMap.
		smpApi = new EliteSMPAPI(this);

		try {
			// Loads the configuration that getConfigProperty reads later in performLogout and
			// getResponseMap; a load failure is only printed.
			ElitePropertiesUtil.createInstance(R.raw.elitesmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		actionButton = (Button) findViewById(R.id.logout_btn);
		secondaryButton = (Button) findViewById(R.id.premium_btn);
		timerView = (TextView) findViewById(R.id.timerView);
		actionButton.setTypeface(AppUtility.getPantonTypeface());
		secondaryButton.setTypeface(AppUtility.getPantonTypeface());
		actionButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_btn:
			// premiumSelected stays false here, so an expired session is logged in again for an
			// hour after logout.
			premiumSelected = false;
			logoutNow();
			break;
		case R.id.premium_btn:
			premiumSelected = true;
			// Clearing the saved elapsed time keeps any later screen from resuming this countdown.
			prefs.putLong("IS_RESUME_TIME", 0L);
			logoutFromPremium();
			break;
		}
	}

	/**
	 * Logout Premium Free option selected
	 */
	private void logoutFromPremium() {
		performLogout();
	}

	/**
	 * Logout user from active session
	 */
	private void logoutNow() {
		if (sessionExpired) {
			performLogout();
		} else {
			performLogout();
		}
	}

	private void performLogout() {
		prefs.putString("ISLOGOUTDO", "");
		// The expired label means the free period ended, so LOGIN_FREE is set to oneHour for the
		// next session; any other label clears the mode.
		if (!actionButton.getText().toString().equals(this.getResources().getString(R.string.text_str_freeWifiOver))) {
			EliteSession.eLog.debug(logTag, "resetting shared preference for either premium wifi selected or logout fire between 5 min session");
			prefs.putString("LOGIN_FREE", "");
		} else {
			EliteSession.eLog
					.debug(logTag,
							"5 min timer over, so logout and doing login for 60 min, not reseting value of shared preference");
			prefs.putString("LOGIN_FREE", "oneHour");

		}
		/**
		 * Cancel counter timer
		 */
		if (countDownTimer != null) {
			// Stops the ticks so the countdown no longer updates the screen while logout is in
			// progress.
			countDownTimer.cancel();
		}
		/**
		 * Set logout progress true
		 */
		logoutInProgress = true;
		/**
		 * Display progress dialog
		 */
		if (progressDialog != null) {
			AppUtility.showProgressDialog(context, progressDialog, getResources()
					.getString(R.string.text_str_dialogTitle), getResources().getString(
					R.string.text_str_dialogMsgLogout), false);
		}
		/**
		 * cancel one hour notification
		 */
		if (!fiveMinuteTimer) {
			// oneHourTimer marks the one-hour path for the reply handler, and notification 144 is
			// removed along with it.
			oneHourTimer = true;
			AppUtility.cancelNotification(this, 144);
		}

		// The logout alarm is cancelled whichever timer was running.
		AppUtility.cancelLogoutAlarm(this);

		try {
			EliteSession.eLog.debug(logTag, "Logout service invoked");
			// Code 14 is the value getResponseMap checks to recognise this logout reply.
			smpApi.doLogout(
					14,
					prefs.getString("UAEUSERMOBILENUMBER"),
					ElitePropertiesUtil.getInstance().getConfigProperty(
							"VALUE_SERVICETYPE_COMPLIMENTARY"));

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
			// If the request cannot be sent, the dialog is closed here, because no reply will
			// arrive to close it.
			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}
		}

	}

	/**
	 * Open pending URLs
	 */
	public void openPendingUrls() {
		// Each value in each map of the shared list is opened as a view intent, and the list is
		// then cleared so the URLs open only once; a null list does nothing.
		if (AppConstants.mapList != null) {
			Iterator<HashMap<String, String>> iter = AppConstants.mapList.iterator();
			while (iter.hasNext()) {
				HashMap<String, String> mp = iter.next();
				Iterator<Map.Entry<String, String>> iter1 = mp.entrySet().iterator();
				while (iter1.hasNext()) {
					String value = iter1.next().getValue();
					Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
					myIntent.setData(Uri.parse(value));
					startActivity(myIntent);
				}
			}
			AppConstants.mapList.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("FREE_LOGOUT", true);
		// Coming back after onStop rebuilds the screen, once no request is waiting on the progress
		// dialog (its reply comes back to this instance). For a session that was not relogged, the
		// elapsed time is saved first so that onCreate resumes the countdown instead of restarting
		// it.
		if (wasStopped && !progressDialog.isShowing()) {
			wasStopped = false;
			if (!EliteConnect.getInstance().sessionContinued) {
				EliteSession.eLog.debug(logTag, "OnResume Back call");
				long loginTime = prefs.getLong("IS_LOGIN_TIME");
				if (loginTime != 0L) {
					long difference = (System.currentTimeMillis() - loginTime);
					EliteSession.eLog.debug(logTag, "OnResume Difference " + difference);
					prefs.putLong("IS_RESUME_TIME", difference);
				}
			}
			recreate();
		}
		// Data sync starts only on the ad Wi-Fi and only once the stored next_syncIntervalTime has
		// passed.
		if (AppUtility.isConnectedToAdWifi()
				&& System.currentTimeMillis() >= prefs.getLong("next_syncIntervalTime")) {
			EliteSession.eLog.debug(logTag, "Time interval exceed, Calling service to sync data");
			Intent intent = new Intent(this, SyncDataService.class);
			this.startService(intent);
		}
	}

	@Override
	protected void onPause() {
		// To store remaing login time
		prefs.putLong("LOGIN_TIME", System.currentTimeMillis());
		// These two values are what onCreate's fallback branch uses to work out the countdown left
		// when the screen comes back.
		prefs.putLong("LOGIN_TIME_SAVE", remainingTime);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// To store remaing login time
		prefs.putLong("LOGIN_TIME", System.currentTimeMillis());
		// Saves the same pause values as onPause before the screen closes.
		prefs.putLong("LOGIN_TIME_SAVE", remainingTime);
		super.onBackPressed();
	}

	/**
	 * Plan lists are not used by this screen.
	 */
	@Override
	public void getPackageList(List<Plan> planList, int servicesCode) {

	}

	/**
	 * Replies are dispatched by service code, and a null map is treated as the server being
	 * unreachable. Any exception, such as a missing ReplyMessage, falls to the final catch, which
	 * closes the dialog.
	 */
	@Override
	public void getResponseMap(Map<String, String> responseMap, int servicesCode) {

		EliteSession.eLog.debug("Service Invoked From WiFiLogoutActivity");
		try {
			if (responseMap != null) {
				JSONObject reply = new JSONObject(responseMap);
				EliteSession.eLog.debug(logTag, "Logout Result " + reply.toString());
				if (servicesCode == 14) {
					EliteSession.eLog.debug("Logout Service Completed");
					String result = responseMap.get("ReplyMessage");
					if (result.compareTo(ElitePropertiesUtil.getInstance().getConfigProperty(
							"WEBSERVICES_RESPONSE_SUCCESS")) == 0) {

						// An expired session gets a relogin only when it was not ended through the
						// premium button. Because performLogout sets oneHourTimer whenever the
						// five-minute flag is off, the two branches together cover both session
						// lengths, and both request subscriber data with code 12.
						if (fiveMinuteTimer && sessionExpired && !premiumSelected) {
							try {
								// Timer 5 Min
								EliteSession.eLog.debug("Five minute timer On");
								EliteSession.eLog.debug(logTag, "Subscriber Data service invoked");
								smpApi.getSubscriberData(
										12,
										prefs.getString("UAEUSERMOBILENUMBER"),
										ElitePropertiesUtil
												.getInstance()
												.getConfigProperty(
														"VALUE_SERVICETYPE_COMPLIMENTARY"));
							} catch (Exception e) {
								EliteSession.eLog.error(logTag, e.getMessage());
								if (progressDialog != null) {
									AppUtility.dismissDialog(progressDialog);
								}
							}
						} else if (oneHourTimer && sessionExpired && !premiumSelected) {
							// Timer 1 Hour
							EliteSession.eLog.debug("One  Hour timer On");
							try {
								EliteSession.eLog.debug(logTag, "Subscriber Data service invoked");
								smpApi.getSubscriberData(
										12,
										prefs.getString("UAEUSERMOBILENUMBER"),
										ElitePropertiesUtil
												.getInstance()
												.getConfigProperty(
														"VALUE_SERVICETYPE_COMPLIMENTARY"));

							} catch (Exception e) {
								EliteSession.eLog.error(logTag, e.getMessage());
								if (progressDialog != null) {
									AppUtility.dismissDialog(progressDialog);
								}
							}
						} else {
							// Otherwise log the user out
							EliteSession.eLog.debug("Log out Call");
							// A plain logout clears the continuation flag and saved elapsed time,
							// so the next screen starts fresh, then returns to the dashboard and
							// closes this one.
							EliteConnect.getInstance().sessionContinued = false;
							prefs.putLong("IS_RESUME_TIME", 0L);
							if (progressDialog != null) {
								AppUtility.dismissDialog(progressDialog);
							}
							if (fiveMinuteTimer) {
								AppUtility.cancelLogoutAlarm(this);
							}
							startActivity(new Intent(context, WiFiDashboardActivity.class));
							finish();
						}
					} else {
						EliteSession.eLog.error(logTag, result);
						if (progressDialog != null) {
							AppUtility.dismissDialog(progressDialog);
						}
					}
				} else if (servicesCode == 12) {
					EliteSession.eLog.debug("Subscriber Service Completed " + responseMap.toString());
					// The key for the result code comes from configuration, and only the string
					// "200" continues to login.
					if (responseMap.get(
							ElitePropertiesUtil.getInstance().getConfigProperty(
									"WEBSERVICES_SUBSCRIBER_RESULTCODE"))
							.compareTo("200") == 0) {
						try {
							EliteSession.eLog.debug(logTag, "Login service invoked");
							// Code 13 marks the login reply. The user agent is the configured
							// value followed by an underscore and the SDK level, ending in _23 on
							// API 23, for example.
							smpApi.doLogin(
									13,
									prefs.getString("UAEUSERMOBILENUMBER"),
									prefs.getString("UAEUSERMOBILENUMBER"),
									ElitePropertiesUtil.getInstance().getConfigProperty(
											"VALUE_SERVICESTYPE_CONTINUE_COMPLIMENTARY"),
									prefs.getString("UAEUSERMOBILENUMBER"),
									ElitePropertiesUtil.getInstance().getConfigProperty(
											"VALUE_SERVICETYPE_COMPLIMENTARY"),
									ElitePropertiesUtil.getInstance().getConfigProperty(
											"VALUE_USERAGENT_TYPE")
											+ "_" + android.os.Build.VERSION.SDK_INT);

						} catch (Exception e) {
							EliteSession.eLog.error(logTag, e.getMessage());
							if (progressDialog != null) {
								AppUtility.dismissDialog(progressDialog);
							}
						}
					} else {
						EliteSession.eLog.error(logTag, responseMap.get("ReplyMessage"));
						if (progressDialog != null) {
							AppUtility.dismissDialog(progressDialog);
						}
					}
				} else if (servicesCode == 13) {
					EliteSession.eLog.debug("Login Service Completed");
					String result = responseMap.get("ReplyMessage");
					// Login success
					if (result.compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
						if (progressDialog != null) {
							AppUtility.dismissDialog(progressDialog);
						}
						// Starting timer for next 60 minutes
						prefs.putLong("IS_RESUME_TIME", 0L);
						// The login time and expiry marker let a rebuilt screen take onCreate's
						// continued one-hour branch and measure the time already used.
						prefs.putLong("IS_LOGIN_TIME", System.currentTimeMillis());
						EliteConnect.getInstance().expiryTimer = "EXPRIERNOT";
						EliteConnect.getInstance().sessionContinued = true;
						fiveMinuteTimer = false;
						timerDuration = 3600000L;
						startTimer(timerDuration);
					} else {
						EliteSession.eLog.error(logTag, result);
						if (progressDialog != null) {
							AppUtility.dismissDialog(progressDialog);
						}
					}
				}
			} else {
				// Server not reachable
				if (progressDialog != null) {
					// The dialog is closed before the toast, so the screen accepts input again
					// after a failed request.
					AppUtility.dismissDialog(progressDialog);
				}
				if (prefs.getString("serverUnreachbleMessage").length() > 0) {
					EliteSession.eLog.debug(logTag, "Server unrechable message of the server shown");
					Toast.makeText(this, getString(R.string.toast_server_err), Toast.LENGTH_LONG).show();
				} else {
					// Local messages
					EliteSession.eLog.debug(logTag,
							"Server unrechable message of the server not available, local message shown");
					Toast.makeText(this, getString(R.string.toast_server_err), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, "Error " + e);
			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The FREE_LOGOUT flag stays false while the screen is hidden; onCreate and onResume set
		// it back to true.
		FeatureFlags.flags.put("FREE_LOGOUT", false);
		// Tells onResume to rebuild the screen when it becomes visible again.
		wasStopped = true;
	}

	@Override
	protected void onDestroy() {
		// The countdown holds this screen, so it ends with it; a rebuilt screen starts its own.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Static so code holding the activity can set the private field; the assigned value is
	 * returned.
	 */
	public static long setRemainingTime(WiFiLogoutActivity logoutActivity, long remainingTime) {
		// To set time for storing in preference
		return logoutActivity.remainingTime = remainingTime;
	}

	/**
	 * Gives code holding the activity the text view that shows the countdown.
	 */
	public static TextView getTimerView(WiFiLogoutActivity logoutActivity) {
		// To get timer in LogoutCountDownTimer
		return logoutActivity.timerView;
	}

	/**
	 * Setting this to true makes the next logout reply take the relogin path instead of returning
	 * to the dashboard.
	 */
	public static boolean setSessionExpired(WiFiLogoutActivity logoutActivity, boolean sessionExpired) {
		// Updating value in LogoutCountDownTimer
		return logoutActivity.sessionExpired = sessionExpired;
	}

	/**
	 * Exposes the button whose label performLogout compares against the expired text.
	 */
	public static Button getActionButton(WiFiLogoutActivity logoutActivity) {
		return logoutActivity.actionButton;
	}

}
