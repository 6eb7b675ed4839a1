/*
 * Drives a Wi-Fi sign-in screen where the user enters a 4-character PIN, by chaining asynchronous
 * service and count-store calls whose replies come back through listener callbacks on this
 * activity. Submitting the PIN requests subscriber data (code 12). Its expiry decides whether a
 * manage-speed record is read or created before validateOtp, whose reply lands in
 * setOtpVerifyCount; that method then logs in (code 13) and, after a second count read, records a
 * failure or resets the count to 0. Resending reads a separate send count, calls sendOTP (code 11)
 * and increments that count. The boolean fields carry state between callbacks and choose each next
 * step, and any count of 3 or more sends the user to the session screen with a locked-account
 * error.
 */
package du.wifiuae.ae.activity.freewifi;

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
import du.wifiuae.ae.activity.menu.TermAndCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.DbScanHelper;
import unnamed.FeatureFlags;
import unnamed.OtpPollTask;
import unnamed.PreferenceStore;
import unnamed.SettingsAccessor;

public class WiFiPINVerificationActivity extends BaseActivity implements View.OnClickListener, OnEliteSMPTaskCompleteListner, SettingsAccessor {


    private final String logTag="WiFiPINVerificationActivity";

    private Context context;

    /**
     * PIN field; its trimmed text is both the value checked in submitPin and the password argument
     * passed to doLogin.
     */
    private EditText pinInput;
    private TextView resendText;
    private TextView sessionLink;
    private TextView termsLink;
    private TextView messageText;
    private Button verifyButton;
    private Button cancelButton;

    private ProgressDialog progressDialog;

    /**
     * Text shown after a failed login: the localized OTP-failure string for result code 480,
     * otherwise the server's ReplyMessage.
     */
    private String errorMessage;
    /**
     * Wall-clock millis when OTP polling started; exposed through getStartTime for elapsed-time
     * checks by code given this instance.
     */
    private long startTime;
    /**
     * Holds "EXPRIER" or "EXPRIERNOT", set while handling the code 12 reply; it picks the expiry
     * passed to doLogin and is forwarded to WiFiLogoutActivity.
     */
    private String expiryState;

    /**
     * Kept so onStop can stop the SMS service started in startOtpPolling; null until polling
     * starts.
     */
    Intent serviceIntent;

    private IEliteSMPAPI smpApi;
    private DbScanHelper otpCountManager;
    /**
     * True while a resend is in progress; it makes setOtpVerifyCount go to the send-count read
     * instead of the login path.
     */
    private boolean otpRequested;
    /**
     * True once a code 13 reply has arrived, so the following count read records the outcome
     * instead of logging in again; cleared after a failure is recorded.
     */
    private boolean loginInvoked ;
    /**
     * Result of the last login reply, compared against the configured success message; read in
     * setOtpVerifyCount and setUpdatedOtpCount.
     */
    private boolean loginFailed ;
    /**
     * Set when a code 11 reply reports result 202, so the next send-count read increments the
     * count instead of sending again.
     */
    private boolean otpSent ;
    /**
     * Marks that the current create/update of a count belongs to a resend, so its callback resets
     * the resend flags instead of treating the round as a login result.
     */
    private boolean otpSendPending ;
    private WebView webView ;
    /**
     * Source of the user's mobile number under "UAEUSERMOBILENUMBER", used as the key for every
     * service and count call here.
     */
    private PreferenceStore sessionStore = AppContext.getInstance().getPreferences();
    /**
     * Set in onStop and consumed in onResume to rebuild the activity after it was hidden.
     */
    private boolean wasStopped ;

    /**
     * Static accessors expose private state to code that holds an instance, such as the poll task
     * built with this activity.
     */
    public static EditText getPinInput(WiFiPINVerificationActivity activity){
        return activity.pinInput;
    }

    public static ProgressDialog getProgressDialog(WiFiPINVerificationActivity activity){
        return activity.progressDialog;
    }

    /**
     * All flags start false, so a fresh instance begins with neither a resend nor a login in
     * progress.
     */
    public WiFiPINVerificationActivity() {
        loginInvoked=false;
        otpRequested=false;
        otpSent=false;
        loginFailed=false;
        otpSendPending=false;
        wasStopped = false;
    }
    private void initViews() {
        context = this;
        // Creates the count store, dialog and API client first, because every callback and request
        // path below uses them.
        otpCountManager = new DbScanHelper(this);
        progressDialog = new ProgressDialog(this);
        smpApi=new EliteSMPAPI(this);
        try {
            // Loads the configuration that every getConfigProperty lookup in this class reads; a
            // failure is only printed and setup continues.
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pinInput =(EditText)  findViewById(R.id.pinEditText);
        resendText =(TextView)  findViewById(R.id.resendPinTextView);
        sessionLink =(TextView)  findViewById(R.id.sessionTextView);
        termsLink =(TextView) findViewById(R.id.termsTextView);
        messageText =(TextView)  findViewById(R.id.messageTextView);
        verifyButton =(Button)  findViewById(R.id.pinVerifyButton);
        cancelButton =(Button)  findViewById(R.id.pinCancelButton);

        pinInput.setTypeface(AppUtility.getPantonTypeface());

        verifyButton.setTypeface(AppUtility.getPantonTypeface());
        cancelButton.setTypeface(AppUtility.getPantonTypeface());

        verifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        sessionLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);

    }

    private  void startOtpPolling(){

        AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.msg_loading),
                getResources().getString(R.string.msg_waitingToReceiveOtp),false);
        // The SMS service runs until onStop stops it through serviceIntent.
        serviceIntent = new Intent(this, SmsService.class);
        startService(serviceIntent);

        Timer timer = new Timer();
        OtpPollTask otpPollTask = new OtpPollTask(this);

        startTime = System.currentTimeMillis();
        // First run is immediate (delay 0), then the task repeats every 1000 ms; startTime is
        // recorded just before so elapsed time counts from this point.
        timer.scheduleAtFixedRate(otpPollTask, 0, 1000);
    }

    public static long getStartTime(WiFiPINVerificationActivity activity){
        return  activity.startTime;
    }



    /**
     * Resend path: otpRequested is set first so that the reply from validateOtp
     * (setOtpVerifyCount) routes to fetchOtpSendCount and from there to sendOTP.
     */
    private void startOtpVerification(){

        otpRequested = true;
        AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.msg_loading),
                getResources().getString(R.string.msg_waitingSend),false);

        EliteSession.eLog.debug(logTag, "read verify otp service invoked");
        otpCountManager.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));


    }

    /**
     * Replaces this screen with the session screen; finish removes it from the back stack.
     */
    private void openSessionActivity() {

        Intent intent = new Intent(context, WiFiSessionActivity.class);
        startActivity(intent);
        finish();

    }
    /**
     * The PIN must be exactly 4 characters after trimming. Otherwise the field is cleared and
     * refocused. A valid PIN starts the chain with a subscriber data request (code 12), and the
     * login itself happens later in setOtpVerifyCount.
     */
    private void submitPin(){
        // Length is measured after trimming, so " 1234 " counts as 4, while "12 34" counts as 5
        // and is rejected.
        int length = pinInput.getText().toString().trim().length();
        if(length <=0){
            Toast.makeText(context, getString(R.string.msg_emptyPin),Toast.LENGTH_SHORT).show();
            pinInput.setText("");
            pinInput.requestFocus();
        }
        else if(length != 4 ){
            Toast.makeText(context, getString(R.string.msg_invalidPin),Toast.LENGTH_SHORT).show();
            pinInput.setText("");
            pinInput.requestFocus();
        }
        else {

            try {

                AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.msg_loading),
                        getResources().getString(R.string.msg_waitingSend),false);

                EliteSession.eLog.debug(logTag, "Subscriber Data service invoked");

                // Reply arrives in getResponseMap with request code 12; a thrown exception here
                // only closes the dialog, and no flags have changed yet.
                smpApi.getSubscriberData(12,sessionStore.getString("UAEUSERMOBILENUMBER"),
                        ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_SERVICETYPE_COMPLIMENTARY"));


            } catch (Exception e) {
                EliteSession.eLog.error(logTag,e.getMessage());
                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);
            }

        }
    }

    private void openTermsActivity() {
        // Unlike the other navigation methods, this one does not call finish, so back returns
        // here; onStop and onResume then rebuild the activity.
        Intent intent = new Intent(getBaseContext(), TermAndCondition.class);
        startActivity(intent);
    }

    private void cancel(){
        onBackPressed();
    }

    /**
     * Back always goes to the dashboard and closes this screen instead of returning to the
     * previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, WiFiDashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Every case except resend clears isActive, which onCreate reads to decide whether to
        // start OTP polling.
        switch (view.getId()) {
            case R.id.resendPinTextView:
                startOtpVerification();
                break;
            case R.id.pinVerifyButton:
                isActive = false;
                submitPin();
                break;
            case R.id.pinCancelButton:
                isActive = false;
                cancel();
                break;
            case R.id.sessionTextView:
                isActive = false;
                openSessionActivity();
                break;
            case R.id.termsTextView:
                isActive = false;
                openTermsActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        super.setContentView(R.layout.activity_wifi_pinverification);
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.msg_activityTitle_pinVerification));
        initViews();
        // The "ENTER_PIN" flag is set true here and in onResume and false in onStop; the same key
        // is passed to the advertisement loader.
        FeatureFlags.flags.put("ENTER_PIN", true);
        AppUtility.loadAdvertisement(webView, this, this, "ENTER_PIN");
        String messageFormat = getString(R.string.msg_otpSent);
        // The message format receives the stored mobile number as its single argument.
        String message = String.format(messageFormat,sessionStore.getString("UAEUSERMOBILENUMBER"));
        messageText.setText(message);
        // A rebuild via recreate in onResume sets isActive, so polling and the SMS service are not
        // started twice.
        if(!isActive){
            startOtpPolling();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        EliteSession.eLog.debug(logTag,"On new intent");
        // The action is compared with the configured message action only for logging; either way
        // the intent goes on to super.
        if(intent.getAction().toString().equalsIgnoreCase(ElitePropertiesUtil.getInstance().getConfigProperty("MESSAGE_DATA_ACTION"))){
            EliteSession.eLog.debug(logTag,"Received Message");
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stored "otpVerificationCode" preference is dropped whenever the screen is paused.
        AppContext.getInstance().getPreferences().remove("otpVerificationCode");

    }

    /**
     * Returning after onStop rebuilds the activity, with isActive set so that onCreate does not
     * start polling again. While a request or the PIN poll runs (its dialog showing), its replies
     * come back to this instance, so the rebuild waits for a later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("ENTER_PIN", true);
        if (wasStopped && !progressDialog.isShowing()) {
            wasStopped = false;
            isActive = true;
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FeatureFlags.flags.put("ENTER_PIN", false);
        wasStopped = true;
        // Stops the SMS service started by polling; null when polling never ran on this instance.
        if (serviceIntent != null)
            stopService(serviceIntent);
    }

    /**
     * Callbacks required by the listener interface that this screen leaves empty.
     */
    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    @Override
    public void setRequestError(int requestCode, String message) {
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();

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



    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }



    /**
     * Reply from the manage-speed read. If true, it goes straight on to OTP validation. If false,
     * a manage-speed record is created, and setManageSpeedCreated continues once that creation reports back.
     */
    @Override
    public void setManageSpeedFound(boolean found) {
        //FOR MANAGE SPEED

        EliteSession.eLog.debug("Manage Speed Read Services Complete");
        EliteSession.eLog.debug(logTag,"Manage Speed Read response is "+found);

        if(found){
            EliteSession.eLog.debug(logTag,"read verify otp service invoked");
            otpCountManager.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
        }else{
            EliteSession.eLog.debug(logTag,"Manage Speed Create Data service invoked");
            // The value "Yes" and the current timestamp are stored for this mobile number.
            otpCountManager.createManageSpeed(sessionStore.getString("UAEUSERMOBILENUMBER"), "Yes", AppUtility.currentTimestamp());
        }
    }

    @Override
    public void setManageSpeedCreated(boolean created) {
        //FOR MANAGE SPEED

        EliteSession.eLog.debug("Manage Speed Read Services Complete");
        EliteSession.eLog.debug(logTag,"Manage Speed Read response is "+created);

        // A false result ends the chain here with no OTP validation.
        if(created){
            EliteSession.eLog.debug(logTag,"read verify otp service invoked");
            otpCountManager.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
        }

    }

    @Override
    public void getPackageList(List<Plan> planList, int requestCode) {

    }

    /**
     * Single entry point for every API reply, dispatched by request code: 12 subscriber data, 13
     * login, 11 OTP send.
     */
    @Override
    public void getResponseMap(Map<String, String> resultMap, int requestCode) {
        EliteSession.eLog.debug("Service Invoked From WiFiPINVerificationActivity");
        try {
            // A null map means no usable reply: the dialog closes and the localized
            // server-unreachable toast is shown; the stored message only changes which line is
            // logged.
            if (resultMap != null) {
                JSONObject jsonObject = new JSONObject(resultMap);
                EliteSession.eLog.debug(logTag,"Result "+jsonObject.toString());
                if (requestCode == 12) {
                    EliteSession.eLog.debug(logTag,"Subscriber Service Completed ");
                    // The dialog closes here, although the chain continues with manage-speed or
                    // OTP-count calls.
                    if (progressDialog != null)
                        AppUtility.dismissDialog(progressDialog);

                    String expiryDate = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_SUBSCRIBER_EXPIRYDATE"));
                    String resultCode = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_SUBSCRIBER_RESULTCODE"));

                    // With an expiry date, the date decides expiry; without one, the result code
                    // does (200 not expired, 404 expired, anything else shows the reply message
                    // and stops).
                    if(expiryDate!=null) {
                        EliteSession.eLog.debug(logTag,"expiery date is not empty "+expiryDate);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                        java.util.Date expDate ;
                        java.util.Date currDate=null;
                        currDate = Calendar.getInstance().getTime();
                        // The current time is formatted and parsed back with the same pattern so
                        // both dates have whole-second precision; if expiry equals the current
                        // second, after is false and the subscription counts as not expired.
                        String currentTime = dateFormat.format(currDate);
                        EliteSession.eLog.debug(logTag,"current  date is not empty "+currentTime);
                        try
                        {
                            expDate = dateFormat.parse(expiryDate);
                            java.util.Date currentDate = dateFormat.parse(currentTime);
                            if(currentDate.after(expDate))
                            {
                                EliteSession.eLog.debug(logTag,"sub  expiered");
                                expiryState="EXPRIER";
                                EliteSession.eLog.debug(logTag,"Manage Speed Read Data service invoked");
                                // An expired subscriber goes through the manage-speed read
                                // (setManageSpeedFound) before OTP validation; a valid one
                                // validates straight away.
                                otpCountManager.fetchManageSpeed(sessionStore.getString("UAEUSERMOBILENUMBER"));
                            }
                            else
                            {
                                EliteSession.eLog.debug(logTag,"sub not expiered");
                                expiryState="EXPRIERNOT";
                                EliteSession.eLog.debug(logTag,"read verify otp service invoked");
                                otpCountManager.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));

                            }
                        }
                        catch (ParseException ex)
                        {
                            ex.printStackTrace();
                            EliteSession.eLog.error(logTag,ex.getMessage());
                            Toast.makeText(this, getString(R.string.error_oops), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        // If the reply carries neither an expiry date nor a result code, compareTo
                        // throws and the outer catch closes the dialog.
                        if (resultCode.compareTo("200") == 0){
                            EliteSession.eLog.debug(logTag,"200 code not expired");
                            String rply = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_REPLYMESSAGE"));
                            EliteSession.eLog.debug(logTag,"rplyMessage "+rply);
                            expiryState="EXPRIERNOT";
                            EliteSession.eLog.debug(logTag,"read verify otp service invoked");
                            otpCountManager.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
                        }
                        else if(resultCode.compareTo("404")==0)
                        {
                            EliteSession.eLog.debug(logTag,"404 code not expired");
                            String rply = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_REPLYMESSAGE"));
                            EliteSession.eLog.debug(logTag,"rplyMessage "+rply);
                            expiryState="EXPRIER";
                            EliteSession.eLog.debug(logTag,"Manage Speed Read Data service invoked");
                            otpCountManager.fetchManageSpeed(sessionStore.getString("UAEUSERMOBILENUMBER"));
                        }
                        else
                        {
                            Toast.makeText(this, resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_REPLYMESSAGE")), Toast.LENGTH_LONG).show();

                        }

                    }

                }
                else if(requestCode == 13){
                    int resultCode = Integer.parseInt(resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")));

                    EliteSession.eLog.debug("Login Service Completed");
                    // Login is marked as done before validateOtp runs so that setOtpVerifyCount takes the
                    // failure-count or success branch instead of logging in again.
                    loginInvoked=true;
                    loginFailed=false;

                    // The login outcome is judged by ReplyMessage matching the configured success
                    // text, not by the result code.
                    if(resultMap.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS"))==0){
                        loginFailed = false;
                    }else{
                        loginFailed = true;
                    }
                    if(resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")).compareTo("480")==0){
                        errorMessage=getString(R.string.msg_OtpFail);
                    }else{
                        errorMessage=resultMap.get("ReplyMessage");
                    }
                    EliteSession.eLog.debug(logTag,"Read verify service invoked");
                    // Second count read; setOtpVerifyCount now sees loginInvoked true and either
                    // records a failure or resets the count to 0.
                    otpCountManager.validateOtp(sessionStore.getString("UAEUSERMOBILENUMBER"));
                }
                else if (requestCode == 11) {

                    String msg = resultMap.get("ReplyMessage");

                    // A reply message other than the configured OTP-sent text ends the resend:
                    // flags are cleared and the dialog closes.
                    if (msg.compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag,"OTP Sent Successfully");
                        int resultCode = Integer.parseInt(resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")));
                        // Only result code 202 counts as an actual send. Any other code with the
                        // success message ends the resend and closes the dialog.
                        if (resultCode == 202) {
                            otpSent = true;
                            EliteSession.eLog.debug(logTag,"read send otp service invoked");
                            // This second send-count read returns to setOtpSendCount with otpSent
                            // true, which increments the count.
                            otpCountManager.fetchOtpSendCount(sessionStore.getString("UAEUSERMOBILENUMBER"));
                        } else {
                            otpSendPending = false;
                            otpRequested = false;
                            if (progressDialog != null)
                                AppUtility.dismissDialog(progressDialog);
                        }
                    } else {
                        EliteSession.eLog.error(logTag,resultMap.get("ReplyMessage"));
                        otpSendPending = false;
                        otpRequested = false;
                        if(progressDialog!=null)
                            AppUtility.dismissDialog(progressDialog);
                    }
                }

            } else {
                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);
                if (sessionStore.getString("serverUnreachbleMessage").length() > 0) {
                    EliteSession.eLog.debug(logTag,"Server unrechable message of the server shown");
                    Toast.makeText(this, getString(R.string.msg_serverUnreachable), Toast.LENGTH_LONG).show();
                } else {
                    EliteSession.eLog.debug(logTag,"Server unrechable message of the server not available, local message shown");
                    Toast.makeText(this, getString(R.string.msg_serverUnreachable), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            EliteSession.eLog.error(logTag,"Error "+e);
            if (progressDialog != null)
                AppUtility.dismissDialog(progressDialog);
        }
    }




    /**
     * Reply to a count-record create. The dialog closes in every case, and otpSendPending tells a
     * finished resend (reset flags) from a recorded login failure (failure toast and cleared PIN);
     * false does nothing more.
     */
    @Override
    public void setOtpRecordCreated(boolean created) {
        //FOR OTP COUNT CREATE
        EliteSession.eLog.debug(logTag,"otpCountCreateTaskComplete create otp  completed");
        if(progressDialog!=null)
            AppUtility.dismissDialog(progressDialog);


        if (created==true) {
            if(otpSendPending){
                otpSendPending = false;
                otpSent = false;
                otpRequested = false;
                pinInput.requestFocus();
            }else{
                Toast.makeText(context, getResources().getString(R.string.msg_OtpFail), Toast.LENGTH_LONG).show();
                pinInput.setText("");
                pinInput.requestFocus();
            }
        }
    }

    /**
     * Reply to a count update carrying the stored count. Negative values only close the dialog,
     * and 3 or more locks the account; below that, a resend resets its flags, a failed login shows
     * errorMessage, and otherwise login succeeded.
     */
    @Override
    public void setUpdatedOtpCount(int padding) {
        //FOR OTP COUNT UPDATE
        EliteSession.eLog.debug(logTag,"otpCountUpdateTaskComplete update otp serices completed");

        EliteSession.eLog.debug(logTag,"otpCountUpdateTaskComplete update otp count is "+padding);
        if(progressDialog!=null)
            AppUtility.dismissDialog(progressDialog);



        if (padding >= 0) {

            if(padding>=3){

                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error",getString(R.string.msg_accountLocked));
                startActivity(intent);
                finish();
            }else{

                if (otpSendPending) {
                    otpSendPending = false;
                    otpSent = false;
                    otpRequested = false;
                    pinInput.requestFocus();
                    pinInput.setText("");
                }
                else if (loginFailed) {
                    // The case-insensitive match on that server text swaps in the localized
                    // OTP-failure string.
                    if(errorMessage.compareToIgnoreCase("OTP Verification fail") == 0){
                        Toast.makeText(context, getString(R.string.msg_OtpFail), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    }
                    pinInput.setText("");
                    pinInput.requestFocus();
                }
                else {
                    // Login success: resume time is reset to 0 and login time is stamped before
                    // moving to the logout screen with the expiry state.
                    sessionStore.putLong("IS_RESUME_TIME", 0L);
                    sessionStore.putLong("IS_LOGIN_TIME", System.currentTimeMillis());
                    Intent intent = new Intent(context, WiFiLogoutActivity.class);
                    intent.putExtra("EXPRIEYTIMER",expiryState);
                    startActivity(intent);
                    finish();
                }

            }

        }
    }



    /**
     * Reply to the send-count read. A negative count does nothing here, and 3 or more locks the
     * account. Otherwise, a requested but unsent OTP is sent; in any other state the count goes up
     * by one.
     */
    @Override
    public void setOtpSendCount(int offset) {
        EliteSession.eLog.debug(logTag,"read send otp serices completed");
        //FOR SEND OTP COUNT READ
        EliteSession.eLog.debug(logTag,"read sned otp count is "+offset);


        if (offset<0){


        }else{
            // Example: with offset 2, a resend is still allowed and the count is stored as 3, so
            // the next resend reads 3 and locks the account.
            if(offset>=3){

                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);

                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error",getString(R.string.msg_accountLocked));
                startActivity(intent);
                finish();

            }else {

                if ((!otpSent)&&(otpRequested)) {


                    try {
                        // Set before the call so that the create/update callbacks (setOtpRecordCreated,
                        // setUpdatedOtpCount) know this round was a resend rather than a login attempt and
                        // reset the flags instead of reporting a failure.
                        otpSendPending = true;
                        EliteSession.eLog.debug(logTag, "Send otp service invoked");
                        // Reply arrives in getResponseMap with request code 11.
                        smpApi.sendOTP(11, sessionStore.getString("UAEUSERMOBILENUMBER"),
                                ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION"));
                    } catch (Exception e) {
                        EliteSession.eLog.error(logTag, "Error " + e);
                        if (progressDialog != null)
                            AppUtility.dismissDialog(progressDialog);
                    }
                }
                else{

                    // A count of 0 with no stored row (DbScanHelper.noResults) creates the record;
                    // a count of 0 from an existing row is updated instead.
                    int newCount = offset + 1;
                    if (offset == 0 && DbScanHelper.noResults) {
                        EliteSession.eLog.debug(logTag," Count Zero, Login Fail, Create OTP count");
                        otpCountManager.createOtpSendRecord(sessionStore.getString("UAEUSERMOBILENUMBER"), "" + newCount, AppUtility.currentTimestamp());
                    } else {
                        EliteSession.eLog.debug(logTag," Count Not zero, Login Fail, Update OTP count");
                        otpCountManager.updateOtpCount(sessionStore.getString("UAEUSERMOBILENUMBER"), "" + newCount, AppUtility.currentTimestamp(), false);
                    }

                }

            }
        }


    }

    /**
     * Continues the chain that starts with validateOtp. The value is compared against 3 as a
     * lockout limit, and a negative value closes the dialog and ends the chain. Which branch runs
     * depends on the flags set earlier: otpRequested sends the flow to the send-count read,
     * loginInvoked == false triggers the login call, and loginFailed bumps the count. Otherwise
     * login succeeded and the count is reset to 0.
     */
    @Override
    public void setOtpVerifyCount(int limit) {
        //FOR OTP COUNT READ
        EliteSession.eLog.debug(logTag,"otpCountGetTaskComplete verify otp serices completed");
        // A negative count ends the chain with only the dialog closed, leaving every flag as it
        // was.
        if (limit < 0) {

            if(progressDialog!=null)
                AppUtility.dismissDialog(progressDialog);

        } else {
            // Example: after two failed logins the stored count is 2, and a third failure writes
            // 3; the next submit reads 3 here and locks the account.
            if(limit>=3){

                if(progressDialog!=null)
                    AppUtility.dismissDialog(progressDialog);

                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error",getString(R.string.msg_accountLocked));
                startActivity(intent);
                finish();

            }else{

                if (otpRequested) {

                    EliteSession.eLog.debug(logTag,"read send otp service invoked");
                    otpCountManager.fetchOtpSendCount(sessionStore.getString("UAEUSERMOBILENUMBER"));

                }
                else{

                    if(!loginInvoked){

                        try {
                            EliteSession.eLog.debug(logTag,"Login service invoked");
                            String expDate="";
                            // Expired subscribers get an expiry of the current day (dd-MMM-yyyy)
                            // followed by 23:59:59; otherwise an empty expiry is sent.
                            if(expiryState=="EXPRIER"){

                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                                java.util.Date curDate = Calendar.getInstance().getTime();

                                expDate = sdf.format(curDate)+" 23:59:59";
                            }

                            // The mobile number is passed in two argument positions, the trimmed
                            // PIN as the password, and the user agent as the configured type plus
                            // "_" and the SDK level; the reply comes back as request code 13.
                            smpApi.doLogin(13, sessionStore.getString("UAEUSERMOBILENUMBER"),
                                    sessionStore.getString("UAEUSERMOBILENUMBER"),
                                    ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_SERVICETYPE_COMPLEMENTARY1"),
                                    pinInput.getText().toString().trim(), ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_SERVICETYPE_COMPLIMENTARY"),
                                    ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_USERAGENT_TYPE") + "_" + Build.VERSION.SDK_INT,
                                    "",expDate);
                        } catch (Exception e) {
                            EliteSession.eLog.error(logTag,e.getMessage());
                            if(progressDialog!=null)
                                AppUtility.dismissDialog(progressDialog);

                        }

                    }else if(loginFailed) {
                        int newCount = limit + 1;
                        // Cleared so the next PIN submit logs in again instead of being treated as
                        // a recorded result.
                        loginInvoked=false;

                        if (limit == 0 && DbScanHelper.noResults) {
                            EliteSession.eLog.debug(logTag," Count Zero, Login Fail, Create OTP count");
                            otpCountManager.createOtpCountRecord(sessionStore.getString("UAEUSERMOBILENUMBER"), "" + newCount, AppUtility.currentTimestamp());
                        } else {
                            EliteSession.eLog.debug(logTag," Count Not zero, Login Fail, Update OTP count");
                            otpCountManager.updateOtpVerifyCount(sessionStore.getString("UAEUSERMOBILENUMBER"), "" + newCount, AppUtility.currentTimestamp());
                        }

                    }
                    else
                    {
                        EliteSession.eLog.debug(logTag," Login Success, Update OTP count to 0");

                        // The final argument differs from the failure path in setOtpSendCount (true
                        // here, false there). It is passed through to updateOtpCount, which
                        // decides its effect.
                        otpCountManager.updateOtpCount(sessionStore.getString("UAEUSERMOBILENUMBER"), "" + 0, AppUtility.currentTimestamp(), true);

                    }

                }
            }
        }


    }
}
