/*
 * Runs a survey form for a free WiFi session: the user enters a name and an email and picks
 * residence, country, age range and gender. A valid submit starts a chain of asynchronous calls
 * that ends on WiFiPINVerificationActivity, or back on WiFiSessionActivity with an error once an
 * OTP count reaches 3. The chain goes: survey insert, profile registration, an optional ad-mapping
 * load, the OTP verify-count check, a send-count read, the OTP send, a second send-count read,
 * then creating or updating the OTP send record. Each reply comes back in one of this activity's
 * callback methods, which starts the next step, so the order lives in the callbacks rather than in
 * one method. The progress dialog opened by submitSurvey is shared by every step, and whichever
 * step ends the chain dismisses it.
 */
package du.wifiuae.ae.activity.freewifi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

import java.util.List;
import java.util.Map;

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
import unnamed.SurveyAgeRangeSpinnerListener;
import unnamed.SurveyCountrySpinnerListener;
import unnamed.SurveyYesNoRadioListener;
import unnamed.SurveyGenderRadioListener;
import unnamed.SettingsAccessor;
import unnamed.ConnectionDatabase;

/**
 * Serves as the listener for the database helper, the SMP API and ConnectionManagerTask, so each
 * callback below can be entered by the reply to a step that another method started.
 */
public class WiFiSurveyFormActivity extends BaseActivity implements View.OnClickListener, SettingsAccessor, OnEliteSMPTaskCompleteListner, ConnectionManagerCallback {
    private WebView webView;
    private Context context;
    private EditText emailEditText, nameEditText;
    private Spinner  ageSpinner,countrySpinner;
    private RadioGroup  genderRadioGroup,ageRadioGroup;
    private RadioButton  maleRadioButton, femaleRadioButton;
    private RadioButton  ageRadioButton1, ageRadioButton2;
    private Button submitButton,backButton;
    private TextView headingTextView;
    /**
     * Built in initViews with this activity. It runs the survey insert, the OTP verify and
     * send-count reads, and the OTP record create and update calls.
     */
    private DbScanHelper apiHelper;
    private ProgressDialog progressDialog;
    /**
     * Its sendOTP call uses request type 11, and getResponseMap handles the reply only under case
     * 11.
     */
    private IEliteSMPAPI smpApi;
    private PojoSubscriberData subscriberData;
    private final String TAG = "WiFiSurveyFormActivity";

	/**
	 * Read when the object is built, so AppContext must already hold its preferences.
	 * UAEUSERMOBILENUMBER is read from here by every step of the submit chain.
	 */
	private PreferenceStore prefs = AppContext.getInstance().getPreferences();

    /**
     * Variables values required for registration and other service
     */
    private String gender = "", residence = "",ageRange = "",country = "";
    /**
     * Set only after a send-OTP reply with result code 202 and cleared by each submit. It makes
     * the second setOtpSendCount call write the OTP record instead of sending again.
     */
    private boolean otpSent = false;
    /**
     * Set on every pause so a later resume rebuilds the activity.
     */
    private boolean wasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The locale is compared with the Arabic constant by reference, and only that match
            // gives right-to-left layout.
            if(EliteConnect.getInstance().getLocale()== AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        /**
         * Set the Content view of the class
         */
        super.setContentView(R.layout.free_session_survey_form_layout);
        // The content view is set before this call, and initViews runs after it, so every
        // findViewById there can resolve against the survey layout.
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.free_session_wifi_survey));

        /**
         * View Initialization
         */
        initViews();

		/*Mark this screen as active*/
        FeatureFlags.flags.put("FREE_SURVEY", true);

        /**
         * Load Advertisement
         */
        AppUtility.loadAdvertisement(webView, WiFiSurveyFormActivity.this, this, "FREE_SURVEY");

        // Both spinners take their entries from string-array resources. A selection reaches the
        // code only through the listeners attached below.
        ArrayAdapter<CharSequence> ageAdapter = ArrayAdapter.createFromResource(this, R.array.survey_age, android.R.layout.simple_spinner_item);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(ageAdapter);

        ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(this, R.array.country, android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);

        // Each listener is given this activity. The static setters at the end of the class are the
        // only shown way to write the private selection fields that submitSurvey checks.
        countrySpinner.setOnItemSelectedListener(new SurveyCountrySpinnerListener(WiFiSurveyFormActivity.this));
        ageSpinner.setOnItemSelectedListener(new SurveyAgeRangeSpinnerListener(WiFiSurveyFormActivity.this));
        genderRadioGroup.setOnCheckedChangeListener(new SurveyGenderRadioListener(WiFiSurveyFormActivity.this));
        ageRadioGroup.setOnCheckedChangeListener(new SurveyYesNoRadioListener(WiFiSurveyFormActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set again here because onStop clears it whenever the screen leaves view.
        FeatureFlags.flags.put("FREE_SURVEY", true);
        // After any pause, for example a dialog, a call or the app going to the background, the
        // activity is recreated. The new instance starts with empty fields and otpSent false, so
        // text the user typed is lost. While the submit chain runs (its dialog showing), its
        // callbacks come back to this instance, so the rebuild waits for a later resume.
        if (wasPaused && !progressDialog.isShowing()) {
            wasPaused = false;
            // Calling recreate discards this instance, so wasPaused is cleared first and the flag
            // does not stay set.
            recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also set during the submit chain when the dialog pauses nothing, but onResume skips the
        // rebuild while the dialog is showing.
        wasPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag marks the survey screen as no longer active for any code that reads
        // FeatureFlags.
        FeatureFlags.flags.put("FREE_SURVEY", false);
    }

    /**
     * Initialization of  views and variable that will be used throughout the activity
     */
    private void initViews() {
        // Kept for the toasts and intents built in the callbacks.
        context = this;

        /**
         * Creating the class object to invoke the webservices
         */
        apiHelper = new DbScanHelper(this);

        // This one dialog is reused by every submit. onResume reads isShowing on it, so it must
        // exist before the first resume.
        progressDialog = new ProgressDialog(this);

        // registerProfile fills this object and the registration reply inserts the same object, so
        // registerProfile must run before that reply is handled.
        subscriberData = new PojoSubscriberData();

        /**
         * Getting EliteSMPAPI object
         */
        smpApi = new EliteSMPAPI(this);

        /**
         * Creating instance of ElitePropertiesUtil
         */
        try {
            // A failure here is only logged. Later calls to ElitePropertiesUtil.getInstance() in
            // setOtpSendCount and getResponseMap run inside try blocks that log and dismiss the dialog.
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e) {
            // On failure the activity still opens. The OTP send and the reply parsing later hit
            // the error inside their own try blocks.
            e.printStackTrace();
        }


        /**
         * Initialising view components
         */
        nameEditText = (EditText) findViewById(R.id.name_EditText);
        emailEditText  = (EditText) findViewById(R.id.email_EditText);
        ageSpinner =(Spinner) findViewById(R.id.age_Spinner);
        countrySpinner = (Spinner) findViewById(R.id.country_Spinner);

        /*RadioGroup*/
        genderRadioGroup = (RadioGroup) findViewById(R.id.gender_RadioGroup);
        ageRadioGroup = (RadioGroup) findViewById(R.id.ageradio_RadioGroup);
        /*RadioButton*/
        maleRadioButton = (RadioButton) findViewById(R.id.male_RadioButton);
        femaleRadioButton = (RadioButton) findViewById(R.id.female_RadioButton);
        ageRadioButton1 = (RadioButton) findViewById(R.id.ageOption1_RadioButton);
        ageRadioButton2 = (RadioButton) findViewById(R.id.ageOption2_RadioButton);

        /*Buttons*/
        submitButton = (Button) findViewById(R.id.submit_Button);
        backButton = (Button) findViewById(R.id.back_Button);
        /*TextView*/
        headingTextView = (TextView) findViewById(R.id.liveinHeading_TextView);


        /**
         * Apply the custom typeface in the view components
         */
        backButton.setTypeface(AppUtility.getPantonTypeface());
        // The same typeface is set on the eight text-bearing views one by one. Spinners and the
        // heading keep their layout fonts.
        submitButton.setTypeface(AppUtility.getPantonTypeface());
        emailEditText.setTypeface(AppUtility.getPantonTypeface());
        nameEditText.setTypeface(AppUtility.getPantonTypeface());
        ageRadioButton2.setTypeface(AppUtility.getPantonTypeface());
        ageRadioButton1.setTypeface(AppUtility.getPantonTypeface());
        femaleRadioButton.setTypeface(AppUtility.getPantonTypeface());
        maleRadioButton.setTypeface(AppUtility.getPantonTypeface());

        /**
         *  Set click listener
         */
        submitButton.setOnClickListener(this);
        // Both buttons go through onClick, which switches on the view id.
        backButton.setOnClickListener(this);

    }

    /**
     * Navigate back
     */
    private void navigateBack() {
        // Shares the system back behaviour, so the back button and the device back key behave the
        // same.
        onBackPressed();
    }

    /**
     * Submit survey form data & other operation
     */
    private void submitSurvey() {
        // The trimmed name must hold only ASCII letters and spaces. "Ana Li" passes, while
        // "Ana-Li" or "José" fails, which clears the field.
        if(nameEditText.getText().toString().trim().length()>0 && nameEditText.getText().toString().trim().matches("^[a-zA-Z ]+$")) {
            // The checks run in a fixed order and stop at the first failure, so only one toast is
            // shown per tap.
            if (emailEditText.getText().toString().trim().length() > 0) {
                if (!emailEditText.getText().toString().trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    Toast.makeText(context, getResources().getString(R.string.email_pattern), Toast.LENGTH_SHORT).show();
                    // An address that does not match is wiped, not left for editing.
                    emailEditText.setText("");
                    emailEditText.requestFocus();
                } else if(residence.equalsIgnoreCase("") && residence.length()<= 0 ) {
                    Toast.makeText(context, getResources().getString(R.string.please_select_residence), Toast.LENGTH_SHORT).show();
                }else if(country.length()<= 0 ) {
                    Toast.makeText(context, getResources().getString(R.string.please_select_country), Toast.LENGTH_SHORT).show();
                }else if(ageRange.length()<= 0){
                    Toast.makeText(context, getResources().getString(R.string.please_select_age_range), Toast.LENGTH_SHORT).show();
                }else if(gender.equalsIgnoreCase("") && gender.length()<= 0){
                    Toast.makeText(context, getResources().getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog opens only after every field check passes, and each step that
                    // ends the chain must dismiss it.
                    AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.free_session), getResources().getString(R.string.please_while_data_registration), false);
                    // A true value left from an earlier attempt would make setOtpSendCount skip
                    // sending the OTP and write the record straight away.
                    otpSent = false;
                    EliteSession.eLog.debug(TAG, "complimentary survey insert service invoked");
                    // The final "yes" is sent with every survey. setComplimentarySurveyCreated gets the
                    // outcome.
                    apiHelper.createComplimentarySurvey(nameEditText.getText().toString().trim(), prefs.getString("UAEUSERMOBILENUMBER"), emailEditText.getText().toString().trim(),residence,
                            country,ageRange,gender,"yes");
                }
            }else{
                Toast.makeText(context, getResources().getString(R.string.please_enter_email_address), Toast.LENGTH_SHORT).show();
                emailEditText.setText("");
                emailEditText.requestFocus();
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.name_pattern), Toast.LENGTH_SHORT).show();
            nameEditText.setText("");
            nameEditText.requestFocus();
        }
    }

    /**
     * Submit the form data to post and register user
     */
    private void registerProfile(){
        // Defaults come from prepareSubscriber first, and the form values then overwrite the
        // matching fields.
        subscriberData = AppUtils.prepareSubscriber(subscriberData);

        subscriberData.setFirstName(nameEditText.getText().toString().trim());
        // The email address is used as the subscriber's user name.
        subscriberData.setUserName(emailEditText.getText().toString().trim());
        subscriberData.setGender(gender);
        subscriberData.setCountry(country);
        subscriberData.setAgeRange(ageRange);
        subscriberData.setMsisdn(prefs.getString("UAEUSERMOBILENUMBER"));
        // Every profile sent from this screen is marked as registered with "Eliteconnect".
        subscriberData.setRegisterWith("Eliteconnect");

        try {
            Gson gson = new Gson();
            // Request code 1 sends the reply to the registration branch of
            // onConnectionManagerTaskComplete.
            new ConnectionManagerTask(this, 1).execute(gson.toJson(subscriberData), AppContext.getConfig().getSERVERHOSTMONETIZATION() + "registerUserProfile");
        }catch (Exception e){
            // A failure while building or starting the request does not stop the flow:
            // registration is skipped and the OTP verify check runs instead.
            EliteSession.eLog.debug(TAG, " Registration request error " + e.getMessage());
            EliteSession.eLog.debug(TAG, "verify otp service invoked");
            apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
        }
    }

    /**
     * Check or perform the admapping
     */
    private void checkAdMapping(){
        // Ad mapping runs only when the stored adEnable value is exactly "1". A null or any other
        // value goes straight to the OTP verify check.
        if(AppContext.getInstance().getPreferences().getString("adEnable")!=null && AppContext.getInstance().getPreferences().getString("adEnable").compareTo("1")==0) {

            try{
                // The database is reopened because the registration branch closes it after its
                // insert.
                ConnectionDatabase.getInstance().reopen();

                /**
                 * Checking the admapping entry in the database
                 */
                if (ConnectionDatabase.getInstance().getAdMappings() != null && ConnectionDatabase.getInstance().getAdMappings().size() != 0){
                    // Mappings already stored are handed to EliteConnect without a network call.
                    EliteSession.eLog.debug(TAG, "ADMAPPING IS ALREADY DONE ");
                    EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
                    EliteSession.eLog.debug(TAG, "verify otp service invoked");
                    apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));

                }else{
                    EliteSession.eLog.debug(TAG, "CaLLING ADVERTISEMENT SERVICE ");
                    // The request carries the stored SecretKey and userIdentity, the fixed OS
                    // "ANDROID" and the device category.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("SecretKey",AppContext.getInstance().getPreferences().getString("SecretKey"));
                        jsonObject.put("operatingSystem", "ANDROID");
                        jsonObject.put("deviceCategory", AppUtils.getDeviceCategory());
                        jsonObject.put("userIdentity", prefs.getString("userIdentity"));
                        // Request code 7 sends the reply to the ad-mapping branch of
                        // onConnectionManagerTaskComplete, which runs the OTP verify check once it
                        // is done.
                        new ConnectionManagerTask(WiFiSurveyFormActivity.this, 7).execute(jsonObject.toString(), AppContext.getConfig().getSERVERHOSTMONETIZATION() + "getDynamicAdvertise");
                    } catch (Exception ex) {
                        // A failure here skips the ad request and continues with the OTP verify
                        // check.
                        EliteSession.eLog.error(TAG, "Error while fetching advertise data " + ex.getMessage());
                        EliteSession.eLog.debug(TAG, "verify otp service invoked");
                        apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
                    }
                }

            }catch (Exception e){
                // Database errors are handled the same way: the chain continues with the OTP
                // verify check.
                EliteSession.eLog.error(TAG, "Error while doing admapping " + e.getMessage());
                EliteSession.eLog.debug(TAG, "verify otp service invoked");
                apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
            }
        }else{
            EliteSession.eLog.debug(TAG, "verify otp service invoked in else condition");
            apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_Button:
                navigateBack();
                break;
            case R.id.submit_Button:
                submitSurvey();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens WiFiSessionActivity and finishes this one, whatever screen came
        // before.
        startActivity(new Intent(context, WiFiSessionActivity.class));
        finish();
    }

    /**
     * Left empty, as are the other empty callbacks below: nothing on this screen reacts to them.
     */
    @Override
    public void setPremiumSurveyCount(int count) {

    }

    @Override
    public void setPackageData(String packageData) {

    }

    @Override
    public void setComplimentarySurveyCreated(boolean created) {
        EliteSession.eLog.debug(TAG, "complimentary survey insert service completed");
        EliteSession.eLog.debug(TAG, "complimentary survey insert response is " + created);
        // On a failed insert nothing more happens but the progress dialog from submitSurvey is
        // dismissed.
        if (created) {
            EliteSession.eLog.debug(TAG, "Call EliteRegistration");
            // The four selections are stored under ADVERTISEMENT_ keys only after the survey
            // insert succeeds, before registration starts.
            prefs.putString("ADVERTISEMENT_AGERANGE",ageRange);
            prefs.putString("ADVERTISEMENT_GENDER",gender);
            prefs.putString("ADVERTISEMENT_COUNTRY",country);
            prefs.putString("ADVERTISEMENT_LIVEIN",residence);
            registerProfile();
        }else if(progressDialog!= null) {
            AppUtility.dismissDialog(progressDialog);
        }
    }

    @Override
    public void setOtpVerifyCount(int count) {
        // Reached after each validateOtp call, from registerProfile, checkAdMapping or the
        // connection-task replies.
        EliteSession.eLog.debug(TAG, "verify otp serices completed");
        EliteSession.eLog.debug(TAG, "verify otp count is " + count);
        // A negative count stops the chain with no navigation, closing the dialog.
        if (count >= 0) {
            // Three or more verifications end the flow with an error on WiFiSessionActivity. Below
            // three, the send count is read next, and setOtpSendCount gets the result.
            if (count >= 3) {
                if(progressDialog!= null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error", getString(R.string.error_otp_count_reached));
                startActivity(intent);
                finish();
            }else{
                EliteSession.eLog.debug(TAG, "read send otp service invoked");
                // This first read runs with otpSent false, so setOtpSendCount sends the OTP rather
                // than writing a record.
                apiHelper.fetchOtpSendCount(prefs.getString("UAEUSERMOBILENUMBER"));
            }
        }else if(progressDialog!= null) {
            AppUtility.dismissDialog(progressDialog);
        }
    }

    @Override
    public void setManageSpeedCreated(boolean created) {

    }

    @Override
    public void setOtpRecordCreated(boolean created) {
        // The dialog is dismissed before the result is checked, so a failed create leaves the user
        // on the form with no message.
        if(progressDialog!= null) {
            AppUtility.dismissDialog(progressDialog);
        }

        EliteSession.eLog.debug(TAG, "create otp serices completed");
        EliteSession.eLog.debug(TAG, "create otp result is " + created);
        if (created) {
            Intent intent = new Intent(context,
                    WiFiPINVerificationActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setUpdatedOtpCount(int count) {
        // Reached after updateOtpCount from setOtpSendCount, once the OTP has already been sent.
        EliteSession.eLog.debug(TAG, "otpCountUpdateTaskComplete update otp serices completed");
        EliteSession.eLog.debug(TAG, "otpCountUpdateTaskComplete update otp count is " + count);
        // This step always ends the chain, so the dialog is closed first.
        if(progressDialog!= null) {
            AppUtility.dismissDialog(progressDialog);
        }
        // A count of 0 to 2 opens the PIN screen, 3 or more opens the error screen, and a negative
        // count leaves the form shown.
        if (count >= 0) {
            if (count >= 3) {
                Intent intent = new Intent(context, WiFiSessionActivity.class);
                intent.putExtra("Error", getString(R.string.error_otp_count_reached));
                startActivity(intent);
                finish();
            }else{
                startActivity(new Intent(context, WiFiPINVerificationActivity.class));
                finish();
            }
        }
    }

    @Override
    public void setManageSpeedFound(boolean found) {

    }

    @Override
    public void setOtpSendCount(int amount) {
        EliteSession.eLog.debug(TAG, "read send otp serices completed");
        EliteSession.eLog.debug(TAG, "read sned otp count is " + amount);
        // A negative amount matches no branch and makes no further call.
        if (amount >= 0) {
            // 3 or more sends, for example amount 3, end the flow on WiFiSessionActivity with the
            // OTP-limit error.
            if (amount >= 3) {
                if(progressDialog!= null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                Intent intent = new Intent(
                        context,
                        WiFiSessionActivity.class);
                intent.putExtra("Error",
                        getString(R.string.error_otp_count_reached));
                startActivity(intent);
                finish();
            }else{
                // On the first reply after a submit the OTP is sent. On the second, which follows
                // a 202 send reply, the stored send record is written.
                if(!otpSent){
                    try {
                        // Request type 11 must match the case in getResponseMap. The operation
                        // value comes from the elitesmp properties loaded in initViews.
                        EliteSession.eLog.debug(TAG, "Send otp service invoked");
                        // call method to send otp
                        smpApi.sendOTP(
                                11,
                                prefs
                                        .getString("UAEUSERMOBILENUMBER"),
                                ElitePropertiesUtil.getInstance()
                                        .getConfigProperty(
                                                "VALUE_OTP_OPERATION"));
                    } catch (Exception e) {
                        // Any failure here, such as a missing properties instance, ends the chain
                        // with only the dialog dismissed.
                        EliteSession.eLog.error(TAG, "Error " + e);
                        if(progressDialog!= null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                } else {
                    // get current time
                    String tstamp = AppUtility.currentTimestamp();
                    // A new record is created only when the count is 0 and the helper's static
                    // noResults flag is set. Amount 0 then gives a stored count of "1".
                    if (amount == 0 && DbScanHelper.noResults) {
                        EliteSession.eLog.debug(TAG, "create otp service invoked");
                        apiHelper.createOtpSendRecord(prefs.getString("UAEUSERMOBILENUMBER"), Integer.toString(amount + 1), tstamp);
                    } else {
                        // Otherwise the existing record is updated to amount + 1, for example
                        // amount 1 becomes "2", and setUpdatedOtpCount decides the next screen.
                        EliteSession.eLog.debug(TAG, " Count Not zero,Update OTP count");
                        // increase otpcount and last retried timestamp
                        apiHelper.updateOtpCount(prefs.getString("UAEUSERMOBILENUMBER"),
                                Integer.toString(amount + 1), AppUtility.currentTimestamp(), false);
                    }
                }
            }
        }
    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }

    @Override
    public void onConnectionManagerTaskComplete(String result, int requestCode) {
        // A null result matches no branch below, so nothing further runs for it.
        EliteSession.eLog.debug("Service Invoked From WiFiSurveyFormActivity");
        // An empty or all-whitespace reply for any request code skips straight to the OTP verify
        // check. An empty registration reply therefore also skips ad mapping.
        if(result!=null && result.trim().compareTo("") == 0){
            EliteSession.eLog.debug(TAG, "Final Result " + result);
            EliteSession.eLog.debug(TAG, "verify otp service invoked");
            apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
        }else if(result != null && requestCode == 1){
            if(result.trim().compareTo("") != 0) {
                EliteSession.eLog.debug(TAG, " Registration response found " + result);
                Gson gson = new Gson();
                try {
                    // A reply that is not valid JSON for the model throws and is caught below,
                    // which moves on to the OTP verify check.
                    PojoConfigModelResponse responseModel = gson.fromJson(result, PojoConfigModelResponse.class);
                    // Only response code 1 saves the config data and rewrites the registration
                    // table. Any other code still goes on to checkAdMapping.
                    if (responseModel.getResponseCode() == 1) {
                        EliteSession.eLog.debug(TAG, " registration response code  is 1");
                        /* Storing user data. */
                        if (responseModel.getResponseData() != null) {
                            AppUtils.saveConfigData(responseModel.getResponseData());
                        }
                        if (responseModel.getResponseMessage() != null) {
                            EliteSession.eLog.debug(TAG, " Response Message:  " + responseModel.getResponseMessage().toString());
                        }

                        /**
                         * Entry in the database registration table
                         */
                        ConnectionDatabase.getInstance().reopen();
                        // The registration table is cleared before the subscriber built in
                        // registerProfile is inserted, then the database is closed.
                        ConnectionDatabase.getInstance().clearTable("registration");
                        ConnectionDatabase.getInstance().insertRegistration(subscriberData);
                        ConnectionDatabase.getInstance().close();
                    }

                    // Runs outside the code check, so a rejected registration still continues the
                    // chain.
                    checkAdMapping();

                } catch (Exception ex) {
                    // Any parsing or database error here skips ad mapping and goes to the OTP
                    // verify check.
                    EliteSession.eLog.error(TAG, " Error during registration3 " + ex.getMessage());
                    EliteSession.eLog.debug(TAG, "verify otp service invoked");
                    apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
                }
            }
        }else if(result!=null && requestCode==7){
            // This branch is entered only for a non-empty result, since empty replies are taken by
            // the first branch.
            EliteSession.eLog.debug(TAG, "AdMapping " + result);
            try {
                if(result!=null && result.trim().compareTo("")!=0){
                    PojoServiceResponseAdMapping responseModel = new Gson().fromJson(result, PojoServiceResponseAdMapping.class);
                    if (responseModel.getResponseCode() == 1) {
                        if(responseModel.getResponseData()!=null && responseModel.getResponseData().size()>0){
                            // Each returned mapping is inserted into the database reopened by
                            // checkAdMapping. EliteConnect then receives the full stored list, not
                            // just the new rows.
                            for (int i = 0; i < responseModel.getResponseData().size(); i++) {
                                PojoAdMapping ads = responseModel.getResponseData().get(i);
                                ConnectionDatabase.getInstance().insertAdMapping(ads.getScreenLocation(), ads.getDeviceCatagory(), ads.getInvocationCode(), ads.getScreenName());
                            }
                            EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
                        }
                    }
                }
                // Closed whatever the response code was, and the OTP verify check follows in every
                // case.
                ConnectionDatabase.getInstance().close();
                EliteSession.eLog.debug(TAG, "verify otp service invoked");
                apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));

            } catch (Exception e) {
                EliteSession.eLog.debug(TAG, "Ad Mapping Parsing Error" + e.getMessage());
                EliteSession.eLog.debug(TAG, "verify otp service invoked");
                apiHelper.validateOtp(prefs.getString("UAEUSERMOBILENUMBER"));
            }
        }
    }
    @Override
    public void getPackageList(List<Plan> packageList, int requestType) {

    }

    @Override
    public void getResponseMap(Map<String, String> responseMap, int requestType) {
        // Receives the reply to sendOTP. Request types other than 11 are logged and ignored.
        EliteSession.eLog.debug("OTP Send Service Completed");
        try {
            if(responseMap != null){
                // The map is copied into a JSONObject only to log it.
                JSONObject jsonObject = new JSONObject(responseMap);
                EliteSession.eLog.debug(TAG, "Result " + jsonObject.toString());
                switch (requestType) {
                    case 11:
                        // A reply without ReplyMessage, or a missing properties instance, throws
                        // here and the outer catch only dismisses the dialog.
                        if(responseMap.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS"))==0){
                            EliteSession.eLog.debug(TAG, "OTP Sent Successfully");
                            // The key for the result code is read from the properties file. A
                            // missing or non-numeric value throws and ends the chain the same way.
                            int finalCode = Integer.parseInt(responseMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")));
                            // Only 202 counts as sent. Any other code with the success message
                            // ends the chain with just the dialog dismissed.
                            if(finalCode==202){
                                // Must be set before the read below, because its reply in
                                // setOtpSendCount checks this flag to write the record instead of
                                // sending again.
                                otpSent = true;
                                EliteSession.eLog.debug(TAG, "read send otp service invoked");
                                apiHelper.fetchOtpSendCount(prefs.getString("UAEUSERMOBILENUMBER"));
                            }else{
                                if(progressDialog!= null) {
                                    AppUtility.dismissDialog(progressDialog);
                                }
                            }
                        }else{
                            EliteSession.eLog.error(TAG, responseMap.get("ReplyMessage"));
                            if(progressDialog!= null) {
                                AppUtility.dismissDialog(progressDialog);
                            }
                        }
                        break;
                }
            }else{
                // A null map counts as the server being unreachable: the dialog closes and a toast
                // is shown.
                try {
                    if(progressDialog!= null) {
                        AppUtility.dismissDialog(progressDialog);
                    }
                    // Both branches show the same error_oops text and differ only in the log line.
                    // If getString returns null, the length call throws and the inner catch only
                    // dismisses the dialog.
                    if (prefs.getString("serverUnreachbleMessage").length() > 0) {
                        EliteSession.eLog.debug(TAG, "Server unrechable message of the server shown");
                        Toast.makeText(WiFiSurveyFormActivity.this,
                                getString(R.string.error_oops), Toast.LENGTH_LONG).show();
                    } else {
                        EliteSession.eLog.debug(TAG, "Server unrechable message of the server not available, local message shown");
                        Toast.makeText(WiFiSurveyFormActivity.this,
                                getString(R.string.error_oops), Toast.LENGTH_LONG).show();
                    }

                }catch (Exception ex){
                    EliteSession.eLog.error(TAG, "Error " + ex);
                    if(progressDialog!= null) {
                        AppUtility.dismissDialog(progressDialog);
                    }
                }

            }

        }catch (Exception ex){
            EliteSession.eLog.error(TAG, "Error " + ex);
            if(progressDialog!= null) {
                AppUtility.dismissDialog(progressDialog);
            }
        }

    }

    @Override
    public void setRequestError(int requestCode, String message) {
        // Any request error ends the current chain and shows the message it carries as a long
        // toast.
        if(progressDialog!= null) {
            AppUtility.dismissDialog(progressDialog);
        }
        Toast.makeText(WiFiSurveyFormActivity.this,
                message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSessionExists(int requestCode, boolean exists) {

    }

    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    /**
     * Set values while user actions
     */
    public static String setAgeRange(WiFiSurveyFormActivity activity, String age){
        // These four static setters write the private selection fields that submitSurvey checks
        // and the survey, registration and ADVERTISEMENT_ preferences use. Each returns the value
        // it was given unchanged.
        activity.ageRange = age;
        return age;
    }
    /**
     * A gender passed as "" keeps submitSurvey's gender check failing.
     */
    public static String setGender(WiFiSurveyFormActivity activity, String gender){
        activity.gender = gender;
        return gender;
    }
    public static String setCountry(WiFiSurveyFormActivity activity, String country){
        activity.country = country;
        return country;
    }

    /**
     * The value is stored as residence; submitSurvey checks it first among the four selections.
     */
    public static String setResidence(WiFiSurveyFormActivity activity, String liveIn){
        activity.residence = liveIn;
        return liveIn;
    }

}
