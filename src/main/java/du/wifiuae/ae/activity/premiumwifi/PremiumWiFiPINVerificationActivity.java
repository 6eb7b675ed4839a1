/*
 * Runs the premium Wi-Fi PIN screen. It shows the number the code went to and, on first creation,
 * starts an SMS service and a one-second poll to read the code automatically. Submit and resend
 * each start a chain of local count reads and remote calls, where request code 16 verifies the PIN
 * and 11 sends a new one. The count callbacks branch on shared boolean flags, and each of them
 * diverts to the session screen with a max-attempts error once a count reaches 3. A verified PIN
 * leads to the payment screen, and back leads to the dashboard.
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
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.DbScanHelper;
import unnamed.FeatureFlags;
import unnamed.PremiumOtpPollTask;
import unnamed.PreferenceStore;
import unnamed.SettingsAccessor;

/**
 * PIN entry screen for premium Wi-Fi. One PIN check is a chain of callbacks: validateOtp reads the
 * stored attempt count into setOtpVerifyCount, which calls verifyOTP (request code 16). getResponseMap then
 * reads the count again, and setOtpVerifyCount stores count + 1 or 0, ending in setOtpRecordCreated or setUpdatedOtpCount.
 * The boolean fields below are the only state that tells each callback which step of the chain it
 * is in.
 */
public class PremiumWiFiPINVerificationActivity extends BaseActivity implements View.OnClickListener, OnEliteSMPTaskCompleteListner, SettingsAccessor {

    /**
     * Tag passed with every debug and error line, so this screen's steps can be picked out of a
     * shared log.
     */
    private final String logTag = "PremiumWiFiPINVerificationActivity";

    //TextView dAPopup_tv3, dAPopup_tv6, dAPopup_tv1, dAPopup_tv5
    private TextView mobileNumberView, termsView, resendOtpView,skipView;
    //EditText dAPopup_tv2
    private EditText pinInput;
    //Button dAPopup_bt1,dAPopup_tv4
    private Button verifyButton, cancelButton;
    /**
     * Set to this activity in initViews, so it is null until onCreate has run that method.
     */
    private Context context;
    private IEliteSMPAPI smpApi;
    private ProgressDialog progressDialog;
    /**
     * Read when the activity is constructed, so the app context must already hold its preferences.
     * The "UAEUSERMOBILENUMBER" entry it holds keys every count read, count write and remote call
     * on this screen.
     */
    private PreferenceStore userSession = AppContext.getInstance().getPreferences();
    private WebView webView;
    private DbScanHelper otpTask;
    /**
     * otpVerifyDone marks the second validateOtp read, made after the server answered, and
     * verifyFailed marks that answer as a rejection. resendRequested, otpSent and otpCountUpdating
     * walk the resend path. wasStopped makes onResume rebuild the screen. resetPending is never
     * read here.
     */
    private boolean otpVerifyDone = false, resendRequested = false, otpSent = false, otpCountUpdating = false, resetPending = false, verifyFailed = false,wasStopped=false;
    /**
     * Set when auto-read polling starts and read back only through getStartTime.
     */
    private long startTime;
    /**
     * Kept so onStop can stop the same SMS service that startOtpListening started. It stays null
     * if listening never started.
     */
    Intent smsServiceIntent;

    @Override
    public void setComplimentarySurveyCount(int count) {
    }

    /**
     * Handles a failed request of any code the same way: it ends the spinner and shows the message
     * from the API as is, with no retry and no flag reset.
     */
    @Override
    public void setRequestError(int requestCode, String message) {
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
        Toast.makeText(PremiumWiFiPINVerificationActivity.this, message, Toast.LENGTH_LONG).show();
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
     * Receives the stored wrong-PIN count. A negative value stops the chain without action. 3 or
     * more locks the user out, so a third failure stored as 3 blocks the next submit before the
     * server is called. Below 3, the flags pick the step: a resend goes on to read the send count,
     * a first pass sends the PIN, and a second pass writes the new count.
     */
    @Override
    public void setOtpVerifyCount(int count) {
        EliteSession.eLog.debug(logTag, "verify otp serices completed");
        EliteSession.eLog.debug(logTag, "verify otp count is " + count);
        if (count < 0)
            return;
        // Any running chain ends here, whether it was a submit or a resend, because both start
        // with this count read.
        if (count >= 3) {
            if (progressDialog != null)
                AppUtility.dismissDialog(progressDialog);
            Intent sessionIntent = new Intent(context, WiFiSessionActivity.class);
            sessionIntent.putExtra("Error", getString(R.string.max_attempts_reached));
            startActivity(sessionIntent);
            finish();
        } else {
            if (resendRequested) {
                resendRequested = false;
                EliteSession.eLog.debug(logTag, "verify read send otp service invoked");
                otpTask.fetchOtpSendCount(userSession.getString("UAEUSERMOBILENUMBER"));
            } else {
                if (!otpVerifyDone) {
                    try {
                        EliteSession.eLog.debug(logTag, "actual verify otp service invoked");
                        // Uses code 16 so that getResponseMap can tell this verify reply from a
                        // send reply, which uses 11.
                        smpApi.verifyOTP(16, userSession.getString("UAEUSERMOBILENUMBER"), pinInput.getText().toString().trim());
                    } catch (Exception ex) {
                        EliteSession.eLog.error(logTag, ex.getMessage());
                        if (progressDialog != null)
                            AppUtility.dismissDialog(progressDialog);
                    }
                } else {
                    if (verifyFailed) {
                        // A new record is created only when the lookup found no row and the count
                        // is 0. Otherwise the row is updated. For example, a stored count of 1
                        // becomes "2".
                        if (DbScanHelper.noResults && count == 0) {
                            EliteSession.eLog.debug(logTag, " Count Zero, Login Fail, Create OTP count");
                            otpTask.createOtpCountRecord(userSession.getString("UAEUSERMOBILENUMBER"), "" + (count + 1), AppUtility.currentTimestamp());
                        } else {
                            EliteSession.eLog.debug(logTag, " Count Not zero, Login Fail, Update OTP count");
                            otpTask.updateOtpVerifyCount(userSession.getString("UAEUSERMOBILENUMBER"), "" + (count + 1), AppUtility.currentTimestamp());
                        }
                    } else {
                        EliteSession.eLog.debug(logTag, "Actual verify otp success, Update OTP count to 0");
                        // On success the counter is reset to "0". The final flag, true here and
                        // false on the resend path, is passed through to the helper.
                        otpTask.updateOtpCount(userSession.getString("UAEUSERMOBILENUMBER"), "0", AppUtility.currentTimestamp(), true);
                    }
                }
            }
        }
    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {
    }

    /**
     * Receives how many codes have been sent. It runs twice per resend: first, with otpSent false,
     * it sends a code (request 11); then, once getResponseMap has confirmed the send and set
     * otpSent, it stores the incremented count. A negative count stops the chain, and 3 or more
     * locks the user out.
     */
    @Override
    public void setOtpSendCount(int count) {
        EliteSession.eLog.debug(logTag, "read send otp serices completed");
        EliteSession.eLog.debug(logTag, "read sned otp count is " + count);

        if (count < 0)
            return;

        if (count >= 3) {
            if (progressDialog != null)
                AppUtility.dismissDialog(progressDialog);
            Intent sessionIntent = new Intent(context, WiFiSessionActivity.class);
            sessionIntent.putExtra("Error", getString(R.string.max_attempts_reached));
            startActivity(sessionIntent);
            finish();
        } else {
            // Second pass, after a confirmed send: record it as count + 1, e.g. two earlier sends
            // become "3". otpCountUpdating tells setUpdatedOtpCount that this update came from a resend.
            if (otpSent) {
                otpSent = false;
                otpCountUpdating = true;
                EliteSession.eLog.debug(logTag, "Update OTP count");
                // Clearing otpSent before the write keeps a later read from writing the count
                // again.
                otpTask.updateOtpCount(userSession.getString("UAEUSERMOBILENUMBER"), "" + (count + 1), AppUtility.currentTimestamp(), false);
            } else {
                try {
                    EliteSession.eLog.debug(logTag, "Send otp service invoked");
                    // The operation value comes from the properties file that initViews loads, so
                    // that load must have succeeded.
                    smpApi.sendOTP(11, userSession.getString("UAEUSERMOBILENUMBER"), ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION_PREMIUM"));
                } catch (Exception e) {
                    EliteSession.eLog.error(logTag, "Error " + e);
                    if (progressDialog != null)
                        AppUtility.dismissDialog(progressDialog);
                }
            }
        }

    }

    /**
     * Reached after a first failed PIN has created its count record. The dialog is dismissed
     * whether or not the record was made, but the flags are cleared and a new try offered only
     * when created is true.
     */
    @Override
    public void setOtpRecordCreated(boolean created) {
        EliteSession.eLog.debug(logTag, "otpCountCreateTaskComplete create otp  completed");
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
        if (created) {
            // Both flags must be cleared here, or the next submit would skip verifyOTP and go
            // straight to writing counts.
            verifyFailed = false;
            otpVerifyDone = false;
            Toast.makeText(context, getResources().getString(R.string.otp_verify_fail_text), Toast.LENGTH_LONG).show();
            pinInput.setText("");
            pinInput.requestFocus();
        }
    }

    /**
     * Final step of a chain that wrote a count. The dialog is dismissed before any check, and a
     * negative count leaves the screen as it is. Otherwise otpCountUpdating marks a resend and
     * verifyFailed a rejected PIN. With neither set, the write was the reset to 0 after a good
     * PIN.
     */
    @Override
    public void setUpdatedOtpCount(int count) {
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp serices completed");
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp count is " + count);

        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);

        if (count < 0)
            return;

        // This catches the write that took the count to 3, for example the third wrong PIN in a
        // row, so the user is sent away at once.
        if (count >= 3) {
            Intent sessionIntent = new Intent(context, WiFiSessionActivity.class);
            sessionIntent.putExtra("Error", getString(R.string.max_attempts_reached));
            startActivity(sessionIntent);
            finish();
        } else {
            if (otpCountUpdating) {
                otpCountUpdating = false;
                otpSent = false;
                resendRequested = false;
                pinInput.requestFocus();
                pinInput.setText("");
            } else {
                if (verifyFailed) {
                    verifyFailed = false;
                    otpVerifyDone = false;
                    Toast.makeText(context, getResources().getString(R.string.otp_verify_fail_text), Toast.LENGTH_LONG).show();
                    pinInput.setText("");
                    pinInput.requestFocus();
                } else {
                    // Reached only after the server accepted the PIN and the count was reset. The
                    // PIN screen is finished so that back from payment does not return here.
                    Intent paymentIntent = new Intent(context, PremiumWiFiPaymentActivity.class);
                    startActivity(paymentIntent);
                    finish();
                }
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
    public void getPackageList(List<Plan> planList, int requestCode) {
    }

    /**
     * Handles replies to remote calls. A null map is treated as the server being unreachable. Any
     * exception here, such as a missing key or a result code that is not a number, is logged and
     * ends the spinner, and the flags are left as they were.
     */
    @Override
    public void getResponseMap(Map<String, String> resultMap, int requestCode) {
        EliteSession.eLog.debug("Service Invoked From PremiumWiFiPINVerificationActivity");

        try {
            if (resultMap != null) {
                JSONObject jsonObject = new JSONObject(resultMap);
                EliteSession.eLog.debug(logTag, "Result " + jsonObject.toString());

                // Success and failure both set otpVerifyDone and read the count again. Only
                // verifyFailed differs, and it tells setOtpVerifyCount whether to raise the count
                // or reset it to 0.
                if (requestCode == 16) {
                    EliteSession.eLog.debug("Actual verify otp Service Completed " + jsonObject.toString());
                    if (resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_REPLYMESSAGE")).compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS")) == 0) {
                        otpVerifyDone = true;
                        EliteSession.eLog.debug(logTag, "verify otp service invoked");
                        otpTask.validateOtp(userSession.getString("UAEUSERMOBILENUMBER"));
                    } else {
                        otpVerifyDone = true;
                        verifyFailed = true;
                        EliteSession.eLog.debug(logTag, "verify otp service invoked");
                        otpTask.validateOtp(userSession.getString("UAEUSERMOBILENUMBER"));
                    }
                } else if (requestCode == 11) {
                    // The send reply is looked up under the literal key "ReplyMessage", while the
                    // verify reply uses a configured key.
                    if (resultMap.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "OTP Sent Successfully");
                        int resultcode = Integer.parseInt(resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")));
                        // A send counts only if the reply message matches and the result code is
                        // 202. Any other code just ends the spinner, and the send count is not
                        // raised.
                        if (resultcode == 202) {
                            otpSent = true;
                            EliteSession.eLog.debug(logTag, "read send otp service invoked");
                            otpTask.fetchOtpSendCount(userSession.getString("UAEUSERMOBILENUMBER"));
                        } else if (progressDialog != null)
                            AppUtility.dismissDialog(progressDialog);
                    } else {
                        EliteSession.eLog.error(logTag, resultMap.get("ReplyMessage"));
                        if (progressDialog != null)
                            AppUtility.dismissDialog(progressDialog);
                    }
                }
            } else {
                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);
                String serverUnreachableMessage = userSession.getString("serverUnreachbleMessage");
                // Both branches show the same local network message. The stored server text only
                // changes which line is logged.
                if (serverUnreachableMessage.length() > 0) {
                    EliteSession.eLog.debug(logTag, "Server unrechable message of the server shown");
                    Toast.makeText(
                            PremiumWiFiPINVerificationActivity.this,
                            getString(R.string.network_problem_try_again), Toast.LENGTH_LONG)
                            .show();
                } else {
                    EliteSession.eLog.debug(logTag, "Server unrechable message of the server not available, local message shown");
                    Toast.makeText(
                            PremiumWiFiPINVerificationActivity.this,
                            getString(R.string.network_problem_try_again), Toast.LENGTH_LONG)
                            .show();
                }
            }

        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "Error " + e);
            if (progressDialog != null)
                AppUtility.dismissDialog(progressDialog);
        }
    }

    /**
     * Goes to the dashboard and finishes, rather than returning to the screen that opened this
     * one.
     */
    @Override
    public void onBackPressed() {
        Intent dashboardIntent = new Intent(context, WiFiDashboardActivity.class);
        startActivity(dashboardIntent);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Every action except resend clears the inherited isActive flag. onCreate reads it to
        // decide whether to start auto-read listening.
        switch (view.getId()) {
            // close the popup
            case R.id.dAPopup_tv4:
                isActive = false;
                goBack();
                break;

            // validate the entered PIN
            case R.id.dAPopup_bt1:
                isActive = false;
                submitPin();
                break;
            case R.id.dAPopup_tv6:
                isActive = false;
                openTermsAndConditions();
                break;
            case R.id.dAPopup_tv5:
                isActive = false;
                openSessionScreen();
                break;
            case R.id.dAPopup_tv1:
                // Resend does not set isActive and does not send directly. It starts the count
                // check via resendRequested, and the send happens in setOtpSendCount.
                requestOtpVerification();
                break;
        }
    }

    /**
     * Does not finish this activity, so the PIN screen and its running chain stay behind the terms
     * screen.
     */
    private void openTermsAndConditions() {

        Intent sessionIntent = new Intent(getBaseContext(), TermAndCondition.class);
        startActivity(sessionIntent);
    }

    /**
     * Starts the resend chain. The validateOtp read comes first, so a user with 3 or more wrong
     * PINs is stopped before the send count is even read.
     */
    private void requestOtpVerification() {
        AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.please_wait), getResources().getString(R.string.checking_otp_status), false);
        resendRequested = true;
        EliteSession.eLog.debug(logTag, "verify otp service invoked");
        otpTask.validateOtp(userSession.getString("UAEUSERMOBILENUMBER"));
    }

    /**
     * Skips PIN entry and finishes this screen.
     */
    private void openSessionScreen() {
        Intent sessionIntent = new Intent(context, WiFiSessionActivity.class);
        startActivity(sessionIntent);
        finish();
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * Only a trimmed length of exactly 4 goes on to the count check. For example, "" shows the
     * enter-PIN message and "12345" shows the length error, and both clear the field.
     */
    private void submitPin() {
        int otpLength = pinInput.getText().toString().trim().length();
        if (otpLength <= 0) {
            Toast.makeText(context, getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
            pinInput.setText("");
            pinInput.requestFocus();
        } else if (otpLength != 4) {
            Toast.makeText(context, getString(R.string.otp_length_error), Toast.LENGTH_SHORT).show();
            pinInput.setText("");
            pinInput.requestFocus();
        } else {
            try {
                AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.please_wait), getResources().getString(R.string.checking_otp_status), false);
                EliteSession.eLog.debug(logTag, "verify otp service invoked");
                // The PIN is not sent here. The attempt count is read first, and the send happens
                // in setOtpVerifyCount, so a locked-out user never reaches the server.
                otpTask.validateOtp(userSession.getString("UAEUSERMOBILENUMBER"));
            } catch (Exception ex) {
                EliteSession.eLog.error(logTag, ex.getMessage());
                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);
            }
        }
    }

    /**
     * Starts the SMS service and a timer that runs the poll task at once and then every 1000 ms.
     * startTime is set just before scheduling, so elapsed time from it covers the whole polling
     * period. The timer is kept only in a local variable.
     */
    private void startOtpListening() {
        AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.please_wait), getResources().getString(R.string.auto_read_otp), false);
        smsServiceIntent = new Intent(this, SmsService.class);
        startService(smsServiceIntent);
        Timer otpTimer = new Timer();
        PremiumOtpPollTask pollTask = new PremiumOtpPollTask(this);
        startTime = System.currentTimeMillis();
        otpTimer.scheduleAtFixedRate(pollTask, 0, 1000);
    }

    /**
     * Must run before any click or callback, because every handler uses the context, helper,
     * dialog and API set here. The property load is needed by the configured keys that
     * getResponseMap and the send call read, and a failure there is only printed.
     */
    private void initViews() {
        context = this;
        otpTask = new DbScanHelper(this);
        progressDialog = new ProgressDialog(context);
        smpApi = new EliteSMPAPI(this);

        try {
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pinInput = (EditText) findViewById(R.id.dAPopup_tv2);
        resendOtpView = (TextView) findViewById(R.id.dAPopup_tv1);
        skipView = (TextView) findViewById(R.id.dAPopup_tv5);
        termsView = (TextView) findViewById(R.id.dAPopup_tv6);
        mobileNumberView = (TextView) findViewById(R.id.dAPopup_tv3);
        verifyButton = (Button) findViewById(R.id.dAPopup_bt1);
        cancelButton = (Button) findViewById(R.id.dAPopup_tv4);

        verifyButton.setTypeface(AppUtility.getPantonTypeface());
        cancelButton.setTypeface(AppUtility.getPantonTypeface());
        pinInput.setTypeface(AppUtility.getPantonTypeface());

        verifyButton.setOnClickListener(PremiumWiFiPINVerificationActivity.this);
        cancelButton.setOnClickListener(PremiumWiFiPINVerificationActivity.this);
        resendOtpView.setOnClickListener(PremiumWiFiPINVerificationActivity.this);
        skipView.setOnClickListener(PremiumWiFiPINVerificationActivity.this);
        termsView.setOnClickListener(PremiumWiFiPINVerificationActivity.this);
    }

    /**
     * Checks the incoming action against the configured message action and only logs it. Any code
     * in the intent is not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        EliteSession.eLog.debug(logTag, "On new intent");
        if (intent.getAction().toString().equalsIgnoreCase(ElitePropertiesUtil.getInstance().getConfigProperty("MESSAGE_DATA_ACTION"))) {
            // the verification code itself is not logged
            EliteSession.eLog.debug(logTag, "Received Message");
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Layout direction is set on the decor view before the content is attached: right-to-left
        // for the Arabic locale, left-to-right otherwise, on API 17 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // The content is set before super.onCreate, which may rely on the layout already being
        // present.
        super.setContentView(R.layout.popup_entering_pin);
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.enter_otp_title));
        initViews();
        // The "ENTER_PIN" flag is true while this screen is visible. It is set here and in
        // onResume and cleared in onStop.
        FeatureFlags.flags.put("ENTER_PIN",true);
        AppUtility.loadAdvertisement(webView, this, this, "ENTER_PIN");
        String mobileMessage = String.format(getString(R.string.otp_to_mobile_number), userSession.getString("UAEUSERMOBILENUMBER"));
        mobileNumberView.setText(mobileMessage);
        // Auto-read starts only when isActive is false. onResume sets it to true before recreate,
        // so a rebuilt screen does not start a second service and timer.
        if(!isActive)
        startOtpListening();
    }

    /**
     * After a stop, the screen is recreated instead of resumed, which resets every flag of a
     * half-finished chain and shows a fresh screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("ENTER_PIN",true);
        if(wasStopped){
            wasStopped=false;
            isActive=true;
            recreate();
        }
    }

    /**
     * Stops the SMS service on any stop, so auto-read does not resume when the user comes back.
     * Setting wasStopped triggers the rebuild in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FeatureFlags.flags.put("ENTER_PIN",false);
        wasStopped=true;
        if (smsServiceIntent != null)
            stopService(smsServiceIntent);
    }

    /**
     * Removes the stored "otpVerificationCode" each time the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppContext.getInstance().getPreferences().remove("otpVerificationCode");
    }

    /**
     * Static accessors give code holding an instance its auto-read start time, PIN field and
     * dialog. All three are set during onCreate.
     */
    public static long getStartTime(PremiumWiFiPINVerificationActivity activity) {
        return activity.startTime;
    }

    public static EditText getPinInput(PremiumWiFiPINVerificationActivity activity) {
        return activity.pinInput;
    }

    public static ProgressDialog getProgressDialog(PremiumWiFiPINVerificationActivity activity) {
        return activity.progressDialog;
    }
}
