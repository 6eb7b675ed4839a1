/*
 * Takes a mobile number, checks it with the subscriber service and, if it exists, runs a chain of
 * asynchronous steps that ends on the PIN verification screen or, once a count reaches 3, on the
 * session screen with a retries error. Each step is started from the previous step's callback:
 * subscriber and login replies arrive in getResponseMap, registration and advertisement replies in
 * onConnectionManagerTaskComplete, and stored survey and OTP counts in the SettingsAccessor
 * methods. Every step reads the number saved under UAEUSERMOBILENUMBER. One progress dialog spans
 * the chain, and otpSent tells apart the two passes through setOtpSendCount.
 */
package du.wifiuae.ae.activity.premiumwifi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoAdMapping;
import com.welnolio.easyconnect.database.pojo.PojoConfigModelResponse;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseAdMapping;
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
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;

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
import unnamed.SettingsAccessor;
import unnamed.ConnectionDatabase;

/**
 * Each interface feeds one kind of reply into the chain: clicks, SMP service replies, HTTP task
 * replies and local db results. The callbacks this flow does not need are left empty.
 */
public class ResumePremiumWiFiActivity extends BaseActivity implements View.OnClickListener,
OnEliteSMPTaskCompleteListner,
ConnectionManagerCallback, SettingsAccessor {

    private final String logTag = "ResumePremiumWiFiActivity";
    private Button submitButton;
    private EditText mobileInput;
    private TextView termsText;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Starts getSubscriberData with request 12 and doLogin with request 13. getResponseMap tells
     * the two replies apart by those same ids.
     */
    private IEliteSMPAPI smpApi;
    /**
     * Gets this activity at construction, and the activity implements the SettingsAccessor
     * callbacks that continue the chain: setPremiumSurveyCount, setOtpVerifyCount, setOtpSendCount
     * and setUpdatedOtpCount.
     */
    private DbScanHelper otpTaskHelper;
    private LinearLayout errorLayout;
    private TextView messageText;
    /**
     * Created in initViews and filled in registerUser. The same object is inserted into the
     * registration table when the registration reply succeeds, so it must not be replaced between
     * those two steps.
     */
    private PojoSubscriberData subscriberData;

    /**
     * Set when the field is initialised, so the AppContext instance must already exist when this
     * activity is constructed.
     */
    private PreferenceStore preferences = AppContext.getInstance().getPreferences();
    /**
     * Holds the trimmed input from the last submit. Later steps read the number back from
     * preferences, not from this field.
     */
    private String mobileNumber = "";

    /**
     * Becomes true only when the login reply reports that the OTP was sent. setOtpSendCount resets
     * it to false just before it updates the count.
     */
    private boolean otpSent = false;

    /**
     * Set in onPause so that the next onResume rebuilds the screen.
     */
    private boolean paused = false;
    /**
     * This method intializes the views
     */
    private void initViews() {
        // Created once and reused. verifyMobileNumber shows it, and it stays up until a callback
        // that ends or fails the chain dismisses it.
        progressDialog = new ProgressDialog(this);
        otpTaskHelper = new DbScanHelper(this);
        subscriberData = new PojoSubscriberData();
        smpApi = new EliteSMPAPI(this);
        // Loads the properties from the raw elitesmp resource. Every later getConfigProperty
        // lookup, such as result-code keys, the login type and the service type, reads from this
        // instance. A failure here is only printed.
        try {
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        submitButton = (Button) findViewById(R.id.button_submit_resume);
        mobileInput = (EditText) findViewById(R.id.EditText_submitresume);
        termsText = (TextView) findViewById(R.id.textview_termsandconditions_resume);
        errorLayout = (LinearLayout) findViewById(R.id.incorrect_number_resume);
        messageText = (TextView)findViewById(R.id.textview_incorrect_number_resume);

        // Prefills the field with the number saved by an earlier submit, so a returning user can
        // submit again without typing.
        mobileInput.setText(preferences.getString("UAEUSERMOBILENUMBER"));
        mobileInput.setTypeface(AppUtility.getPantonTypeface());
        submitButton.setTypeface(AppUtility.getPantonTypeface());

        // Both views send their clicks to onClick, which picks the action by view id.
        submitButton.setOnClickListener(this);
        termsText.setOnClickListener(this);

    }

    /**
     * Builds the subscriber profile from the premium survey data and sends
     * the registration request
     */
    private void registerUser(JSONObject object) throws JSONException {
        // The profile is filled from stored preferences, and the user name is read from the survey
        // object, when there is one, under the key set in KEY_PARAM5.
        subscriberData = AppUtils.prepareSubscriber(subscriberData);
        // The object is null when setPremiumSurveyCount found no stored survey. In that case the
        // user name is left as prepareSubscriber returned it.
        if (object != null)
            subscriberData.setUserName(object.getString(ElitePropertiesUtil
                    .getInstance().getConfigProperty("KEY_PARAM5")));
        // Gender, country and age range are read from the ADVERTISEMENT_* preferences as they
        // stand at this moment.
        subscriberData.setGender(preferences.getString("ADVERTISEMENT_GENDER"));
        subscriberData
                .setCountry(preferences.getString("ADVERTISEMENT_COUNTRY"));
        subscriberData
                .setAgeRange(preferences.getString("ADVERTISEMENT_AGERANGE"));
        // This is the number verifyMobileNumber stored before it started the lookup.
        subscriberData.setMsisdn(preferences.getString("UAEUSERMOBILENUMBER"));
        subscriberData.setRegisterWith("Eliteconnect");
        // The task gets the JSON body first and then the URL, which is the monetization host
        // followed by registerUserProfile.
        try {
            Gson gson = new Gson();
            // Request id 1 marks the registration call in onConnectionManagerTaskComplete.
            new ConnectionManagerTask(this, 1).execute(gson.toJson(
                    subscriberData),
                    AppContext.getConfig().getSERVERHOSTMONETIZATION() + "registerUserProfile");
        } catch (Exception e) {
            // If the task cannot be started, registration is skipped and the chain goes straight
            // to OTP validation, so the user can still move on.
            EliteSession.eLog.debug(logTag, " Registration request error "
                    + e.getMessage());
            EliteSession.eLog.debug(logTag, "verify otp service invoked");
            otpTaskHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
        }

    }

    /**
     * This method validates the mobile number entered by the user (9715
     * followed by eight digits) and requests the subscriber data
     */
    private void verifyMobileNumber() {
        // Hides the not-registered message left from an earlier attempt before the new input is
        // checked.
        errorLayout.setVisibility(View.GONE);
        mobileNumber = mobileInput.getText().toString().trim();

        // Empty input shows a toast and returns focus to the field. No service is called.
        if (mobileNumber.trim().length() == 0) {
            Toast.makeText(ResumePremiumWiFiActivity.this, getResources().getString(R.string.valid_error_string),
                    Toast.LENGTH_SHORT).show();
            mobileInput.requestFocus();

        } else if (mobileNumber.length() > 0) {
            // matches needs the whole trimmed string to fit: 9715 and then exactly eight digits,
            // twelve characters in all. Input with a leading plus sign or 00, or with eleven or
            // thirteen digits, fails and shows the invalid number toast.
            if (!mobileNumber.matches("(9715){1}[0-9]{8}"))
            {
                mobileInput.requestFocus();
                Toast.makeText(ResumePremiumWiFiActivity.this, getResources().getString(R.string.error_invalid_phone_number),
                        Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The number is stored before the call because the lookup and every later step
                    // read it back from preferences.
                    preferences.putString("UAEUSERMOBILENUMBER", mobileNumber);
                    EliteSession.eLog.debug(logTag,
                            "Get Subscriber Data service invoked");
                    // The dialog shown here stays up through the whole chain. Only a callback that
                    // ends or fails a step dismisses it.
                    AppUtility.showProgressDialog(this, progressDialog,getResources().getString(R.string.loading_text),
                            getResources().getString(R.string.user_profile_text), false);
                    // Request 12 with the generic service type. getResponseMap handles the reply
                    // under serviceId 12.
                    smpApi.getSubscriberData(
                            12,
                            preferences.getString("UAEUSERMOBILENUMBER"),

                            ElitePropertiesUtil.getInstance()
                                    .getConfigProperty(
                                            "VALUE_SERVICETYPE_GENERIC"));
                } catch (Exception e) {
                    // If the call cannot be started, the dialog is dismissed and the error is only
                    // logged, so the user can press submit again.
                    if (progressDialog != null) {
                        AppUtility.dismissDialog(progressDialog);
                    }
                    EliteSession.eLog
                            .error(logTag, " Error while invoking Get Subscriber Data service " + e.getMessage());
                }
            }
        } else {
            Toast.makeText(ResumePremiumWiFiActivity.this, getResources().getString(R.string.error_invalid_phone_number),
                    Toast.LENGTH_SHORT).show();
            mobileInput.requestFocus();
        }
    }

    private void onTermsClick() {
    }

    /**
     * Loads the ad mappings, from the local db or from the advertisement
     * service, and then starts the OTP verification
     */
    private void checkAdMapping() {
        // Ads are used only when adEnable is exactly "1". A missing value or any other value goes
        // straight to validateOtp. Each branch here either calls validateOtp itself or starts
        // request 7, whose reply handler calls it.
        if (AppContext.getInstance().getPreferences().getString("adEnable") != null
                && AppContext.getInstance().getPreferences().getString("adEnable").compareTo("1") == 0) {
            try {
                // Reopened first because the registration handler closes the database before
                // calling this method.
                ConnectionDatabase.getInstance().reopen();
                // Mappings already in the local table are reused and passed to EliteConnect
                // without a network call.
                if (ConnectionDatabase.getInstance().getAdMappings() != null
                        && ConnectionDatabase.getInstance().getAdMappings()
                        .size() != 0) {
                    EliteSession.eLog.debug(logTag, "ADMAPPING IS ALREADY DONE ");
                    EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());

                    EliteSession.eLog.debug(logTag, "verify otp service invoked");
                    otpTaskHelper.validateOtp(preferences
                            .getString("UAEUSERMOBILENUMBER"));

                } else {
                    EliteSession.eLog.debug(logTag,
                            "CaLLING ADVERTISEMENT SERVICE ");

                    // The request body carries the stored secret key, the fixed operating system
                    // name, the device category and the stored user identity.
                    JSONObject object = new JSONObject();
                    try {

                        object.put("SecretKey", AppContext.getInstance().getPreferences()
                                .getString("SecretKey"));
                        object.put("operatingSystem", "ANDROID");
                        object.put("deviceCategory",
                                AppUtils.getDeviceCategory());
                        object.put("userIdentity", preferences
                                .getString("userIdentity"));
                        // Request id 7 marks the advertisement call in
                        // onConnectionManagerTaskComplete.
                        new ConnectionManagerTask(this, 7).execute(
                                object.toString(),
                                AppContext.getConfig()
                                        .getSERVERHOSTMONETIZATION()
                                        + "getDynamicAdvertise");
                    } catch (Exception e) {
                        // If building or starting the request throws, ads are skipped and OTP
                        // validation runs instead.
                        EliteSession.eLog.error(logTag,
                                "Error while fetching advertise data "
                                        + e.getMessage());
                        EliteSession.eLog.debug(logTag,
                                "verify otp service invoked");
                        otpTaskHelper.validateOtp(preferences
                                .getString("UAEUSERMOBILENUMBER"));
                    }
                }
            } catch (Exception e) {
                // Any failure in the local db steps falls back to validateOtp, so the chain still
                // goes on.
                EliteSession.eLog.error(logTag, "Error while doing admapping "
                        + e.getMessage());
                EliteSession.eLog.debug(logTag, "verify otp service invoked");

                otpTaskHelper.validateOtp(preferences
                        .getString("UAEUSERMOBILENUMBER"));
            }
        } else {
            EliteSession.eLog.debug(logTag, "verify otp service invoked");

            otpTaskHelper.validateOtp(preferences
                    .getString("UAEUSERMOBILENUMBER"));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // An Arabic locale gives right-to-left layout and any other locale left-to-right.
        // setLayoutDirection needs API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        super.setContentView(R.layout.activity_resume_wifi);
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(
                R.string.resume_premium_title));
        initViews();
        // The RESUME_WIFI flag is set to true here and in onResume and to false in onStop, so it
        // is true only between start-up or resume and stop.
        FeatureFlags.flags.put("RESUME_WIFI", true);
        AppUtility.loadAdvertisement(webView, this, this, "RESUME_WIFI");
    }

    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    @Override
    public void setRequestError(int requestCode, String message) {
        // Any error message ends the wait and is shown to the user as a long toast.
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
        Toast.makeText(ResumePremiumWiFiActivity.this, message,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSessionExists(int requestCode, boolean exists) {

    }

    @Override
    public void setPremiumSurveyCount(int count) {
        //Reads the premium survey JSON data from the preferences, stores the user advertisement details
        //and then sends the registration request
        EliteSession.eLog.debug(logTag, "read premium survey serices completed"
                + "====" + count);
        // A JSONException from parsing here, or thrown inside registerUser, goes to the catch
        // below, which only logs, so no registration request is sent.
        try {

            JSONObject object = null;
            // Only count 1 means stored survey data exists. The first element of the stored JSON
            // array is taken as the profile and saved as advertisement data before registering.
            if (count == 1) {
                String premiumData = preferences
                        .getString("PREF_REGISTRATION");
                // PREF_REGISTRATION must hold a JSON array. Only its first element is used, and
                // any further elements are ignored.
                JSONArray array = new JSONArray(premiumData);
                object = array.getJSONObject(0);
                AppUtility.saveAdvertisementData(object);
            } else {
                EliteSession.eLog.debug(logTag,
                        "Premium Survey Not Availability");
            }
            // Called for any count. When count is not 1 the object is null and the profile is
            // built from preferences alone.
            registerUser(object);

        } catch (JSONException e) {
            EliteSession.eLog.debug(logTag,
                    "Premium Survey Availability JSONException = "
                            + e.getMessage());

        }
    }

    @Override
    public void setPackageData(String packageData) {

    }

    @Override
    public void setComplimentarySurveyCreated(boolean created) {

    }

    @Override
    public void setOtpVerifyCount(int count) {
        //Called with the verify Otp count; after three attempts the session screen is shown, otherwise the send otp count is read
        EliteSession.eLog.debug(logTag, "verify otp serices completed");
        EliteSession.eLog.debug(logTag, "verify otp count is " + count);
        // A negative count takes neither branch, so no further step starts and the dialog stays as
        // it is.
        if (count >= 0) {
            // A count of 3 or more ends the attempt. For example, 3 opens the session screen with
            // the retries message, while 2 goes on to read the send count.
            if (count >= 3) {
                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);
                Intent intent = new Intent(ResumePremiumWiFiActivity.this,
                        WiFiSessionActivity.class);
                intent.putExtra("Error",
                        getString(R.string.connection_failed_retries));
                startActivity(intent);
                // finish keeps the back button from returning to this screen after the session
                // screen opens.
                finish();
            } else {
                EliteSession.eLog.debug(logTag, "read send otp service invoked");
                otpTaskHelper
                        .fetchOtpSendCount(preferences
                                .getString("UAEUSERMOBILENUMBER"));
            }

        }
    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }

    @Override
    public void setOtpSendCount(int count) {
        //This method is used to retrive send otp serive's count from the db and decide wheather the otp to be sent or not
        EliteSession.eLog.debug(logTag, "read send otp serices completed");
        EliteSession.eLog.debug(logTag, "read sned otp count is " + count);
        // Same rule as the verify count: negative values do nothing, 3 or more ends the attempt,
        // and lower values go on.
        if (count >= 0) {
            if (count >= 3) {
                if (progressDialog != null)
                    AppUtility.dismissDialog(progressDialog);
                Intent intent = new Intent(ResumePremiumWiFiActivity.this,
                        WiFiSessionActivity.class);
                intent.putExtra("Error",
                        getString(R.string.connection_failed_retries));
                startActivity(intent);
                finish();
            } else {
                // setOtpSendCount is reached twice per attempt. The first time, otpSent is false and the
                // login call requests an OTP. After the login reply reports success, otpSent is
                // true and the same count is read again, this time to be stored.
                if (!otpSent) {
                    EliteSession.eLog
                            .debug(logTag, "login otp service invoked");
                    try {
                        // The stored number is passed twice and the extra field is empty. The
                        // login type, service type and user agent come from config, and the user
                        // agent gets the SDK level appended, for example "_30" on API 30.
                        // getResponseMap handles the reply as serviceId 13.
                        smpApi.doLogin(
                                13,
                                preferences
                                        .getString("UAEUSERMOBILENUMBER"),
                                preferences
                                        .getString("UAEUSERMOBILENUMBER"),
                                ElitePropertiesUtil.getInstance()
                                        .getConfigProperty(
                                                "LOGIN_TYPE_RESUME"),
                                "",
                                ElitePropertiesUtil.getInstance()
                                        .getConfigProperty(
                                                "VALUE_SERVICE_TYPE"),
                                ElitePropertiesUtil.getInstance()
                                        .getConfigProperty(
                                                "VALUE_USERAGENT_TYPE")
                                        + "_" + Build.VERSION.SDK_INT);
                    } catch (Exception e) {
                        // A failure to start the login is only printed. No reply then arrives to
                        // continue the chain.
                        e.printStackTrace();
                    }

                } else {
                    // Cleared before the update, so the next pass through this method asks for an
                    // OTP again instead of storing a count.
                    otpSent = false;
                    //The count will be increased once the send otp serive call is successful
                    EliteSession.eLog.debug(logTag, "Update OTP count");
                    // The stored count is the value just read plus one, sent as a string; a read
                    // of 1 stores "2". The update result arrives in setUpdatedOtpCount.
                    otpTaskHelper
                            .updateOtpCount(preferences
                                            .getString("UAEUSERMOBILENUMBER"),
                                    (count + 1) + "",
                                    AppUtility
                                            .currentTimestamp(), false);
                }
            }

        }
    }

    @Override
    public void setOtpRecordCreated(boolean created) {

    }

    @Override
    public void setUpdatedOtpCount(int count) {
        //Called once the otp count has been updated in the local db; decides wheather the user can navigate to pin code screen
        EliteSession.eLog
                .debug(logTag, "otpCountUpdateTaskComplete update otp serices completed");
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp count is " + count);
        // The dialog is dismissed on both paths because each of them leaves this screen.
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
        // With 3 or more the session screen opens with the retries message, and with less the PIN
        // screen opens. Both paths finish this activity, so back does not return here.
        if (count >= 3) {
            Intent intent = new Intent(ResumePremiumWiFiActivity.this,
                    WiFiSessionActivity.class);
            intent.putExtra("Error",
                    getString(R.string.connection_failed_retries));
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(ResumePremiumWiFiActivity.this,
                    ResumeWiFiPINVerificationActivity.class));
            finish();
        }
    }

    @Override
    public void setManageSpeedFound(boolean found) {

    }

    @Override
    public void setManageSpeedCreated(boolean created) {

    }

    @Override
    public void getPackageList(List<Plan> packageList, int serviceId) {

    }

    @Override
    public void getResponseMap(Map<String, String> mapResult, int serviceId) {
        EliteSession.eLog.info("Service Invoked From ResumePremiumWiFiActivity");

        try {
            // A null map means the request produced no response. It takes the network-error branch
            // below.
            if (mapResult != null) {
                // The JSONObject is built only to log the whole reply.
                JSONObject object = new JSONObject(mapResult);
                EliteSession.eLog.debug(logTag, "Result " + object.toString());

                // 12 and 13 are the request ids passed in verifyMobileNumber and setOtpSendCount.
                // Any other id is logged and ignored.
                if (serviceId == 12) {
                    EliteSession.eLog.info("Subscriber Service Completed "
                            + object.toString());

                    // The key of the result code comes from config. If the map has no such entry,
                    // resultCode is null, compareTo throws, and the outer catch dismisses the
                    // dialog.
                    String resultCode = mapResult
                            .get(ElitePropertiesUtil
                                    .getInstance()
                                    .getConfigProperty(
                                            "WEBSERVICES_SUBSCRIBER_RESULTCODE"));

                    // A 404 whose reply message equals the configured value means the number is
                    // not registered. The field is cleared and the inline error is shown. A 404
                    // with any other message is only logged and the dialog is dismissed.
                    if (resultCode.compareTo("404") == 0) {
                        if (mapResult
                                .get(ElitePropertiesUtil
                                        .getInstance()
                                        .getConfigProperty(
                                                "WEBSERVICES_RESPONSE_REPLYMESSAGE"))
                                .compareTo(
                                        ElitePropertiesUtil
                                                .getInstance()
                                                .getConfigProperty(
                                                        "WEBSERVICES_REPLYMESSAGE_VALUE")) == 0) {
                            if (progressDialog != null) {
                                AppUtility.dismissDialog(progressDialog);
                            }

                            mobileInput.requestFocus();
                            mobileInput.setText("");

                            errorLayout.setVisibility(View.VISIBLE);
                            messageText
                                    .setText(getString(R.string.msg_this_mobile_DOESNOT_REGISTERED_text));

                        } else {
                            EliteSession.eLog.error(logTag,
                                    mapResult.get("ReplyMessage"));
                            if (progressDialog != null) {
                                AppUtility.dismissDialog(progressDialog);
                            }
                        }
                    } else if (resultCode.compareTo("200") == 0) {

                        try {
                            EliteSession.eLog.debug(logTag,
                                    "Call EliteRegistration");

                            EliteSession.eLog.debug(logTag,
                                    "premium survey service invoked");

                            otpTaskHelper.fetchPremiumSurvey(preferences
                                    .getString("UAEUSERMOBILENUMBER"));

                        } catch (Exception ex) {
                            EliteSession.eLog.error(logTag, ex.getMessage());
                        }
                    } else {

                        EliteSession.eLog.error(logTag,
                                mapResult.get("ReplyMessage"));
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                } else if (serviceId == 13) {
                    EliteSession.eLog.info("Login Service Completed");
                    // Success is recognised by comparing the reply message with the configured
                    // OTP-sent value. Any other message is shown to the user as a toast, and the
                    // chain stops there.
                    if (mapResult
                            .get("ReplyMessage")
                            .compareTo(
                                    ElitePropertiesUtil
                                            .getInstance()
                                            .getConfigProperty(
                                                    "WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS")) == 0) {

                        // This flag makes the next setOtpSendCount store the incremented count instead
                        // of requesting another OTP.
                        otpSent = true;

                        EliteSession.eLog.debug(logTag,
                                "read send otp service invoked");
                        otpTaskHelper
                                .fetchOtpSendCount(preferences
                                        .getString("UAEUSERMOBILENUMBER"));

                    } else {
                        if (progressDialog != null)
                            AppUtility.dismissDialog(progressDialog);
                        Toast.makeText(ResumePremiumWiFiActivity.this,
                                mapResult.get("ReplyMessage"), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                EliteSession.eLog.error(logTag, "Network Error");
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                // Both branches show the same local string. The stored message only decides which
                // line is logged.
                if (preferences
                        .getString("serverUnreachbleMessage").length() > 0) {
                    EliteSession.eLog.debug(logTag,
                            "Server unrechable message of the server shown");
                    Toast.makeText(
                            ResumePremiumWiFiActivity.this,
                            getString(R.string.failed_connect_check_connection_text),
                            Toast.LENGTH_LONG).show();
                } else {

                    EliteSession.eLog
                            .debug(logTag,
                                    "Server unrechable message of the server not available, local message shown");

                    Toast.makeText(
                            ResumePremiumWiFiActivity.this,
                            getString(R.string.failed_connect_check_connection_text),
                            Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            // Any exception while reading the reply is logged and the dialog is dismissed, so the
            // user can submit again.
            EliteSession.eLog.error(logTag, "Error " + e);
            if (progressDialog != null) {
                AppUtility.dismissDialog(progressDialog);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back always opens the dashboard and finishes this screen instead of returning to
        // whatever screen was before it.
        startActivity(new Intent(ResumePremiumWiFiActivity.this,
                WiFiDashboardActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {

        // Ids other than the two handled cases are ignored.
        switch (v.getId()) {
            case R.id.button_submit_resume:
                verifyMobileNumber();
                break;
            case R.id.textview_termsandconditions_resume:
                onTermsClick();
                break;
        }

    }

    @Override
    public void onConnectionManagerTaskComplete(String result, int serviceId) {
        EliteSession.eLog.info("Service Invoked From ResumePremiumWiFiActivity");
        // A blank but non-null result takes only this branch, not the service branches below,
        // so the OTP check runs once and moves the flow on.
        if (result != null && result.trim().compareTo("") == 0) {

            EliteSession.eLog.debug(logTag, "Final Result " + result);
            EliteSession.eLog.debug(logTag, "verify otp service invoked");
            otpTaskHelper.validateOtp(preferences
                    .getString("UAEUSERMOBILENUMBER"));
        } else if (result != null && serviceId == 1) {
            if (result.trim().compareTo("") != 0) {
                EliteSession.eLog.debug(logTag, " Registration response found "
                        + result);
                Gson gson = new Gson();
                try {
                    // The reply is parsed with Gson. A response code of 1 means the profile was
                    // accepted. Only then are the config data saved and the registration table
                    // cleared and refilled with subscriberData, which leaves this profile as the
                    // stored one.
                    PojoConfigModelResponse pojoConfig = gson.fromJson(result,
                            PojoConfigModelResponse.class);
                    if (pojoConfig.getResponseCode() == 1) {
                        EliteSession.eLog.debug(logTag,
                                " registration response code  is 1");
                        if (pojoConfig.getResponseData() != null) {
                            AppUtils.saveConfigData(pojoConfig.getResponseData());
                        }
                        if (pojoConfig.getResponseMessage() != null) {
                            EliteSession.eLog.debug(logTag,
                                    " Response Message:  "
                                            + pojoConfig.getResponseMessage()
                                            .toString());
                        }
                        ConnectionDatabase.getInstance().reopen();
                        ConnectionDatabase.getInstance().clearTable(
                                "registration");
                        ConnectionDatabase.getInstance().insertRegistration(
                                subscriberData);
                        // Closed here. checkAdMapping reopens it before its own reads.
                        ConnectionDatabase.getInstance().close();
                    }
                    // Runs whatever the response code is. Only the saving above depends on code 1.
                    checkAdMapping();
                } catch (Exception e) {
                    // A parse failure, or a null parsed object, skips ad mapping and goes straight
                    // to OTP validation.
                    EliteSession.eLog.error(logTag,
                            " Error during registration3 " + e.getMessage());
                    EliteSession.eLog.debug(logTag, "verify otp service invoked");
                    otpTaskHelper.validateOtp(preferences
                            .getString("UAEUSERMOBILENUMBER"));
                }
            }
        } else if (result != null && serviceId == 7) {
            EliteSession.eLog.debug(logTag, "AdMapping " + result);
            try {
                if (result != null && result.trim().compareTo("") != 0) {
                    Gson gson = new Gson();
                    PojoServiceResponseAdMapping serviceResponse = gson
                            .fromJson(result, PojoServiceResponseAdMapping.class);

                    // Mappings are inserted one row at a time, and only when the code is 1 and the
                    // list is not empty. EliteConnect then gets the whole table, which includes
                    // any earlier rows.
                    if (serviceResponse.getResponseCode() == 1
                            && serviceResponse.getResponseData() != null
                            && serviceResponse.getResponseData().size() > 0) {
                        for (int i = 0; i < serviceResponse.getResponseData()
                                .size(); i++) {
                            PojoAdMapping pojoAdMapping = serviceResponse
                                    .getResponseData().get(i);
                            ConnectionDatabase.getInstance().insertAdMapping(
                                    pojoAdMapping.getScreenLocation(),
                                    pojoAdMapping.getDeviceCatagory(),
                                    pojoAdMapping.getInvocationCode(),
                                    pojoAdMapping.getScreenName());
                        }
                        EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
                    }
                }
                // The database is still open from the reopen in checkAdMapping. It is closed
                // whether or not rows were inserted, and OTP validation follows.
                ConnectionDatabase.getInstance().close();
                EliteSession.eLog.debug(logTag, "verify otp service invoked");
                otpTaskHelper.validateOtp(
                        preferences.getString("UAEUSERMOBILENUMBER"));

            } catch (Exception e) {
                EliteSession.eLog.debug(logTag, "Ad Mapping Parsing Error" + e.getMessage());
                EliteSession.eLog.debug(logTag, "verify otp service invoked");

                otpTaskHelper.validateOtp(preferences
                        .getString("UAEUSERMOBILENUMBER"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Recorded so that the next onResume rebuilds the activity.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        FeatureFlags.flags.put("RESUME_WIFI", true);

        // The first onResume after onCreate sees false and does nothing. After any pause, recreate
        // builds a fresh instance, which resets fields such as otpSent and refills the number
        // field from preferences.
        if(paused) {
            paused = false;
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cleared on stop so that the RESUME_WIFI flag is true only while this screen is started.
        FeatureFlags.flags.put("RESUME_WIFI", false);
    }
}
