/*
 * Shows the running premium Wi-Fi session and lets the user log out of it. onCreate works out a
 * session start time in loginTime, posts an elapsed-time runnable on the handler and opens any
 * URLs queued at login. The logout button sends premium logout request 19; getResponseMap receives
 * the reply and opens the dashboard on success. Start times are kept across lifecycle changes
 * through preferences: onPause and onBackPressed save them, onResume turns them into an offset and
 * recreates the activity, and onCreate subtracts that offset. The AAA lookup callbacks and the
 * connectivity check tagged 19 also end on the dashboard.
 */
package du.wifiuae.ae.activity.premiumwifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;
import com.google.android.gcm.GCMRegistrar;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.ConnectivityChecker;
import unnamed.ConnectionManagerListener;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.PreferenceStore;
import unnamed.DbScanHelper;
import unnamed.AppUtility;
import unnamed.ElapsedTimeUpdater;
import unnamed.PremiumQuotaExhaustRunnable;
import unnamed.SettingsAccessor;

public class PremiumWiFiLogoutActivity extends BaseActivity implements View.OnClickListener, OnEliteSMPTaskCompleteListner, ConnectionManagerListener, ConnectionManagerCallback, SettingsAccessor {

    private final String logTag = "PremiumWiFiLogoutActivity";
    /**
     * Public session counters. performLogout folds sessionTime into totalSessionTime, and nothing
     * else in this class writes sessionTime.
     */
    public long sessionTime = 0;
    public long totalSessionTime =0;
    public long elapsedTime = 0;
    private Button logoutButton;
    private Button dismissButton;
    private Handler handler;
    private ProgressDialog progressDialog;
    private Context context;
    private IEliteSMPAPI smpApi;
    private TextView timerText;
    private TextView statusText;
    private CountDownTimer countDownTimer;
    /**
     * Fetched from the AppContext singleton when the object is constructed, so it can be used
     * before onCreate runs.
     */
    private PreferenceStore preferences = AppContext.getInstance().getPreferences();
    private WebView webView;
    /**
     * Epoch milliseconds taken as the session start. It is set in onCreate and saved under
     * LOGIN_TIME_SAVE on pause or back.
     */
    private long loginTime =0;
    /**
     * Set by onStop and cleared by the next onResume, which then stores a resume offset and
     * recreates the activity.
     */
    private boolean wasStopped =false;
    private boolean internetAvailable = false;
    private long lastSwitchTime = 0;
    private long lastSyncTime = 0;
    private long lastCheckTime = 0;
    private DbScanHelper sessionHelper;
    /**
     * Set to this in onCreate and passed to the connectivity check tagged 19, so that its result
     * reaches onConnectionManagerTaskComplete.
     */
    private ConnectionManagerCallback responseListener;
    /**
     * Kept apart from progressDialog so that the lookup's internet check shows and dismisses its
     * own dialog without touching the logout dialog.
     */
    private ProgressDialog checkingDialog;
    private boolean premiumActive;
    private Intent in;
    /**
     * Built during field initialisation, but it is only posted once onCreate has created the
     * handler. performLogout removes it again.
     */
    private Runnable loginTimeTask = new ElapsedTimeUpdater(this);




    /**
     * These static accessors take an activity instance and return or assign its private fields.
     * Any code that holds a reference to the activity can use them. setCountDownTimer both stores
     * the timer and returns it.
     */
    public static Context getContext(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.context;
    }

    public static Handler getHandler(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.handler;
    }

    public static long getLoginTime(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.loginTime;
    }

    public static CountDownTimer setCountDownTimer(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity,CountDownTimer countDownTimer) {
        return premiumWiFiLogoutActivity.countDownTimer = countDownTimer;
    }

    public static CountDownTimer getCountDownTimer(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.countDownTimer;
    }


    public static ProgressDialog getProgressDialog(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.progressDialog;
    }

    public static PreferenceStore getPreferences(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.preferences;
    }


    public static TextView getTimerText(PremiumWiFiLogoutActivity premiumWiFiLogoutActivity) {
        return premiumWiFiLogoutActivity.timerText;
    }


    /**
     * Must run before anything that uses handler, the dialogs, smpApi or the views; onCreate calls
     * it right after the content view is set.
     */
    private void initViews() {
        context = this;
        progressDialog = new ProgressDialog(context);
        checkingDialog = new ProgressDialog(context);
        handler = new Handler();
        sessionHelper = new DbScanHelper(this);
        smpApi = new EliteSMPAPI(this);
        try {
            // Loads the SMP configuration that later getConfigProperty calls read, such as
            // partner, brand and success reply. A failure here is only printed, and the screen
            // goes on loading.
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logoutButton = (Button) findViewById(R.id.button2);
        dismissButton = (Button) findViewById(R.id.button3);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timertext);
        statusText.setText(getString(R.string.premium_wifi_status));
        logoutButton.setTypeface(AppUtility.getPantonTypeface());
        dismissButton.setTypeface(AppUtility.getPantonTypeface());
        logoutButton.setOnClickListener(this);
        // Only the logout button gets a click listener, and onClick handles button2 alone.
        dismissButton.setVisibility(View.GONE);

    }


    /**
     * Pairs the mobile number passed in with the partner and brand names from the loaded SMP
     * configuration, and the result is sent as the logout request body.
     */
    private UserRegistrationDetail buildRegistrationDetail( String umn) {
        final UserRegistrationDetail regDetail = new UserRegistrationDetail();
        regDetail.setPartnerName(ElitePropertiesUtil.getInstance().getConfigProperty("PARTNERNAME"));
        regDetail.setUserName(umn);
        regDetail.setBrandName(ElitePropertiesUtil.getInstance().getConfigProperty("BRANDNAME"));

        return regDetail;
    }

    private void performLogout() {
        // Clears the marker that onCreate set to "premiumLogin".
        preferences.putString("LOGIN_FREE", "");
        // update session time
        totalSessionTime += sessionTime;
        // remove elapsed time handler
        handler.removeCallbacks(loginTimeTask);

        // The dialog stays up until getResponseMap or the catch block below dismisses it.
        AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.disconnecting_msg), getResources().getString(R.string.progress_msg), false);

        try {
            // Premium logout service invoke (request type 19).
            EliteSession.eLog.debug(logTag, "Premium Logout service invoked");
            // Request type 19 tags the call, and getResponseMap uses the same number to recognise
            // the reply.
            smpApi.doPremiumLogout(19, buildRegistrationDetail(preferences.getString("UAEUSERMOBILENUMBER")));
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, e.getMessage());
            if (progressDialog != null) {
                AppUtility.dismissDialog(progressDialog);
            }
        }

    }



    //  Display the urls stored during Login
    public void openPendingUrls() {
        // Each value of each queued map opens one ACTION_VIEW intent, and the keys are ignored.
        // For example, two maps holding one URL each start two browser intents.
        if (AppConstants.mapList != null) {
            for (HashMap<String, String> mapObj : AppConstants.mapList) {
                for (Map.Entry<String, String> entry : mapObj.entrySet()) {
                    String valueUrl = entry.getValue();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(valueUrl));
                    startActivity(intent);
                }
            }

            // clear urls array list after opening in default browser.
            AppConstants.mapList.clear();
        }
    }

    /**
     * The survey, OTP, speed and package callbacks here and below are left empty, so values
     * reported through them are discarded on this screen.
     */
    @Override
    public void setPremiumSurveyCount(int count) {

    }

    @Override
    public void setOtpSendCount(int count) {

    }

    @Override
    public void setOtpVerifyCount(int count) {

    }

    @Override
    public void setUpdatedOtpCount(int count) {

    }

    @Override
    public void setComplimentarySurveyCreated(boolean created) {

    }

    @Override
    public void setManageSpeedFound(boolean found) {

    }

    @Override
    public void setPackageData(String packageData) {

    }


    @Override
    public void getResponseMap(Map<String, String> responseMap, int webserviceType) {
        EliteSession.eLog.info("Service Invoked From PremiumWiFiLogoutActivity");
        JSONObject resultJson;
        try {
            // A null map counts as an unreachable server. In that case the dialog is dismissed and
            // the no-internet message is shown.
            if (responseMap != null) {
                resultJson = new JSONObject(responseMap);
                EliteSession.eLog.debug(logTag, "Premium Logout Result " + resultJson.toString());

                // 19: premium logout request
                if (webserviceType == 19) {
                    EliteSession.eLog.info("Premium Logout Service Completed");

                    // Exact string comparison against the configured success value. If the reply
                    // is missing, an exception is thrown and the outer catch dismisses the dialog.
                    if (responseMap.get("ReplyMessage").compareTo(
                            ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        // The dashboard is opened only when the reply equals the configured
                        // success value; any other reply closes the dialog and is shown.
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }

                        // go to the dashboard
                        startActivity(new Intent(context, WiFiDashboardActivity.class));
                        // finish() takes this screen off the back stack, so back from the
                        // dashboard does not return to a logged-out session.
                        finish();
                    } else {
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                        Toast.makeText(this, responseMap.get("ReplyMessage"), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                try {
                    if (progressDialog != null) {
                        AppUtility.dismissDialog(progressDialog);
                    }

                    // When no internet connection of user.
                    if (preferences.getString("serverUnreachbleMessage").length() > 0) {
                        EliteSession.eLog.debug(logTag, "Server unrechable message of the server shown");

                        Toast.makeText(this, getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                    } else {
                        EliteSession.eLog.debug(logTag, "Server unrechable message of the server not available, local message shown");
                        Toast.makeText(this, getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    EliteSession.eLog.error(logTag, "Error " + e);
                    if (progressDialog != null) {
                        AppUtility.dismissDialog(progressDialog);
                    }
                }
            }
        } catch (Exception e) {
            // Catches any failure while handling the reply, including the JSON conversion, so the
            // logout dialog never stays on screen.
            EliteSession.eLog.error(logTag, "Error " + e);
            if (progressDialog != null) {
                AppUtility.dismissDialog(progressDialog);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout direction is chosen from the app locale before the content view is set. Views
        // laid out after that follow right to left for the Arabic locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        setContentView(R.layout.premiumwifi_toptive_logout);
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.premium_wifi_heading));

        initViews();

        // The flag is true while the screen is visible. onCreate and onResume set it, and onStop
        // clears it.
        FeatureFlags.flags.put("PREMIUM_LOGOUT", true);
        // advertisement screen
        AppUtility.loadAdvertisement(webView, this, this ,"PREMIUM_LOGOUT");

        // Marks a premium login in progress. performLogout resets the value to an empty string.
        preferences.putString("LOGIN_FREE", "premiumLogin");


        responseListener = this;
        try {
            // Request for GCM device Id.
            EliteSession.eLog.debug(logTag, " Request for GCM DEVICE ID");
            // Registration uses the sender id stored in preferences. Failures are only logged, so
            // the screen still opens.
            GCMRegistrar.register(EliteConnect.getInstance().getContext(), preferences.getString("GOOGLE_SENDER_ID"));
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, " Error Registration GCM id " + e.getMessage());
        }
        in = getIntent();
        // The extra defaults to false. When it is absent, the start time saved by onPause or
        // onBackPressed is restored instead.
        premiumActive = in.getBooleanExtra("primiumwifiactivenow",false);
        if(premiumActive)
        {
                if(preferences.getLong("IS_RESUME_TIME") !=0)
                {
                    try
                    {
                        loginTime = System.currentTimeMillis();
                        // Backdates the start by the stored offset. For example, an offset of
                        // 90000 puts loginTime 90 seconds before now. The offset is then reset to
                        // 0 so that a later create does not subtract it again.
                        loginTime = loginTime - preferences.getLong("IS_RESUME_TIME");
                        preferences.putLong("IS_RESUME_TIME",0);
                    }
                    catch (NumberFormatException e)
                    {
                        EliteSession.eLog.error(logTag,e.getMessage());
                    }
                }
                else
                {
                    loginTime = System.currentTimeMillis();
                }
        }
        else
        {
            loginTime = preferences.getLong("LOGIN_TIME_SAVE");
        }
        // A zero delay runs the elapsed-time task on the next pass of the main looper.
        handler.postDelayed(loginTimeTask, 0);
        openPendingUrls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("PREMIUM_LOGOUT", true);
        // After a stop, the time since IS_LOGIN_TIME is saved as IS_RESUME_TIME. recreate() then
        // runs onCreate again with the same intent, and onCreate subtracts that offset from the
        // current time.
        if (wasStopped) {
            wasStopped = false;
            long loginTime = preferences.getLong("IS_LOGIN_TIME");
            if (loginTime != 0) {
                long diff = System.currentTimeMillis() - loginTime;
                EliteSession.eLog.debug(logTag, "OnResume Difference " + diff);
                preferences.putLong("IS_RESUME_TIME", diff);
            }
            recreate();
        }

        // On the ad Wi-Fi network, a connectivity probe to the configured URL is started with this
        // as listener and the progress dialog is shown.
        if (AppUtility.isConnectedToAdWifi()) {
            EliteSession.eLog.debug(logTag, "Check Internet Connection");
            AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.disconnecting_msg), getResources().getString(R.string.progress_msg), false);
            ConnectivityChecker.checkInternet(AppContext.getConfig().get("CONNECTIVITYPROBEURL"), this);
        }

        // The sync service starts only once the current time reaches the stored
        // next_syncIntervalTime. A stored 0 lets it start on every resume while on the ad Wi-Fi.
        if (AppUtility.isConnectedToAdWifi() && System.currentTimeMillis() >= preferences.getLong("next_syncIntervalTime")) {
            EliteSession.eLog.debug(logTag, "Time interval exceed, Calling service to sync data");
            Intent dataSyncService = new Intent(this, SyncDataService.class);
            startService(dataSyncService);
        }
    }

    @Override
    protected void onPause() {
        // Saves the pause moment and the current start time so that a later create can restore
        // loginTime from LOGIN_TIME_SAVE.
        preferences.putLong("LOGIN_TIME",  System.currentTimeMillis());
        preferences.putLong("LOGIN_TIME_SAVE",loginTime);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
       // Writes the same two values before super.onBackPressed finishes the activity, and onPause
       // writes them again after.
       preferences.putLong("LOGIN_TIME",  System.currentTimeMillis());
       preferences.putLong("LOGIN_TIME_SAVE",loginTime);
    super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        wasStopped = true;
        FeatureFlags.flags.put("PREMIUM_LOGOUT", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button2:
                performLogout();
                break;
        }
    }
    /**
     * Only a failed AAA lookup, request code 22, is handled, and it sends the user to the
     * dashboard. Any other code is ignored.
     */
    @Override
    public void setRequestError(int requestCode, String message) {
        // 22: AAA lookup
        if (requestCode == 22) {
            EliteSession.eLog.debug(logTag," Fail to check AAA lookup"+message);
            startActivity(new Intent(context, WiFiDashboardActivity.class));
            finish();
        }
    }

    @Override
    public void setSessionExists(int requestCode, boolean exists) {
        EliteSession.eLog.debug(logTag," AAALookupSessionTaskComplete callback");
        // When the lookup reports an update, an internet check tagged 19 follows, and its result
        // comes back through onConnectionManagerTaskComplete. Otherwise the user goes straight to
        // the dashboard.
        if (exists) {
            // Check for Internet Connection.
            AppUtility.showProgressDialog(this, checkingDialog, getResources().getString(R.string.checking_msg), getResources().getString(R.string.progress_msg), false);
            // This check is tagged 19 and uses responseListener, so its result comes back through
            // onConnectionManagerTaskComplete rather than the untagged path started in onResume.
            ConnectivityChecker.checkInternet(AppContext.getConfig().get("CONNECTIVITYPROBEURL"), responseListener, 19);
        } else {
            startActivity(new Intent(context,  WiFiDashboardActivity.class));
            finish();
        }

    }

    @Override
    public void onQuotaCheck(String quotaResult) {
        // Only the exact string "fail" starts the quota-exhausted runnable on the main thread. Any
        // other result just dismisses the progress dialog.
        if (quotaResult.compareTo("fail") == 0) {
            EliteSession.eLog.debug(logTag, "Qouta exhaust scenario to be invoked");
            runOnUiThread(new PremiumQuotaExhaustRunnable(this));
        } else {
            if (progressDialog != null) {
                AppUtility.dismissDialog(progressDialog);
            }

        }
    }

    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }

    @Override
    public void setOtpRecordCreated(boolean created) {

    }

    @Override
    public void setManageSpeedCreated(boolean created) {

    }

    @Override
    public void onConnectionManagerTaskComplete(String resultMsg, int type) {
        // 19: internet check started after the AAA lookup
        if ((resultMsg != null) && (type == 19)) {
            if (checkingDialog != null) {
                AppUtility.dismissDialog(checkingDialog);
            }
            if (resultMsg.compareTo("success") == 0) {
                EliteSession.eLog.debug(logTag,"internet available >>");
                internetAvailable = true;
            } else {
                EliteSession.eLog.debug(logTag,"internet not available >>");
                internetAvailable = false;
            }

            // internetAvailable is only logged here. The dashboard opens whichever way the check
            // turns out.
            if (internetAvailable) {
                EliteSession.eLog.debug(logTag,"Internet available");
            } else {
                EliteSession.eLog.debug(logTag,"Internet not avaialble");

            }
            // go to the dashboard
            Intent intent = new Intent(context, WiFiDashboardActivity.class);
            startActivity(intent);
            this.finish();
        }

    }

    @Override
    public void getPackageList(List<Plan> mPackageList, int webserviceType) {

    }
}
