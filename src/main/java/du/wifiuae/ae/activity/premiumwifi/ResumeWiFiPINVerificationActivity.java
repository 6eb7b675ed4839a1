/*
 * Runs the PIN entry screen for resuming premium Wi-Fi. It checks a typed four-digit PIN through a
 * login request and can resend the code, while DbScanHelper keeps an attempt counter for each
 * mobile number. Each user action starts a chain of asynchronous steps: a count lookup, a server
 * call through smpApi, then a count write, with each result arriving in a listener callback. The
 * boolean fields record which step of which chain is in flight, so one callback can route to the
 * right next step. A count of three or more in any count callback sends the user to the session
 * screen with a blocked error, and a successful login stores timestamps and opens the premium
 * logout screen.
 */
package du.wifiuae.ae.activity.premiumwifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.services.SmsService;
import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;
import du.wifiuae.ae.activity.menu.TermAndCondition;

import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.DbScanHelper;
import unnamed.AppUtility;
import unnamed.ResumeOtpPollTask;
import unnamed.SettingsAccessor;

/**
 * Serves as its own click listener, as the SMP API listener for server replies, and as the
 * SettingsAccessor that receives DbScanHelper count results, because both helpers are built with
 * this activity in initViews.
 */
public class ResumeWiFiPINVerificationActivity extends BaseActivity implements
        View.OnClickListener, OnEliteSMPTaskCompleteListner,
        SettingsAccessor {
    private final String logTag = "ResumeWiFiPINVerificationActivity";
    private Intent smsServiceIntent;
    private WebView webView;
    private Context context;
    private TextView messageText;
    private EditText pinInput;
    private Button submitButton;
    private Button backButton;
    private TextView verifyText;
    private TextView sessionText;
    private TextView termsText;
    private IEliteSMPAPI smpApi;
    /**
     * Wall-clock milliseconds when the poll timer was scheduled, read through getStartTime.
     */
    private long startTime;
    /**
     * Reads and writes the attempt counter for one mobile number; its results come back through
     * the SettingsAccessor callbacks in this class.
     */
    private DbScanHelper otpTaskHelper;

    private ProgressDialog progressDialog;
    /**
     * Text to show after a failed login, set in getResponseMap and read in setUpdatedOtpCount.
     */
    private String replyMessage;
    private PreferenceStore sessionStore;
    /**
     * True between a login reply and the count lookup it starts, so setOtpVerifyCount records the
     * outcome instead of logging in again.
     */
    private boolean loginRequested;
    private boolean verifyPending;
    /**
     * Set once the server confirms a sent OTP, so the next setOtpSendCount stores the new send
     * count instead of sending again.
     */
    private boolean readSendOtpPending;
    private boolean updateCountPending;
    /**
     * Set by a rejected login; it picks the create-or-increment branch in setOtpVerifyCount and
     * the error toast in setUpdatedOtpCount.
     */
    private boolean loginFailed;
    /**
     * Set in onStop and read in onResume to decide whether to recreate the screen.
     */
    private boolean wasStopped;

    /**
     * The preference store is fetched at construction, before onCreate, and every later step reads
     * the mobile number from it; all flags start false.
     */
    public ResumeWiFiPINVerificationActivity() {
        sessionStore = AppContext.getInstance().getPreferences();
        loginRequested = false;
        verifyPending = false;
        readSendOtpPending = false;
        updateCountPending = false;
        loginFailed = false;
        wasStopped = false;
    }

    /**
     * These static accessors expose the PIN field, the dialog and the timer start time to code
     * outside this class.
     */
    public static EditText getPinInput(ResumeWiFiPINVerificationActivity activity) {
        return activity.pinInput;
    }

    /**
     * Must run before any config lookup, because it loads the SMP properties from the raw elitesmp
     * resource that every getConfigProperty call in the callbacks reads. context is this activity
     * and is used for dialogs, toasts and intents.
     */
    private void initViews() {
        context = this;
        otpTaskHelper = new DbScanHelper(this);
        progressDialog = new ProgressDialog(this);
        smpApi = new EliteSMPAPI(this);
        try {
            // A load failure is only printed, so onCreate goes on.
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pinInput = (EditText) findViewById(R.id.pinInput);
        verifyText = (TextView) findViewById(R.id.verifyText);
        sessionText = (TextView) findViewById(R.id.sessionText);
        termsText = (TextView) findViewById(R.id.termsText);
        messageText = (TextView) findViewById(R.id.messageText);
        submitButton = (Button) findViewById(R.id.submitButton);
        backButton = (Button) findViewById(R.id.backButton);

        submitButton.setTypeface(AppUtility.getPantonTypeface());
        backButton.setTypeface(AppUtility.getPantonTypeface());
        pinInput.setTypeface(AppUtility.getPantonTypeface());
        // Hides the session link, which still has its own case in onClick.
        sessionText.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        verifyText.setOnClickListener(this);
        sessionText.setOnClickListener(this);
        termsText.setOnClickListener(this);
    }

    public static ProgressDialog getProgressDialog(ResumeWiFiPINVerificationActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Shows the auto-detect progress dialog, starts SmsService, and schedules ResumeOtpPollTask on
     * a new Timer every 1000 ms with no initial delay.
     */
    private void startOtpTimer() {
        AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.app_name),
                getResources().getString(R.string.autoDetectingOtp), false);
        // Kept in a field so onStop can stop the same service.
        smsServiceIntent = new Intent(this, SmsService.class);
        startService(smsServiceIntent);
        Timer timer = new Timer();
        ResumeOtpPollTask pollTask = new ResumeOtpPollTask(this);
        // Stamped before scheduling because the first run fires with zero delay.
        startTime = System.currentTimeMillis();
        timer.scheduleAtFixedRate(pollTask, 0, 1000);
    }

    public static long getStartTime(ResumeWiFiPINVerificationActivity activity) {
        return activity.startTime;
    }

    /**
     * Sets verifyPending so the next count result in setOtpVerifyCount runs a send-count lookup instead of
     * a login.
     */
    private void verifyOtp() {
        AppUtility.showProgressDialog(context, progressDialog,
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.VerifyingOTP), false);
        verifyPending = true;
        EliteSession.eLog.debug(logTag, "verify otp service invoked");
        // With verifyPending set, the lookup leads through fetchOtpSendCount, sendOTP and a
        // send-count update, and ends in setUpdatedOtpCount, which clears the PIN field.
        otpTaskHelper.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
    }

    /**
     * Finishes this screen so back does not return to it.
     */
    private void openSessionScreen() {
        Intent intent = new Intent(context, WiFiSessionActivity.class);
        startActivity(intent);
        finish();
    }

    private void submitPin() {
        int length = pinInput.getText().toString().trim().length();
        // Only a trimmed length of exactly 4 passes; for example " 12 34 " trims to "12 34",
        // length 5, and is rejected with a toast and a cleared field.
        if (length >= 0 && length == 4) {
            try {
                AppUtility.showProgressDialog(context, progressDialog,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.VerifyingOTP), false);
                EliteSession.eLog.debug(logTag, "verify otp service invoked");
                // Submit does not set verifyPending, so the count result goes straight to the
                // login step in setOtpVerifyCount.
                otpTaskHelper.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
            } catch (Exception e) {
                // An error while starting the lookup closes the dialog so the screen is usable
                // again.
                EliteSession.eLog.error(logTag, e.getMessage());
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
            }
        } else {
            Toast.makeText(context, getString(R.string.invalidVerificationCode),
                    Toast.LENGTH_SHORT).show();
            pinInput.setText("");
            pinInput.requestFocus();
        }
    }

    /**
     * Does not finish, so back returns to this screen.
     */
    private void openTermsScreen() {
        Intent intent = new Intent(getBaseContext(), TermAndCondition.class);
        startActivity(intent);
    }

    /**
     * Routes through onBackPressed, which opens the dashboard rather than the previous screen.
     */
    private void goBack() {
        onBackPressed();
    }

    /**
     * This and the other empty callbacks below satisfy the listener interfaces; this screen
     * ignores survey, package, speed and session results.
     */
    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    /**
     * Any failed request closes the dialog and shows the message as given; the request code is not
     * used, and the chain flags stay as they were.
     */
    @Override
    public void setRequestError(int requestCode, String message) {
        if (progressDialog != null) {
            AppUtility.dismissDialog(progressDialog);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSessionExists(int requestCode, boolean exists) {

    }

    @Override
    public void setPremiumSurveyCount(int count) {

    }

    @Override
    public void setPackageData(String packageData) {

    }

    @Override
    public void setComplimentarySurveyCreated(boolean created) {

    }

    /**
     * Routes every count lookup. verifyPending selects the resend chain, and loginRequested
     * selects between starting a login and recording its outcome; a negative count does nothing
     * and leaves any dialog open.
     */
    @Override
    public void setOtpVerifyCount(int count) {
        EliteSession.eLog.debug(logTag, "verify otp serices completed");
        EliteSession.eLog.debug(logTag, "verify otp count is " + count);
        if (count >= 0) {
            // Three or more attempts block further tries; for example, a count of 3 closes the
            // dialog and opens the session screen with the blocked message.
            if (count >= 3) {
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error", getString(R.string.otpBlocked));
                startActivity(intent);
                finish();
            } else if (!verifyPending) {
                // First pass after submitPin: no login has run yet, so the PIN is sent with
                // request code 13 and the reply arrives in getResponseMap.
                if (!loginRequested) {
                    try {
                        EliteSession.eLog.debug(logTag, "login otp service invoked");
                        try {
                            // The mobile number fills the first two arguments. The user agent is
                            // the configured value, an underscore and the API level, so a
                            // configured V on API 30 gives V_30.
                            smpApi.doLogin(13,
                                    sessionStore.getString("UAEUSERMOBILENUMBER"),
                                    sessionStore.getString("UAEUSERMOBILENUMBER"),
                                    ElitePropertiesUtil.getInstance().getConfigProperty("LOGIN_TYPE_RESUME_PIN_VERIFICATION"),
                                    pinInput.getText().toString().trim(),
                                    ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_SERVICE_TYPE"),
                                    ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_USERAGENT_TYPE") + "_" + Build.VERSION.SDK_INT
                            );
                        } catch (Exception e) {
                            // Errors from doLogin are only printed here, so the outer handler does
                            // not run for them.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        EliteSession.eLog.error(logTag, e.getMessage());
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                } else {
                    // Second pass, after the login reply: the flag is cleared first so the next
                    // submit starts a fresh login.
                    loginRequested = false;
                    if (loginFailed) {
                        // A number with no stored record (noResults with count 0) gets a new
                        // record of "1", reported in setOtpRecordCreated; otherwise the stored
                        // count is incremented, so 1 is written as "2", and the result is reported
                        // in setUpdatedOtpCount.
                        if (DbScanHelper.noResults && count == 0) {
                            EliteSession.eLog.debug(logTag, " Count Zero, Login Fail, Create OTP count");
                            otpTaskHelper.createOtpCountRecord(sessionStore.getString("UAEUSERMOBILENUMBER"),
                                    "" + (count + 1), AppUtility.currentTimestamp());
                        } else {
                            EliteSession.eLog.debug(logTag, " Count Not zero, Login Fail, Update OTP count");
                            otpTaskHelper.updateOtpVerifyCount(sessionStore.getString("UAEUSERMOBILENUMBER"),
                                    "" + (count + 1), AppUtility.currentTimestamp());
                        }
                    } else {
                        EliteSession.eLog.debug(logTag, "Actual verify otp success, Update OTP count to 0");
                        // A successful login resets the failed-attempt count to "0". The true flag
                        // sets this update apart from the send-count update in setOtpSendCount.
                        otpTaskHelper.updateOtpCount(sessionStore.getString("UAEUSERMOBILENUMBER"),
                                "0", AppUtility.currentTimestamp(), true);
                    }
                }
            } else {
                // Resend chain: the flag is cleared and the send count is read, which arrives in
                // setOtpSendCount.
                verifyPending = false;
                EliteSession.eLog.debug(logTag, "verify read send otp service invoked");
                otpTaskHelper.fetchOtpSendCount(sessionStore.getString("UAEUSERMOBILENUMBER"));
            }
        }
    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }

    /**
     * Runs twice in a resend. First, with readSendOtpPending false, it asks the server to send an
     * OTP with request code 11; after a confirmed send, getResponseMap sets the flag and this runs
     * again to store the incremented send count. Three or more sends block like failed verifies.
     */
    @Override
    public void setOtpSendCount(int count) {
        EliteSession.eLog.debug(logTag, "read send otp serices completed");
        EliteSession.eLog.debug(logTag, "read sned otp count is " + count);
        if (count >= 0) {
            if (count >= 3) {
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error", getString(R.string.otpBlocked));
                startActivity(intent);
                finish();
            } else if (!readSendOtpPending) {
                try {
                    EliteSession.eLog.debug(logTag, "Send otp service invoked");
                    smpApi.sendOTP(11, sessionStore.getString("UAEUSERMOBILENUMBER"),
                            ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION"));
                } catch (Exception e) {
                    EliteSession.eLog.error(logTag, "Error " + e);
                    if (progressDialog != null) {
                        AppUtility.dismissDialog(progressDialog);
                    }
                }
            } else {
                // updateCountPending tells setUpdatedOtpCount that this update follows an OTP send rather
                // than a login, so the user stays on the PIN screen.
                readSendOtpPending = false;
                updateCountPending = true;
                EliteSession.eLog.debug(logTag, "Update OTP count");
                // For example, a read count of 1 is written back as "2".
                otpTaskHelper.updateOtpCount(sessionStore.getString("UAEUSERMOBILENUMBER"), "" + (count + 1),
                        AppUtility.currentTimestamp(), false);
            }
        }
    }

    /**
     * Ends the first-failure path from setOtpVerifyCount and always shows the generic
     * verification-failed text, not replyMessage. loginFailed is cleared only when created is
     * true.
     */
    @Override
    public void setOtpRecordCreated(boolean created) {
        EliteSession.eLog.debug(logTag, "otpCountCreateTaskComplete create otp  completed");
        if (progressDialog != null) {
            AppUtility.dismissDialog(progressDialog);
        }
        if (created) {
            loginFailed = false;
            Toast.makeText(context, getResources().getString(R.string.VerificationFailed), Toast.LENGTH_LONG).show();
            pinInput.setText("");
            pinInput.requestFocus();
        }
    }

    /**
     * Ends both the login chain and the resend chain, and updateCountPending tells them apart. The
     * dialog is closed before branching, so every branch leaves it closed.
     */
    @Override
    public void setUpdatedOtpCount(int count) {
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp serices completed");
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp count is " + count);
        if (progressDialog != null) {
            AppUtility.dismissDialog(progressDialog);
        }
        if (count >= 0) {
            if (count >= 3) {
                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error", getString(R.string.otpBlocked));
                startActivity(intent);
                finish();
            } else if (!updateCountPending) {
                // The server text "OTP Verification fail" is replaced by the localized message;
                // any other reply, including the localized text set for result code 480, is shown
                // as is.
                if (loginFailed) {
                    loginFailed = false;
                    if (replyMessage.compareToIgnoreCase("OTP Verification fail") == 0) {
                        Toast.makeText(context, getResources().getString(R.string.VerificationFailed), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, replyMessage, Toast.LENGTH_LONG).show();
                    }
                    pinInput.setText("");
                    pinInput.requestFocus();
                } else {
                    // Successful login: the resume time is set to 0 and the login time to now,
                    // then the premium logout screen replaces this one.
                    sessionStore.putLong("IS_RESUME_TIME", 0L);
                    sessionStore.putLong("IS_LOGIN_TIME", System.currentTimeMillis());
                    Intent intent = new Intent(context, PremiumWiFiLogoutActivity.class);
                    intent.putExtra("primiumwifiactivenow", true);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Resend finished: all three resend flags are reset so the next verify tap or
                // submit starts clean, and the PIN field is emptied for the new code.
                updateCountPending = false;
                readSendOtpPending = false;
                verifyPending = false;
                pinInput.requestFocus();
                pinInput.setText("");
            }
        }
    }

    @Override
    public void setManageSpeedFound(boolean found) {

    }

    @Override
    public void setManageSpeedCreated(boolean created) {

    }

    @Override
    public void getPackageList(List<Plan> planList, int serviceType) {

    }

    /**
     * Handles server replies. The request code 13 is the login from setOtpVerifyCount, and 11 is the OTP
     * send from setOtpSendCount. Every login reply sets loginRequested and runs another count lookup, so
     * the result is recorded in setOtpVerifyCount.
     */
    @Override
    public void getResponseMap(Map<String, String> responseMap, int requestCode) {
        EliteSession.eLog.debug("Service Invoked From ResumeWiFiPINVerificationActivity");
        try {
            // A null map means no server reply, which is handled in the else branch with a toast.
            if (responseMap != null) {
                JSONObject object = new JSONObject(responseMap);
                EliteSession.eLog.debug(logTag, "Result " + object.toString());
                if (requestCode == 13) {
                    EliteSession.eLog.debug("Login Service Completed");
                    // Success compares the reply-message field named in config with the configured
                    // success value; a missing key makes compareTo throw, and the catch below then
                    // closes the dialog.
                    if (responseMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_REPLYMESSAGE")).compareTo(
                            ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        loginRequested = true;
                        EliteSession.eLog.debug(logTag, "verify otp service invoked");
                        otpTaskHelper.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
                    } else if (responseMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")).compareTo("480") == 0) {
                        loginRequested = true;
                        loginFailed = true;
                        replyMessage = getString(R.string.VerificationFailed);
                        EliteSession.eLog.debug(logTag, "verify otp service invoked");
                        otpTaskHelper.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
                    } else {
                        loginRequested = true;
                        loginFailed = true;
                        replyMessage = responseMap.get("ReplyMessage");
                        EliteSession.eLog.debug(logTag, "verify otp service invoked");
                        otpTaskHelper.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
                    }
                } else if (requestCode == 11) {
                    // A send counts only when the reply matches the configured sent value and the
                    // result code parses to 202; for example, a matching reply with code 200 just
                    // closes the dialog and leaves the count alone.
                    if (responseMap.get("ReplyMessage").compareTo(
                            ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "OTP Sent Successfully");
                        if (Integer.parseInt(responseMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")))
                                == 202) {
                            readSendOtpPending = true;
                            EliteSession.eLog.debug(logTag, "read send otp service invoked");
                            otpTaskHelper.fetchOtpSendCount(sessionStore.getString("UAEUSERMOBILENUMBER"));
                        } else if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    } else {
                        EliteSession.eLog.error(logTag, responseMap.get("ReplyMessage"));
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                }
            } else {
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                // The stored serverUnreachbleMessage only decides which log line is written; the
                // toast shows the same local string either way.
                if (sessionStore.getString("serverUnreachbleMessage").length() > 0) {
                    EliteSession.eLog.debug(logTag, "Server unrechable message of the server shown");
                    Toast.makeText(this, getString(R.string.serverUnreachableHome), Toast.LENGTH_LONG).show();
                } else {
                    EliteSession.eLog.debug(logTag, "Server unrechable message of the server not available, local message shown");
                    Toast.makeText(this, getString(R.string.serverUnreachableHome), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any parse or lookup error, such as a non-numeric result code in parseInt, is logged
            // and the dialog closed; flags set before the error stay set.
            EliteSession.eLog.error(logTag, "Error " + e);
            if (progressDialog != null) {
                AppUtility.dismissDialog(progressDialog);
            }
        }
    }

    /**
     * Back always opens the dashboard and finishes this screen, instead of returning to the
     * previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, WiFiDashboardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every case that leaves the screen clears the inherited isActive flag first; the verify link
     * leaves it unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyText:
                verifyOtp();
                break;
            case R.id.sessionText:
                isActive = false;
                openSessionScreen();
                break;
            case R.id.termsText:
                isActive = false;
                openTermsScreen();
                break;
            case R.id.backButton:
                isActive = false;
                goBack();
                break;
            case R.id.submitButton:
                isActive = false;
                submitPin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout direction is set on the decor view before the content view: right-to-left for the
        // Arabic locale on API 17 and up, left-to-right otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        super.setContentView(R.layout.activity_otp_verification);
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.premium_wifi_heading));
        initViews();
        // ENTER_PIN is true while this screen is shown; onStop sets it false and onResume sets it
        // back.
        FeatureFlags.flags.put("ENTER_PIN", true);
        AppUtility.loadAdvertisement(webView, this, this, "ENTER_PIN");
        // Shows the stored mobile number, the same one used for every count lookup and server
        // call.
        String message = String.format(getString(R.string.otp_sent_message),
                sessionStore.getString("UAEUSERMOBILENUMBER"));
        messageText.setText(message);
        // OTP auto-detection only runs when the screen was not recreated after a stop
        if (!isActive) {
            startOtpTimer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        EliteSession.eLog.debug(logTag, "On new intent");
        // Only logs when the action matches the configured message action; the intent is not
        // otherwise used here.
        if (intent.getAction().toString().equalsIgnoreCase(ElitePropertiesUtil.getInstance().getConfigProperty("MESSAGE_DATA_ACTION"))) {
            EliteSession.eLog.debug(logTag, "Received Message");
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("ENTER_PIN", true);
        // After a stop, isActive is set and the activity recreated; wasStopped is cleared first so
        // this runs once for each stop.
        if (wasStopped) {
            wasStopped = false;
            isActive = true;
            ResumeWiFiPINVerificationActivity.this.recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FeatureFlags.flags.put("ENTER_PIN", false);
        wasStopped = true;
        // Stops the SMS service only when startOtpTimer has started it.
        if (smsServiceIntent != null) {
            stopService(smsServiceIntent);
        }
    }
}
