/*
 * Validates a mobile number against the 9715-plus-eight-digits pattern, stores it under
 * UAEUSERMOBILENUMBER and drives a chain of asynchronous requests whose callbacks return to this
 * activity's listener methods. The free option queries the subscriber service (id 12); a matching
 * 404 reply leads to the premium survey count, whose handlers open a survey form or post the
 * stored registration (task id 1). setOtpVerifyCount and setOtpSendCount stop at a count of three,
 * show a popup on the first pass, send the OTP (id 11) and record the new send count before a PIN
 * screen opens. The flags popupShowing, otpSent, premiumFlow and premiumSurvey choose each
 * callback's branch.
 */
package du.wifiuae.ae.activity.freewifi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoConfigModelResponse;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiPINVerificationActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiSurveyFormActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;
import unnamed.DbScanHelper;
import unnamed.AppUtility;
import unnamed.SessionResumeRunnable;
import unnamed.SettingsAccessor;
import unnamed.ConnectionDatabase;

/**
 * Fetches the user's mobile number to start the
 * normal wi-fi or premium wi-fi flow
 *
 */

public class WiFiSessionActivity  extends BaseActivity
        implements View.OnClickListener,
        OnEliteSMPTaskCompleteListner,
        ConnectionManagerCallback, SettingsAccessor {


    /**
     * Field initializers such as mobileNumber = "" and the flags below run before this body,
     * whatever their position in the text. preferences is taken from the application singleton
     * here, so it is available before onCreate, and every method reads and writes the number under
     * the same UAEUSERMOBILENUMBER key.
     */
    public WiFiSessionActivity() {
        preferences = AppContext.getInstance().getPreferences();
    }

    private Context context;
    private EditText mobileInput;
    private PreferenceStore preferences;
    private Intent launchIntent;
    private TextView errorText,helpText;
    private LinearLayout errorLayout,premiumLayout,freeLayout;
    /**
     * mobileNumber holds the trimmed input from the last validation only; the requests themselves
     * read the number back from preferences rather than from this field.
     */
    private String errorMessage,mobileNumber = "";
    /**
     * Replaced in handleSubscriberResponse and inserted into the registration table in
     * onConnectionManagerTaskComplete, so it must still hold the posted profile when the task id 1
     * reply arrives.
     */
    private PojoSubscriberData subscriberData;
    private ProgressDialog progressDialog;
    /**
     * The ids passed to smpApi calls in this class, 12 for subscriber data and 11 for sending the
     * OTP, are the serviceId values that getResponseMap branches on.
     */
    private IEliteSMPAPI smpApi;

    /**
     * Built with this activity as its argument; the flow treats its fetch, create and update calls
     * as asynchronous steps whose outcome continues in the set...Count and set...Created methods
     * below.
     */
    private DbScanHelper otpService;
    /**
     * otpSent becomes true only when getResponseMap sees the configured send-success reply, and
     * premiumFlow is set by onClick. Neither is reset except by recreate, which builds a new
     * instance with fresh fields.
     */
    private boolean otpSent = false,premiumFlow = false;
    private WebView webView;
    private Dialog popupDialog;

    /**
     * popupShowing is set when the free Wi-Fi popup is built and by setPremiumSurveyCount, and is
     * cleared by the cross and retry buttons. premiumSurvey chooses the premium PIN screen in
     * setOtpRecordCreated and setUpdatedOtpCount.
     */
    private boolean popupShowing = false,surveyDone = false,premiumSurvey = false;


    private final String logTag = "WiFiSessionActivity";
    private boolean recreateOnResume = false;
    /**
     * The two registration types select different config key mappings in handleSubscriberResponse.
     * Type one comes from setComplimentarySurveyCount and type two from setPremiumSurveyCount.
     */
    private int registrationTypeOne = 1;
    private int registrationTypeTwo = 2;

    private void initViews() {
        this.context = this;


        this.otpService = new DbScanHelper(WiFiSessionActivity.this);

        this.progressDialog = new ProgressDialog(this);
        this.subscriberData = new PojoSubscriberData();


        this.smpApi = new EliteSMPAPI(WiFiSessionActivity.this);
        // The properties instance is created from the raw elitesmp resource. The getConfigProperty
        // lookups in this class run later, because requests only start from clicks on views wired
        // in this method. A failure is only printed, so the screen still opens.
        try {
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        this.premiumLayout = (LinearLayout) findViewById(R.id.premiumLayout);
        this.freeLayout = (LinearLayout) findViewById(R.id.freeLayout);
        this.errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
        this.mobileInput = (EditText) findViewById(R.id.mobileInput);
        // Prefills the input with the number saved by the last successful validation.
        this.mobileInput.setText(this.preferences.getString("UAEUSERMOBILENUMBER"));

        this.bindTextViews();

        this.mobileInput.setTypeface(AppUtility.getPantonTypeface());

        // Only the two option layouts get listeners here. The popup buttons are wired in
        // showFreeWifiPopup, and onClick routes both sets by view id.
        this.premiumLayout.setOnClickListener(this);
        this.freeLayout.setOnClickListener(this);
    }

    /**
     * Build subscriber data from the registration response and send the registration request
     * @param subscriberResponse
     */
    private void handleSubscriberResponse(String subscriberResponse,int type) {

        // Only the first element of the JSON array is read. A missing mapped key makes getString
        // throw JSONException, so the catch at the end skips registration and goes straight to OTP
        // validation; the flow continues either way.
        try {
            JSONArray subscriberData = new JSONArray(subscriberResponse);
            JSONObject userInfo = subscriberData.getJSONObject(0);

            // Both types fill the same fields from different config keys. Type one reads first
            // name, user name, gender, country and age range from KEY_PARAM1, 2, 6, 4 and 5. Type
            // two reads them from KEY_PARAM5, 6, 2, 3 and 1.
            if(type == registrationTypeOne) {
                this.subscriberData = AppUtils.prepareSubscriber(this.subscriberData);
                this.subscriberData.setFirstName(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM1")));
                this.subscriberData.setUserName(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM2")));
                this.subscriberData.setGender(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM6")));
                this.subscriberData.setCountry(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM4")));
                this.subscriberData.setAgeRange(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM5")));
                // The MSISDN comes from preferences, not from the JSON, so it is the number last
                // stored by this screen's validation.
                this.subscriberData.setMsisdn(preferences.getString("UAEUSERMOBILENUMBER"));
                this.subscriberData.setRegisterWith("Eliteconnect");
            }else if(type == registrationTypeTwo){
                this.subscriberData = AppUtils.prepareSubscriber(this.subscriberData);
                this.subscriberData.setFirstName(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM5")));
                this.subscriberData.setUserName(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM6")));
                this.subscriberData.setGender(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM2")));
                this.subscriberData.setCountry(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM3")));
                this.subscriberData.setAgeRange(userInfo.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM1")));
                this.subscriberData.setMsisdn(preferences.getString("UAEUSERMOBILENUMBER"));
                this.subscriberData.setRegisterWith("Eliteconnect");

            }
            // trigger registration
            try {
                Gson gson = new Gson();
                // Id 1 routes the result to the registration branch of
                // onConnectionManagerTaskComplete.
                ConnectionManagerTask connectionManagerTask = new ConnectionManagerTask(this, 1);
                // The serialized subscriber is the first argument and the endpoint, the
                // monetization host plus registerUserProfile, is the second.
                connectionManagerTask
                        .execute(gson.toJson(this.subscriberData),
                                AppContext.getConfig().getSERVERHOSTMONETIZATION()+"registerUserProfile");
            } catch (Exception e) {
                // If the task cannot be started, the flow falls back to OTP validation without
                // registering, as in the JSON failure case below.
                EliteSession.eLog.info(logTag, " Registration request error "+e.getMessage());
                EliteSession.eLog.info(logTag, "verify otp service invoked");
                this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
            }
        } catch (JSONException e) {
            EliteSession.eLog.info(logTag, " Registration request error "+e.getMessage());
            EliteSession.eLog.info(logTag, "verify otp service invoked");
            this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
        }
    }



    /**
     * Bind all text views to class variables
     */
    private void bindTextViews() {
        this.errorText = (TextView) findViewById(R.id.errorText);
        this.helpText = (TextView) findViewById(R.id.helpText);
    }

    private void onHelpClick() {

    }


    private void requestSubscriberData() {

        // Free Wi-Fi entry point. Blank input shows a toast. Otherwise the whole string must match
        // the pattern: a 12-digit number made of 9715 and eight more digits passes, while a
        // 10-digit local form starting 05, or a number with spaces inside, fails and shows the
        // error row.
        this.errorLayout.setVisibility(View.GONE);
        this.mobileNumber = mobileInput.getText().toString().trim();

        if (mobileNumber.length() <= 0) {
            Toast.makeText(context, getResources().getString(R.string.activity_verify_mobileblankmessage), Toast.LENGTH_SHORT).show();
            mobileInput.requestFocus();
        } else {
            if (!mobileNumber.matches("(9715){1}[0-9]{8}")) {
                mobileInput.requestFocus();
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(getResources().getString(R.string.activity_verify_unknownmobilenumbermessage));
            } else {
                try {
                    // The number is stored before the request because getSubscriberData and every
                    // later callback read it back from preferences.
                    this.preferences.putString("UAEUSERMOBILENUMBER", mobileNumber);
                    EliteSession.eLog.info(logTag, "Get Subscriber Data service invoked");
                    AppUtility.showProgressDialog(this.context, this.progressDialog, getResources().getString(R.string.activity_verify_connectingmessage), getResources().getString(R.string.activity_verify_connectionerrormessage), false);
                    // The progress dialog shown above stays up until a later callback in the chain
                    // dismisses it.
                    this.smpApi.getSubscriberData(12, preferences.getString("UAEUSERMOBILENUMBER"), ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_SERVICETYPE_GENERIC"));
                } catch (Exception e1) {
                    // A throwing call closes the dialog here so the screen is usable again.
                    if (this.progressDialog != null) {
                        AppUtility.dismissDialog(this.progressDialog);
                    }
                    EliteSession.eLog.error(logTag, " Error while invoking Get Subscriber Data service " + e1.getMessage());
                }
            }
        }

    }
    private void verifyMobileNumber() {

        // Premium entry point. It uses the same blank and pattern checks as requestSubscriberData,
        // but a valid number skips the subscriber lookup and starts OTP validation directly, which
        // continues in setOtpVerifyCount.
        this.errorLayout.setVisibility(View.GONE);
        this.mobileNumber = mobileInput.getText().toString().trim();

        if (mobileNumber.length() <= 0) {
            Toast.makeText(context, getResources().getString(R.string.activity_verify_mobileblankmessage), Toast.LENGTH_SHORT).show();
            mobileInput.requestFocus();
        } else {
            if (!mobileNumber.matches("(9715){1}[0-9]{8}")) {
                mobileInput.requestFocus();
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(getResources().getString(R.string.activity_verify_unknownmobilenumbermessage));
            } else {

                this.preferences.putString("UAEUSERMOBILENUMBER", mobileNumber);
                AppUtility.showProgressDialog(this.context, this.progressDialog, getResources().getString(R.string.activity_verify_connectingmessage), getResources().getString(R.string.activity_verify_connectionerrormessage), false);
                EliteSession.eLog.info(logTag, "verify otp service invoked");
                this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids from both the activity layout and the popup arrive here because each registers this
        // activity as its click listener.
        switch (v.getId()) {
            case R.id.premiumLayout:
                // premiumFlow is set before validation. It selects the OTP operation later in
                // setOtpSendCount.
                this.premiumFlow = true;
                this.verifyMobileNumber();
                break;

            case R.id.freeLayout:
                this.premiumFlow = false;
                this.requestSubscriberData();
                break;

            case R.id.helpText:
                this.onHelpClick();
                break;
            case R.id.crossButton:
                dismissPopup();
                break;
            case R.id.groupSettings:
                // The retry button drops the premium choice, closes the popup and repeats the free
                // lookup.
                this.premiumFlow = false;
                retryFreeWifi();
                break;
            case R.id.safetyDeskFaceLayout:
                startComplimentarySurvey();
                break;
            default:
                break;

        }
    }


    private void dismissPopup() {
        // Clearing popupShowing means the next setOtpSendCount pass below three shows the popup
        // again instead of sending the OTP.
        popupShowing = false;
        popupDialog.dismiss();
    }
    private void startComplimentarySurvey(){
        // Closes the popup but leaves popupShowing true, so when the chain reaches setOtpSendCount
        // again it sends the OTP instead of reopening the popup. The survey count arrives in
        // setComplimentarySurveyCount.
        popupDialog.dismiss();
        AppUtility.showProgressDialog(this.context, this.progressDialog,
                getResources().getString(R.string.activity_verify_connectingmessage),
                getResources().getString(R.string.activity_verify_connectionerrormessage), false);
        EliteSession.eLog.info(logTag, "read complimentary survey service invoked");
        this.otpService.fetchComplimentarySurvey(this.preferences.getString("UAEUSERMOBILENUMBER"));
    }
    private void retryFreeWifi(){
        // Clearing popupShowing before repeating the lookup makes the repeated chain show the
        // popup again.
        popupShowing = false;
        popupDialog.dismiss();
        requestSubscriberData();
    }
    private void showFreeWifiPopup(){
        // The flag is set before the dialog is built, so it stays true even if building throws and
        // the catch only logs.
        popupShowing = true;


        try {

            if (this.popupDialog != null) {
                this.popupDialog = null;
            }
            // A new dialog is built on each call, and the field points at the latest one, which
            // the button handlers dismiss.
            this.popupDialog = new Dialog(this.context);
            this.popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction. The Arabic locale gives right-to-left, and every other locale gives
            // left-to-right.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if( EliteConnect.getInstance().getLocale()== AppConstants.arabicLocale) {
                    popupDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
                }else {
                    popupDialog.getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.LTR);
                }
            }
            this.popupDialog.setContentView(R.layout.pop_up_refresh_rfid);
            // Not cancelable, so the back key does not close it; the user leaves it through the
            // three buttons wired below.
            this.popupDialog.setCancelable(false);
            Button crossButton = (Button) popupDialog.findViewById(R.id.crossButton);
            Button safedeskButton = (Button) popupDialog.findViewById(R.id.safetyDeskFaceLayout);
            LinearLayout groupSetting = (LinearLayout) popupDialog.findViewById(R.id.groupSettings);


            crossButton.setOnClickListener(this);
            safedeskButton.setOnClickListener(this);
            groupSetting.setOnClickListener(this);

            this.popupDialog.show();
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "Error While Show Free WiFi Popup"+e.getMessage());
        }
    }

    @Override
    public void onConnectionManagerTaskComplete(String result, int serviceId) {
        // Each non-null outcome ends in OTP validation: a blank reply with any id (only
        // whitespace, such as "  "), a registration reply with any response code, and a parse
        // failure. Only response code 1 also saves config data and rewrites the stored
        // registration. A null result matches neither branch and starts nothing.
        EliteSession.eLog.info("Service Invoked From WiFiSessionActivity");

        if (result != null && result.trim().compareTo("") == 0) {

            EliteSession.eLog.info(this.logTag, "Final Result " + result);
            EliteSession.eLog.info(this.logTag, "verify otp service invoked");
            this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));

        } else if (result != null && serviceId == 1) {
            if (result.trim().compareTo("") != 0) {

                EliteSession.eLog.info(this.logTag, " Registration response found "+result);
                Gson gson = new Gson();
                try {
                    // A reply that does not parse into PojoConfigModelResponse throws here and
                    // reaches the catch, which still validates the OTP.
                    PojoConfigModelResponse configModel = gson.fromJson(result, PojoConfigModelResponse.class);
                    if (configModel.getResponseCode() == 1) {
                        EliteSession.eLog.info(this.logTag, " registration response code  is 1");
                        if (configModel.getResponseData() != null)
                            AppUtils.saveConfigData(configModel.getResponseData());
                        if (configModel.getResponseMessage() != null) {
                            EliteSession.eLog.info(this.logTag, " Response Message:  "
                                    + configModel.getResponseMessage().toString());
                        }
                        // The database is reopened for the table writes and closed afterwards. The
                        // inserted row is the subscriberData that handleSubscriberResponse posted.
                        ConnectionDatabase.getInstance().reopen();
                        ConnectionDatabase.getInstance().clearTable("registration");
                        ConnectionDatabase.getInstance().insertRegistration(this.subscriberData);
                        ConnectionDatabase.getInstance().close();
                        EliteSession.eLog.info(this.logTag, "verify otp service invoked");
                        this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
                    } else {
                        EliteSession.eLog.info(this.logTag, "verify otp service invoked");
                        this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
                    }

                } catch (Exception e) {
                    EliteSession.eLog.error(this.logTag, " Error during registration3 "+e.getMessage());
                    EliteSession.eLog.info(this.logTag, "verify otp service invoked");
                    this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the dashboard as a new activity and finishes this one, rather than returning
        // to the previous screen on the stack.
        Intent dashboard = new Intent(context,WiFiDashboardActivity.class);
        startActivity(dashboard);
        finish();
    }
    @Override
    public void setComplimentarySurveyCount(int count) {
        // A count of 0 opens the survey form and finishes, and 3 or more stops with the retry
        // message. For 1 or 2, the stored registration JSON supplies the advertisement preferences
        // and is then posted as registration type one, with the progress dialog from
        // startComplimentarySurvey still showing.
        EliteSession.eLog.info(logTag, "read complimentary survey serices completed");
        if(count == 0){
            Intent surveySummaryPage = new Intent(context,WiFiSurveyFormActivity.class);
            startActivity(surveySummaryPage);
            finish();
        }else {
            if (count >= 3) {
                if (this.progressDialog != null) {
                    AppUtility.dismissDialog(this.progressDialog);
                }
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(getResources().getString(R.string.activity_verify_retrymessage));
            } else {

                String registrationJson = preferences.getString("PREF_REGISTRATION");
                try {
                    JSONArray registrationData = new JSONArray(registrationJson);
                    JSONObject registrationResponse = registrationData.getJSONObject(0);
                    // Store value in shared pref
                    EliteSession.eLog.info(logTag, "Set data sharePreference for Advertisement");
                    // Each advertisement preference is overwritten only when its key is present,
                    // so a missing key keeps the value stored earlier. The log lines print the
                    // resulting values either way.
                    if (registrationResponse.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM5"))) {
                        preferences.putString("ADVERTISEMENT_AGERANGE", registrationResponse.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM5")));
                    }
                    EliteSession.eLog.info(logTag, "ADVERTISEMENT_AGERANGE=" + preferences.getString("ADVERTISEMENT_AGERANGE"));

                    if (registrationResponse.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM6"))) {
                        preferences.putString("ADVERTISEMENT_GENDER", registrationResponse.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM6")));
                    }
                    EliteSession.eLog.info(logTag, "ADVERTISEMENT_GENDER=" + preferences.getString("ADVERTISEMENT_GENDER"));

                    if (registrationResponse.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM4"))) {
                        preferences.putString("ADVERTISEMENT_COUNTRY", registrationResponse.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM4")));
                    }
                    EliteSession.eLog.info(logTag, "ADVERTISEMENT_COUNTRY=" + preferences.getString("ADVERTISEMENT_COUNTRY"));

                    if (registrationResponse.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM3"))) {
                        preferences.putString("ADVERTISEMENT_LIVEIN", registrationResponse.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM3")));
                    }
                    EliteSession.eLog.info(logTag, "ADVERTISEMENT_LIVEIN=" + preferences.getString("ADVERTISEMENT_LIVEIN"));

                } catch (JSONException e) {
                    EliteSession.eLog.info(logTag, " Registration request error " + e.getMessage());
                    EliteSession.eLog.info(logTag, "verify otp service invoked");
                    this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
                    // The OTP check has started; registration cannot read this JSON either.
                    return;
                }
                // The same JSON is parsed again inside handleSubscriberResponse, which maps it to
                // subscriber fields.
                handleSubscriberResponse(registrationJson, registrationTypeOne);

            }
        }
    }

    @Override
    public void setPremiumSurveyCount(int count) {
        // Unlike the complimentary handler, this closes the progress dialog first, so for counts 1
        // or 2 the registration and OTP steps that follow run with the dialog closed. A count of 0
        // opens the premium survey form.
        EliteSession.eLog.info(logTag, "read premium survey serices completed");
        if (this.progressDialog != null) {
            AppUtility.dismissDialog(this.progressDialog);
        }
        if(count == 0){
            premiumSurvey = false;
            Intent surveySummaryPage = new Intent(context,PremiumWiFiSurveyFormActivity.class);
            startActivity(surveySummaryPage);
            finish();
        }else {
            // Marking the popup as shown lets setOtpSendCount send the OTP directly instead of showing
            // the free Wi-Fi popup.
            popupShowing = true;
            premiumSurvey = true;
            if (count >= 3) {
                if (this.progressDialog != null) {
                    AppUtility.dismissDialog(this.progressDialog);
                }
                this.errorLayout.setVisibility(View.VISIBLE);

                this.errorText.setText(getResources().getString(R.string.activity_verify_retrymessage));
            } else {

                String registrationJson = preferences.getString("PREF_REGISTRATION");

                try {
                    JSONArray registrationData = new JSONArray(registrationJson);
                    JSONObject registrationResponse = registrationData.getJSONObject(0);
                    // AppUtility stores the advertisement fields in one call here, whereas the
                    // complimentary handler writes them key by key.
                    AppUtility.saveAdvertisementData(registrationResponse);
                } catch (JSONException e) {
                    EliteSession.eLog.info(logTag, " Registration request error " + e.getMessage());
                    EliteSession.eLog.info(logTag, "verify otp service invoked");
                    this.otpService.validateOtp(this.preferences.getString("UAEUSERMOBILENUMBER"));
                    return;
                }
                handleSubscriberResponse(registrationJson, registrationTypeTwo);

            }
        }
    }

    @Override
    public void setRequestError(int requestCode, String message) {

        // Any request error closes the dialog and shows the message as given. requestCode does not
        // change the handling.
        if (this.progressDialog != null) {
            AppUtility.dismissDialog(this.progressDialog);
        }
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSessionExists(int requestCode, boolean exists) {

    }

    @Override
    public void setPackageData(String packageData) {

    }

    @Override
    public void setComplimentarySurveyCreated(boolean created) {

    }

    @Override
    public void setOtpVerifyCount(int limit) {
        EliteSession.eLog.info(logTag, "verify otp serices completed");
        EliteSession.eLog.info(logTag, "verify otp count is " + limit);
        // A negative count ends the chain, closing the progress dialog.
        if (limit >= 0) {
            // Three or more verify attempts stop the flow with the retry message. Below that, the
            // stored send count is read next and reported through setOtpSendCount.
            if (limit >= 3) {
                if (this.progressDialog != null) {
                    AppUtility.dismissDialog(this.progressDialog);
                }
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(getResources().getString(R.string.activity_verify_retrymessage));
            } else {
                EliteSession.eLog.info(logTag, "read send otp service invoked");
                this.otpService.fetchOtpSendCount(this.preferences.getString("UAEUSERMOBILENUMBER"));
            }
        } else if (this.progressDialog != null) {
            AppUtility.dismissDialog(this.progressDialog);
        }
    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }

    @Override
    public void setOtpSendCount(int limit) {
        // Below three sends, popupShowing and otpSent select one of three steps. The first pass
        // shows the popup. After a popup choice, the OTP is sent. Once getResponseMap has marked
        // the OTP sent, the count is stored as limit + 1. A negative count does nothing and leaves
        // the dialog as it is.
        EliteSession.eLog.info(logTag, "read send otp serices completed");
        EliteSession.eLog.info(logTag, "read sned otp count is " + limit);
        if (limit >= 0) {
            if (limit >= 3) {
                if (this.progressDialog != null) {
                    AppUtility.dismissDialog(this.progressDialog);
                }
                this.errorLayout.setVisibility(View.VISIBLE);
                this.errorText.setText(getResources().getString(R.string.activity_verify_retrymessage));
            } else {


                if(!popupShowing){
                    if (this.progressDialog != null) {
                        AppUtility.dismissDialog(this.progressDialog);
                    }
                    showFreeWifiPopup();
                }else if (!this.otpSent){
                    EliteSession.eLog.info(logTag, "read send otp service invoked");
                    try {
                        String operation = ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION");
                        if(!premiumFlow){
                            operation = ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION_PREMIUM");
                        }
                        // Request id 11 reaches the send-OTP branch of getResponseMap, which sets
                        // otpSent and rereads the send count.
                        this.smpApi.sendOTP(11, preferences.getString("UAEUSERMOBILENUMBER"), operation);
                    } catch (Exception e) {
                        if (this.progressDialog != null) {
                            AppUtility.dismissDialog(this.progressDialog);
                        }
                        EliteSession.eLog.error(logTag, " Error while invoking SEND OTP service " + e.getMessage());
                    }
                }else {
                    // A count of 0 with the static noResults flag set creates a new record;
                    // otherwise the existing record is updated. Both write the count as a string,
                    // so limit 0 becomes "1" and limit 2 becomes "3".
                    if (limit == 0 && DbScanHelper.noResults) {
                        this.otpService.createOtpSendRecord(this.preferences.getString("UAEUSERMOBILENUMBER"), "" + (limit + 1), AppUtility.currentTimestamp());
                    } else {
                        this.otpService.updateOtpCount(this.preferences.getString("UAEUSERMOBILENUMBER"), "" + (limit + 1), AppUtility.currentTimestamp(), false);
                    }
                }
            }
        }
    }

    @Override
    public void setOtpRecordCreated(boolean flag) {
        // Only a successful create moves on. When flag is false, the dialog closes and the user
        // stays on this screen.
        EliteSession.eLog.info(logTag, "otpCountCreateTaskComplete create otp  completed");
        if (this.progressDialog != null) {
            AppUtility.dismissDialog(this.progressDialog);
        }
        if (flag) {

            if(premiumSurvey){
                Intent verifyPinPage = new Intent(context,PremiumWiFiPINVerificationActivity.class);
                startActivity(verifyPinPage);
                finish();
            }else {
                Intent verifyPinPage = new Intent(context,WiFiPINVerificationActivity.class);
                startActivity(verifyPinPage);
                finish();
            }
        }
    }

    @Override
    public void setUpdatedOtpCount(int limit) {
        // The updated count decides the exit. A count of 3 or more restarts this activity with the
        // retry text in the Error extra, which onCreate shows with the input cleared; an update
        // from 2 to 3 lands there. Counts 0 to 2 open a PIN screen, and a negative count only
        // closes the dialog.
        EliteSession.eLog.info(logTag, "otpCountUpdateTaskComplete update otp serices completed");
        EliteSession.eLog.info(logTag, "otpCountUpdateTaskComplete update otp count is " + limit);
        if (this.progressDialog != null) {
            AppUtility.dismissDialog(this.progressDialog);
        }
        if (limit >= 0) {
            if (limit >= 3) {
                Intent homePage = new Intent(this, WiFiSessionActivity.class);
                homePage.putExtra("Error", getString(R.string.activity_verify_retrymessage));
                startActivity(homePage);
                finish();
            } else {
                // premiumSurvey is set in setPremiumSurveyCount, so only the premium survey path leads to the
                // premium PIN screen.
                if(premiumSurvey){
                    Intent verifyPinPage = new Intent(context,PremiumWiFiPINVerificationActivity.class);
                    startActivity(verifyPinPage);
                    finish();
                }else {
                    Intent verifyPinPage = new Intent(context,WiFiPINVerificationActivity.class);
                    startActivity(verifyPinPage);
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
    public void getPackageList(List<Plan> arrPlan, int serviceId) {

    }

    @Override
    public void getResponseMap(Map<String, String> resultMap, int serviceId) {
        JSONObject obj = null;
        // A null map is treated as a timeout. A lookup that returns null, such as a missing
        // ReplyMessage or result code, throws inside the try and ends in the catch, which logs and
        // closes the dialog. A result code that is not a number ends the same way.
        EliteSession.eLog.info("Service Invoked From WiFiSessionActivity");

        if (resultMap != null) {
            obj = new JSONObject(resultMap);
            EliteSession.eLog.info(this.logTag,"Result " + obj.toString());
        }

        try {
            if (resultMap != null) {
                if (serviceId == 11) {
                    // "Send OTP Completed";
                    if ((resultMap.get("ReplyMessage")).compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS")) == 0) {
                        this.otpSent = true;
                        EliteSession.eLog.info(this.logTag, "OTP Sent Successfully");
                        int resultCode = Integer.parseInt(resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")));
                        // Only result code 202 continues: the send count is reread, and because
                        // otpSent is now true, setOtpSendCount records the incremented count. Any
                        // other code stops with the dialog closed while otpSent stays true.
                        if (resultCode == 202) {
                            EliteSession.eLog.info(this.logTag, "verify otp service invoked");
                            this.otpService.fetchOtpSendCount(this.preferences.getString("UAEUSERMOBILENUMBER"));
                        } else {
                            if (this.progressDialog != null) {
                                AppUtility.dismissDialog(this.progressDialog);
                            }
                        }
                    } else {
                        EliteSession.eLog.error(logTag, resultMap.get("ReplyMessage"));
                        if (this.progressDialog != null) {
                            AppUtility.dismissDialog(this.progressDialog);
                        }
                    }
                } else if (serviceId == 12) {

                    EliteSession.eLog.info("Subscriber Service Completed " + obj.toString());
                    String resultCode = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_SUBSCRIBER_RESULTCODE"));
                    // A 404 with the configured reply message leads to the premium survey count in
                    // setPremiumSurveyCount. Any other reply message on a 404 only logs and closes
                    // the dialog.
                    if (resultCode.compareTo("404") == 0) {
                        if ((resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_REPLYMESSAGE"))).compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_REPLYMESSAGE_VALUE")) == 0) {
                            EliteSession.eLog.info(logTag, "premium survey service invoked");
                            this.otpService.fetchPremiumSurvey(this.preferences.getString("UAEUSERMOBILENUMBER"));
                        } else {
                            EliteSession.eLog.error(logTag, resultMap.get("ReplyMessage"));
                            if (this.progressDialog != null) {
                                AppUtility.dismissDialog(this.progressDialog);
                            }
                        }
                    } else if (resultCode.compareTo("200") == 0) {
                        // A 200 means the number already exists. The toast shows and
                        // SessionResumeRunnable is started on a new thread, so it runs off the UI
                        // thread.
                        if (this.progressDialog != null) {
                            AppUtility.dismissDialog(this.progressDialog);
                        }
                        Toast.makeText(this, getString(R.string.activity_mobilenumber_existmessage), Toast.LENGTH_LONG).show();
                        Thread resume = new Thread(new SessionResumeRunnable(this));
                        resume.start();

                    } else {
                        EliteSession.eLog.error(logTag, resultMap.get("ReplyMessage"));
                        if (this.progressDialog != null) {
                            AppUtility.dismissDialog(this.progressDialog);
                        }
                    }

                }
            } else {

                EliteSession.eLog.info(this.logTag,"Request time out");

                if (this.progressDialog != null) {
                    AppUtility.dismissDialog(this.progressDialog);
                }

                if (this.preferences.getString("serverUnreachbleMessage").length() > 0) {
                    EliteSession.eLog.info(this.logTag, "Server unrechable message of the server shown");
                    Toast.makeText(this, getString(R.string.emp_activity_verify_servernotrespondingmessage), Toast.LENGTH_LONG).show();
                } else {
                    EliteSession.eLog.info(this.logTag, "Server unrechable message of the server not available, local message shown");
                    Toast.makeText(this, getString(R.string.emp_activity_verify_servernotrespondingmessage), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            EliteSession.eLog.error(logTag, "Error "+e);
            if (this.progressDialog != null) {
                AppUtility.dismissDialog(this.progressDialog);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout direction is set on the window before the content view is attached, using the
        // same locale rule as the popup.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if( EliteConnect.getInstance().getLocale()== AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.RTL);
            }else {
                getWindow().getDecorView().setLayoutDirection(android.util.LayoutDirection.LTR);
            }
        }


        super.setContentView(R.layout.activity_verify);

        super.onCreate(savedInstanceState);

        this.setTitle(getResources().getString(R.string.activity_verify_title));
        this.initViews();


        // The same key is set in FeatureFlags and passed to loadAdvertisement. onResume sets it
        // again and onStop clears it.
        FeatureFlags.flags.put("ENTER_MOBILENO", true);
        AppUtility.loadAdvertisement(webView, this, this, "ENTER_MOBILENO");
        this.launchIntent = getIntent();
        // The Error extra is set when setUpdatedOtpCount restarts this activity. When present, it
        // clears the prefilled number and shows the message in the error row.
        this.errorMessage = this.launchIntent.getStringExtra("Error");

        if (this.errorMessage != null) {
            this.mobileInput.requestFocus();
            this.mobileInput.setText("");
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorText.setText(errorMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause causes a full recreate on a later resume, which resets otpSent, premiumFlow
        // and popup state.
        recreateOnResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("ENTER_MOBILENO", true);
        // While a request chain runs (its dialog showing), its callbacks come back to this
        // instance, so the rebuild waits for a later resume.
        if (recreateOnResume && !this.progressDialog.isShowing()) {
            recreateOnResume = false;
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FeatureFlags.flags.put("ENTER_MOBILENO", false);
    }
}
