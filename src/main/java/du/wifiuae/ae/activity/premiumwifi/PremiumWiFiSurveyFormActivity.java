/*
 * Runs the premium Wi-Fi sign-up survey and then the chain of asynchronous calls that ends in OTP
 * verification. validateAndSubmit checks the form and asks serviceHelper to insert the survey, and
 * setPremiumSurveyCreated then posts the subscriber profile as JSON (request code 1). The reply
 * comes back in onConnectionManagerTaskComplete, which leads to checkAdMapping, an optional
 * ad-mapping fetch (request code 7), and validateOtp. From there the helper's count callbacks
 * either send an OTP through smpApi (reply in getResponseMap, code 11) or record the send and open
 * the PIN verification screen. When a step throws or the server reply is empty, the chain skips
 * ahead to validateOtp, and a count of 3 or more sends the user back to WiFiSessionActivity with
 * an error. The selections in gender, ageRange and country and the otpRequested flag are shared
 * between these callbacks.
 */
package du.wifiuae.ae.activity.premiumwifi;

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
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.DbScanHelper;
import unnamed.FeatureFlags;
import unnamed.PreferenceStore;
import unnamed.SettingsAccessor;
import unnamed.PremiumSurveyAgeRangeSpinnerListener;
import unnamed.SurveyGenderListener;
import unnamed.PremiumSurveyCountrySpinnerListener;

/**
 * Premium wifi survey form activity
 */
public class PremiumWiFiSurveyFormActivity extends BaseActivity implements View.OnClickListener, OnEliteSMPTaskCompleteListner, ConnectionManagerCallback, SettingsAccessor {
    /**
     * Shared preference store taken when the object is built; its UAEUSERMOBILENUMBER value is the
     * key passed to every OTP helper call and to the send-OTP request.
     */
    private PreferenceStore preferences = AppContext.getInstance().getPreferences();
    private final String logTag = "PremiumWiFiSurveyFormActivity";
    private Context context;
    private EditText nameEditText;
    private EditText emailEditText;
    private RadioGroup hiddenRadioGroup;
    private RadioGroup genderRadioGroup;
    private RadioButton hiddenOptionOne;
    private RadioButton hiddenOptionTwo;
    private RadioButton genderOptionOne;
    private RadioButton genderOptionTwo;
    private Spinner countrySpinner;
    private Spinner ageRangeSpinner;
    private Button submitButton;
    private Button backButton;
    private TextView hiddenLabel;
    private DbScanHelper serviceHelper;
    private IEliteSMPAPI smpApi;
    private PojoSubscriberData subscriberData;
    /**
     * Each of the three selections starts empty, and validateAndSubmit treats an empty string as
     * "not chosen"; they are filled only through the static setters below.
     */
    private String gender = "";
    private String ageRange = "";
    private String country = "";
    private ProgressDialog progressDialog;
    /**
     * Stays false until an OTP send reply carries result code 202; it decides whether
     * setOtpSendCount sends an OTP or records the send.
     */
    private boolean otpRequested = false;
    private WebView webView; // The variable to hold the advertisement view
    /**
     * Set by onPause and read once by onResume, which then rebuilds the activity.
     */
    private boolean wasPaused = false;
    private int attemptCount = 0;
    private int resendCount = 0;

    /**
     * Method to set the age range
     *
     * @param activity the survey activity
     * @param ageRange the age range property
     * @return age range
     */
    public static String setAgeRange(PremiumWiFiSurveyFormActivity activity, String ageRange) {
        // Writes the private field of the given instance and returns the argument unchanged; the
        // value is later required by validateAndSubmit and copied into preferences and the
        // subscriber profile.
        activity.ageRange = ageRange;
        return ageRange;
    }

    /**
     * Method to initialize the views
     */
    private void initViews() {
        // Kept as the Context for toasts, intents and the progress dialog used by the callbacks.
        context = this;
        serviceHelper = new DbScanHelper(this);
        progressDialog = new ProgressDialog(this);
        subscriberData = new PojoSubscriberData();
        // The SMP client reports back to this activity through getResponseMap, because the class
        // implements its completion listener.
        smpApi = new EliteSMPAPI(this);
        try {
            // Loads the SMP property set that later supplies the OTP operation value and the reply
            // strings that replies are compared against; a failure here is only printed, and setup
            // carries on.
            ElitePropertiesUtil.createInstance(R.raw.elitesmp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        nameEditText = (EditText) findViewById(R.id.activity_surveyform_name_edittext);
        emailEditText = (EditText) findViewById(R.id.activity_surveyform_email_edittext);
        countrySpinner = (Spinner) findViewById(R.id.activity_surveyform_livein_spinner);
        ageRangeSpinner = (Spinner) findViewById(R.id.activity_surveyform_agerange_spinner);
        hiddenRadioGroup = (RadioGroup) findViewById(R.id.activity_surveyform_questionone_radiogroup);
        genderRadioGroup = (RadioGroup) findViewById(R.id.activity_surveyform_gender_radiogroup);
        hiddenOptionOne = (RadioButton) findViewById(R.id.activity_surveyform_questionone_optionone_radiobutton);
        hiddenOptionTwo = (RadioButton) findViewById(R.id.activity_surveyform_questionone_optiontwo_radiobutton);
        genderOptionOne = (RadioButton) findViewById(R.id.activity_surveyform_genderoptionone_radiobutton);
        genderOptionTwo = (RadioButton) findViewById(R.id.activity_surveyform_genderoptiontwo_radiobutton);
        submitButton = (Button) findViewById(R.id.activity_surveyform_submit_button);
        backButton = (Button) findViewById(R.id.activity_back_button);
        hiddenLabel = (TextView) findViewById(R.id.activity_surveyform_questionone_textview);

        // The first question's group and its label are hidden, so only gender, age range and
        // country are asked.
        hiddenRadioGroup.setVisibility(View.GONE);
        hiddenLabel.setVisibility(View.GONE);

        backButton.setTypeface(AppUtility.getPantonTypeface());
        submitButton.setTypeface(AppUtility.getPantonTypeface());
        emailEditText.setTypeface(AppUtility.getPantonTypeface());
        nameEditText.setTypeface(AppUtility.getPantonTypeface());
        genderOptionTwo.setTypeface(AppUtility.getPantonTypeface());
        genderOptionOne.setTypeface(AppUtility.getPantonTypeface());
        hiddenOptionTwo.setTypeface(AppUtility.getPantonTypeface());
        hiddenOptionOne.setTypeface(AppUtility.getPantonTypeface());

        // Both buttons share one listener, and onClick tells them apart by view id.
        submitButton.setOnClickListener(PremiumWiFiSurveyFormActivity.this);
        backButton.setOnClickListener(PremiumWiFiSurveyFormActivity.this);
    }

    /**
     * Method to set the country
     *
     * @param activity the survey activity
     * @param country  the country
     * @return country
     */
    public static String setCountry(PremiumWiFiSurveyFormActivity activity, String country) {
        // Same pattern as setAgeRange: stores the country on the given instance and returns it.
        activity.country = country;
        return country;
    }

    /**
     * Method to go back to previous activity
     */
    private void goBack() {
        // Goes through the overridden onBackPressed, so it opens WiFiSessionActivity instead of
        // returning to whatever screen came before.
        onBackPressed();
    }

    /**
     * Method to set the gender
     *
     * @param activity the survey activity
     * @param gender   the gender property
     * @return gender
     */
    public static String setGender(PremiumWiFiSurveyFormActivity activity, String gender) {
        // Stores the gender on the given instance and returns it; validateAndSubmit will not
        // submit while it is empty.
        activity.gender = gender;
        return gender;
    }

    /**
     * Method to validate the fields and submit the survey
     */
    private void validateAndSubmit() {
        // Checks run in a fixed order (name, email present, email format, country, age range,
        // gender), and the first failure shows its toast and stops. The trimmed name may hold only
        // letters and spaces: "Ali Khan" passes, while "Ali2" clears the field and refocuses it.
        if (nameEditText.getText().toString().trim().length() > 0 && nameEditText.getText().toString().trim().matches("^[a-zA-Z ]+$")) {
            if (emailEditText.getText().toString().trim().length() <= 0) {
                Toast.makeText(context, getResources().getString(R.string.toast_enter_email_text), Toast.LENGTH_SHORT).show();
                emailEditText.setText("");
                emailEditText.requestFocus();
            } else {
                if (!emailEditText.getText().toString().trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    Toast.makeText(context, getResources().getString(R.string.toast_enter_valid_email_text), Toast.LENGTH_SHORT).show();
                    emailEditText.setText("");
                    emailEditText.requestFocus();
                } else {
                    if (country.length() <= 0) {
                        Toast.makeText(context, getResources().getString(R.string.toast_enter_livein), Toast.LENGTH_SHORT).show();
                    } else {
                        if (ageRange.length() <= 0) {
                            Toast.makeText(context, getResources().getString(R.string.toast_select_agerange_text), Toast.LENGTH_SHORT).show();
                        } else {
                            // Both halves of the condition test the same thing, that gender is not
                            // empty.
                            if (!gender.equalsIgnoreCase("") || gender.length() > 0) {
                                // The dialog opened here stays up through the whole callback chain
                                // and is closed only by a later error or final step.
                                AppUtility.showProgressDialog(context, progressDialog, getResources().getString(R.string.progress_dialog_title_text), getResources().getString(R.string.progress_dialog_validating_data_text), false);
                                EliteSession.eLog.debug(logTag, "Premium survey insert service invoked");
                                // The fixed "yes" and the stored mobile number go along with the
                                // form values; the helper reports the insert back through
                                // setPremiumSurveyCreated.
                                serviceHelper.createPremiumSurvey(ageRange, preferences.getString("UAEUSERMOBILENUMBER"), gender, country, "yes", nameEditText.getText().toString().trim(), emailEditText.getText().toString().trim());
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.toast_select_gender_text), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.toast_enter_name_text), Toast.LENGTH_SHORT).show();
            nameEditText.setText("");
            nameEditText.requestFocus();
        }
    }

    /**
     * Method to register the profile
     */
    private void registerProfile() {
        // The field object is reused and not a local, because the registration branch of
        // onConnectionManagerTaskComplete later writes this same instance to the registration
        // table.
        subscriberData = AppUtils.prepareSubscriber(subscriberData);
        subscriberData.setFirstName(nameEditText.getText().toString().trim());
        subscriberData.setUserName(emailEditText.getText().toString().trim());
        subscriberData.setGender(gender);
        subscriberData.setCountry(country);
        subscriberData.setAgeRange(ageRange);
        subscriberData.setMsisdn(preferences.getString("UAEUSERMOBILENUMBER"));
        subscriberData.setRegisterWith("Eliteconnect");
        try {
            Gson g = new Gson();
            // Request code 1 routes the reply to the registration branch of
            // onConnectionManagerTaskComplete.
            new ConnectionManagerTask(this, 1).execute(g.toJson(subscriberData), AppContext.getConfig().getSERVERHOSTMONETIZATION() + "registerUserProfile");
        } catch (Exception e) {
            // If building or starting the request throws, registration is skipped and the chain
            // goes straight on to OTP verification, so the user is not left stuck.
            EliteSession.eLog.debug(logTag, " Registration request error " + e.getMessage());
            EliteSession.eLog.debug(logTag, "verify otp service invoked");
            serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
        }
    }

    /**
     * Method to check the admapping
     */
    private void checkAdMapping() {
        // Ads count as enabled only when adEnable is exactly "1"; a missing or other value skips
        // straight to OTP verification.
        if (AppContext.getInstance().getPreferences().getString("adEnable") != null && AppContext.getInstance().getPreferences().getString("adEnable").compareTo("1") == 0) {
            try {
                // The database is reopened before the mappings are read; it is closed again in the
                // request-code-7 branch after a fetch.
                ConnectionDatabase.getInstance().reopen();
                // A non-empty cached mapping list is handed to EliteConnect and no network call is
                // made; an empty or null list triggers the fetch below.
                if (ConnectionDatabase.getInstance().getAdMappings() != null && ConnectionDatabase.getInstance().getAdMappings().size() != 0) {
                    EliteSession.eLog.debug(logTag, "ADMAPPING IS ALREADY DONE ");
                    EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
                    EliteSession.eLog.debug(logTag, "verify otp service invoked");
                    serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
                } else {
                    EliteSession.eLog.debug(logTag, "CaLLING ADVERTISEMENT SERVICE ");
                    // The request body carries the stored secret key, a fixed "ANDROID" OS name,
                    // the device category and the stored user identity.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
                        jsonObject.put("operatingSystem", "ANDROID");
                        jsonObject.put("deviceCategory", AppUtils.getDeviceCategory());
                        jsonObject.put("userIdentity", preferences.getString("userIdentity"));
                        // Request code 7 routes the reply to the ad-mapping branch of
                        // onConnectionManagerTaskComplete.
                        new ConnectionManagerTask(this, 7).execute(jsonObject.toString(), AppContext.getConfig().getSERVERHOSTMONETIZATION() + "getDynamicAdvertise");
                    } catch (Exception e) {
                        EliteSession.eLog.error(logTag, "Error while fetching advertise data " + e.getMessage());
                        EliteSession.eLog.debug(logTag, "verify otp service invoked");
                        serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the database ends ad mapping here and moves on to OTP
                // verification.
                EliteSession.eLog.error(logTag, "Error while doing admapping " + e.getMessage());
                EliteSession.eLog.debug(logTag, "verify otp service invoked");
                serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
            }
        } else {
            EliteSession.eLog.debug(logTag, "verify otp service invoked");
            // Ads are disabled, so the ad step is skipped.
            serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
        }
    }

    /**
     * Not used by this screen.
     *
     * @param mode the parameter
     */
    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    /**
     * Dismisses the progress dialog and shows the given message.
     *
     * @param mode the parameter
     * @param label the message to show
     */
    @Override
    public void setRequestError(int requestCode, String label) {
        // The dialog is dismissed before the message is shown, so the form can be used again after
        // a failed request.
        if (progressDialog != null) {
            AppUtility.dismissDialog(progressDialog);
        }
        // The label passed in is shown as is, with a long toast.
        Toast.makeText(this, label, Toast.LENGTH_LONG).show();
    }

    /**
     * Not used by this screen.
     *
     * @param mode the parameter
     * @param enabled the parameter
     */
    @Override
    public void setSessionExists(int requestCode, boolean exists) {

    }

    /**
     * Not used by this screen.
     *
     * @param index the parameter
     */
    @Override
    public void setPremiumSurveyCount(int count) {

    }

    /**
     * Not used by this screen.
     *
     * @param packageData the parameter
     */
    @Override
    public void setPackageData(String packageData) {

    }

    /**
     * Not used by this screen.
     *
     * @param shown the parameter
     */
    @Override
    public void setComplimentarySurveyCreated(boolean created) {

    }

    /**
     * Called when the verify otp service completes.
     *
     * @param count the otp attempt count
     */
    @Override
    public void setOtpVerifyCount(int count) {
        // This is the first count check after registration and ad mapping, and it holds the number
        // of verify attempts for the stored mobile number.
        EliteSession.eLog.debug(logTag, "verify otp serices completed");
        EliteSession.eLog.debug(logTag, "verify otp count is " + count);
        // A negative count matches no branch, so the screen stays as it is.
        if (count >= 0) {
            // The limit is three: a count of 3 sends the user back to the session screen with the
            // attempt-failed error, while 2 goes on to read the send count.
            if (count >= 3) {
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                Intent i = new Intent(context, WiFiSessionActivity.class);
                i.putExtra("Error", getString(R.string.error_validatedata_attemptfailed));
                startActivity(i);
                finish();
            } else {
                EliteSession.eLog.debug(logTag, "read send otp service invoked");
                serviceHelper.fetchOtpSendCount(preferences.getString("UAEUSERMOBILENUMBER"));
            }
        }
    }

    /**
     * Called when the premium survey insert service completes.
     *
     * @param inserted whether the insert succeeded
     */
    @Override
    public void setPremiumSurveyCreated(boolean created) {
        // This callback bridges the survey insert and profile registration.
        EliteSession.eLog.debug(logTag, "Premium survey insert service completed");
        EliteSession.eLog.debug(logTag, "Premium survey insert response is " + created);
        // If created is false, nothing more happens here.
        if (created) {
            EliteSession.eLog.debug(logTag, "Call EliteRegistration");
            // The selections are saved under the ADVERTISEMENT_* keys, and the live-in value is
            // stored as an empty string.
            preferences.putString("ADVERTISEMENT_AGERANGE", ageRange);
            preferences.putString("ADVERTISEMENT_GENDER", gender);
            preferences.putString("ADVERTISEMENT_COUNTRY", country);
            preferences.putString("ADVERTISEMENT_LIVEIN", "");
            registerProfile();
        }
    }

    /**
     * Called when the read send otp service completes.
     *
     * @param count the otp send count
     */
    @Override
    public void setOtpSendCount(int count) {
        // This runs twice per successful pass: once before the OTP is sent and once after the
        // server accepts it.
        EliteSession.eLog.debug(logTag, "read send otp serices completed");
        EliteSession.eLog.debug(logTag, "read sned otp count is " + count);
        // A negative count is ignored, and a count of 3 or more ends the flow with the same
        // attempt-failed redirect as the verify check.
        if (count >= 0) {
            if (count >= 3) {
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                Intent i = new Intent(context, WiFiSessionActivity.class);
                i.putExtra("Error", getString(R.string.error_validatedata_attemptfailed));
                startActivity(i);
                finish();
            } else {
                // On the first pass an OTP is sent with request code 11, and getResponseMap
                // handles the reply.
                if (!otpRequested) {
                    try {
                        EliteSession.eLog.debug(logTag, "Send otp service invoked");
                        smpApi.sendOTP(11, preferences.getString("UAEUSERMOBILENUMBER"), ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION_PREMIUM"));
                    } catch (Exception e) {
                        // If the send throws, the dialog is closed and the user stays on the form.
                        EliteSession.eLog.error(logTag, "Error " + e);
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                } else {
                    String timeStamp = AppUtility.currentTimestamp();
                    // A first-ever send, meaning count 0 with the helper's static noResults flag
                    // set, creates a record with count "1". Any other case updates the record to
                    // count + 1: a count of 1 is stored as "2".
                    if (count == 0 && DbScanHelper.noResults) {
                        EliteSession.eLog.debug(logTag, "create otp service invoked");
                        serviceHelper.createOtpSendRecord(preferences.getString("UAEUSERMOBILENUMBER"), "" + (count + 1), timeStamp);
                    } else {
                        EliteSession.eLog.debug(logTag, " Count Not zero,Update OTP count");
                        serviceHelper.updateOtpCount(preferences.getString("UAEUSERMOBILENUMBER"), "" + (count + 1), AppUtility.currentTimestamp(), false);
                    }
                }
            }
        }
    }

    /**
     * Called when the create otp service completes.
     *
     * @param created whether the record was created
     */
    @Override
    public void setOtpRecordCreated(boolean created) {
        // The dialog is always closed here; only a successful create moves on to PIN entry, and a
        // failure leaves the form showing.
        if (progressDialog != null) {
            AppUtility.dismissDialog(progressDialog);
        }
        EliteSession.eLog.debug(logTag, "create otp serices completed");
        EliteSession.eLog.debug(logTag, "create otp result is " + created);
        if (created) {
            // This screen closes once PIN verification starts.
            Intent i = new Intent(context, PremiumWiFiPINVerificationActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Called when the otp count update service completes.
     *
     * @param count the updated otp count
     */
    @Override
    public void setUpdatedOtpCount(int count) {
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp serices completed");
        EliteSession.eLog.debug(logTag, "otpCountUpdateTaskComplete update otp count is " + count);
        // The dialog is closed before the count is checked, so even a negative count, which causes
        // no navigation, leaves the form usable.
        if (progressDialog != null) {
            AppUtility.dismissDialog(progressDialog);
        }
        if (count >= 0) {
            // A count of 3 or more after the update ends the flow, and anything lower opens PIN
            // verification.
            if (count >= 3) {
                Intent i = new Intent(context, WiFiSessionActivity.class);
                i.putExtra("Error", getString(R.string.error_validatedata_attemptfailed));
                startActivity(i);
                finish();
            } else {
                Intent otp = new Intent(context, PremiumWiFiPINVerificationActivity.class);
                startActivity(otp);
                finish();
            }
        }
    }

    /**
     * Not used by this screen.
     *
     * @param loading the parameter
     */
    @Override
    public void setManageSpeedFound(boolean found) {
    }

    /**
     * Not used by this screen.
     *
     * @param dirty the parameter
     */
    @Override
    public void setManageSpeedCreated(boolean created) {
    }

    /**
     * Implemented method from the interface to get the package list
     *
     * @param planList the list of plans
     * @param requestCode the request code
     */
    @Override
    public void getPackageList(List<Plan> planList, int requestCode) {

    }

    /**
     * Implemented method from the interface to get the response map
     *
     * @param map     map containing the response from the server
     * @param reqCode the request code
     */
    @Override
    public void getResponseMap(Map<String, String> map, int reqCode) {
        // Only request code 11 is acted on; replies with other codes are just logged.
        EliteSession.eLog.debug("OTP Send Service Completed");
        try {
            if (map != null) {
                JSONObject json = new JSONObject(map);
                EliteSession.eLog.debug(logTag, "Result " + json.toString());
                if (reqCode == 11) {
                    // The reply succeeds only when ReplyMessage equals the configured success
                    // text. A missing ReplyMessage or a non-numeric result code throws and lands
                    // in the catch below, which closes the dialog.
                    if (map.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_OTP_SENT_SUCCESS")) == 0) {
                        EliteSession.eLog.debug(logTag, "OTP Sent Successfully");
                        // The result code is read from the map under the key named by the
                        // WEBSERVICES_RESULTCODE property.
                        int resultCode = Integer.parseInt(map.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE")));
                        // Only code 202 continues the flow; any other code closes the dialog and
                        // the flow stops.
                        if (resultCode == 202) {
                            // Set before the second send-count read so that setOtpSendCount takes the
                            // record-keeping branch rather than sending again.
                            otpRequested = true;
                            EliteSession.eLog.debug(logTag, "read send otp service invoked");
                            // The second count read finds otpRequested set, so it creates or
                            // updates the send record.
                            serviceHelper.fetchOtpSendCount(preferences.getString("UAEUSERMOBILENUMBER"));
                        } else {
                            if (progressDialog != null) {
                                AppUtility.dismissDialog(progressDialog);
                            }
                        }
                    } else {
                        // A rejected send logs the server's message and closes the dialog.
                        EliteSession.eLog.error(logTag, map.get("ReplyMessage"));
                        if (progressDialog != null) {
                            AppUtility.dismissDialog(progressDialog);
                        }
                    }
                }
            } else {
                // A null map is treated as the server being unreachable.
                if (progressDialog != null) {
                    AppUtility.dismissDialog(progressDialog);
                }
                // Both branches show the local string resource and differ only in what they log.
                if (preferences.getString("serverUnreachbleMessage").length() > 0) {
                    EliteSession.eLog.debug(logTag, "Server unrechable message of the server shown");
                    Toast.makeText(this, getString(R.string.errorcode_serverunreachble), Toast.LENGTH_LONG).show();
                } else {
                    EliteSession.eLog.debug(logTag, "Server unrechable message of the server not available, local message shown");
                    Toast.makeText(this, getString(R.string.errorcode_serverunreachble), Toast.LENGTH_LONG).show();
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
    public void onBackPressed() {
        // Back always leads to WiFiSessionActivity and finishes this screen, whatever screen came
        // before.
        Intent wifiSession = new Intent(context, WiFiSessionActivity.class);
        startActivity(wifiSession);
        finish();
    }

    /**
     * Method to handle the click events
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.activity_surveyform_submit_button:
                validateAndSubmit();
                break;
            case R.id.activity_back_button:
                goBack();
                break;
        }
    }

    /**
     * Method override from interface to fetch the response from server and process it
     *
     * @param response the response
     * @param reqCode  the request code
     */
    @Override
    public void onConnectionManagerTaskComplete(String response, int reqCode) {
        EliteSession.eLog.debug("Service Invoked From PremiumWiFiSurveyFormActivity");

        // A blank reply, empty after trimming, skips straight to OTP verification whatever the
        // request code. A null reply matches no branch, so nothing further is invoked.
        if (response != null && response.trim().compareTo("") == 0) {
            EliteSession.eLog.debug(logTag, "Final Result " + response);
            EliteSession.eLog.debug(logTag, "verify otp service invoked");
            serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));

        } else if (response != null && reqCode == 1) {
            // These lines are used to fetch the response in string and convert it into POJO object

            if (response.trim().compareTo("") != 0) {
                EliteSession.eLog.debug(logTag, " Registration response found " + response);
                Gson g = new Gson();
                try {
                    // A reply that is not valid JSON for the model throws and lands in the catch,
                    // which goes on to OTP verification.
                    PojoConfigModelResponse responseObject = g.fromJson(response, PojoConfigModelResponse.class);
                    // Only response code 1 saves the returned config and stores the profile
                    // locally; any other code still goes on to ad mapping.
                    if (responseObject.getResponseCode() == 1) {
                        EliteSession.eLog.debug(logTag, " registration response code  is 1");
                        if (responseObject.getResponseData() != null) {
                            AppUtils.saveConfigData(responseObject.getResponseData());
                        }
                        if (responseObject.getResponseMessage() != null) {
                            EliteSession.eLog.debug(logTag, " Response Message:  " + responseObject.getResponseMessage().toString());
                        }

                        // Clearing the table first keeps a single registration row, the
                        // subscriberData built in registerProfile.
                        ConnectionDatabase.getInstance().reopen();
                        ConnectionDatabase.getInstance().clearTable("registration");
                        ConnectionDatabase.getInstance().insertRegistration(subscriberData);
                        ConnectionDatabase.getInstance().close();
                    }
                    // Ad mapping follows registration whether or not the server accepted the
                    // profile.
                    checkAdMapping();
                } catch (Exception e) {
                    EliteSession.eLog.error(logTag, " Error during registration3 " + e.getMessage());
                    EliteSession.eLog.debug(logTag, "verify otp service invoked");
                    serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
                }
            }
        } else if (response != null && reqCode == 7) {
            EliteSession.eLog.debug(logTag, "AdMapping " + response);
            try {
                // These lines are used to fetch the response in string and convert it into POJO object
                if (response != null && response.trim().compareTo("") != 0) {
                    Gson g = new Gson();
                    PojoServiceResponseAdMapping responseObject = g.fromJson(response, PojoServiceResponseAdMapping.class);
                    // Each returned mapping is inserted row by row, and then the full stored list
                    // is read back and handed to EliteConnect.
                    if (responseObject.getResponseCode() == 1) {
                        if (responseObject.getResponseData() != null && responseObject.getResponseData().size() > 0) {
                            for (int i = 0; i < responseObject.getResponseData().size(); i++) {
                                PojoAdMapping pojoAdMapping = responseObject.getResponseData().get(i);
                                ConnectionDatabase.getInstance().insertAdMapping(pojoAdMapping.getScreenLocation(), pojoAdMapping.getDeviceCatagory(), pojoAdMapping.getInvocationCode(), pojoAdMapping.getScreenName());
                            }
                            EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
                        }
                    }
                }
                // The database is closed and verification starts after any parsed reply, whether
                // or not mappings were returned.
                ConnectionDatabase.getInstance().close();
                EliteSession.eLog.debug(logTag, "verify otp service invoked");
                serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
            } catch (Exception e) {
                // On a parsing or database error the ad step is abandoned and verification still
                // runs.
                EliteSession.eLog.debug(logTag, "Ad Mapping Parsing Error" + e.getMessage());
                EliteSession.eLog.debug(logTag, "verify otp service invoked");
                serviceHelper.validateOtp(preferences.getString("UAEUSERMOBILENUMBER"));
            }
        }
    }

    /**
     * Activity life cycle method
     *
     * @param savedInstanceState the bundle object
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout direction is set before the content view is attached; the locale is compared
        // with ==, and right-to-left is used only on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // The content view is set before super.onCreate runs.
        super.setContentView(R.layout.activity_premiumwifi_surveyform);
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.activity_surveyform_title_text));

        // initViews must run before the adapter setup below, since it looks up the spinners and
        // radio group.
        initViews();

        // The PREMIUM_SURVEY flag is true while this screen is in use: set here and in onResume,
        // and cleared in onStop.
        FeatureFlags.flags.put("PREMIUM_SURVEY", true);
        AppUtility.loadAdvertisement(webView, this, PremiumWiFiSurveyFormActivity.this, "PREMIUM_SURVEY");
        // Both spinners are filled from string-array resources using the platform's simple spinner
        // layouts.
        ArrayAdapter<CharSequence> ageRangeAdapter = ArrayAdapter.createFromResource(this, R.array.agerange_array, android.R.layout.simple_spinner_item);
        ageRangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageRangeSpinner.setAdapter(ageRangeAdapter);
        ArrayAdapter<CharSequence> adapterCountryList = ArrayAdapter.createFromResource(this, R.array.country_array, android.R.layout.simple_spinner_item);
        adapterCountryList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapterCountryList);
        //Attach listeners
        ageRangeSpinner.setOnItemSelectedListener(new PremiumSurveyAgeRangeSpinnerListener(this));
        // Each listener receives this activity, the same argument the static setters take.
        countrySpinner.setOnItemSelectedListener(new PremiumSurveyCountrySpinnerListener(this));
        genderRadioGroup.setOnCheckedChangeListener(new SurveyGenderListener(this));
    }

    @Override
    protected void onPause() {
        // This marks that the screen went to the background.
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set again here because onStop clears it whenever the screen is hidden.
        FeatureFlags.flags.put("PREMIUM_SURVEY", true);
        if (wasPaused) {
            wasPaused = false;
            // After any pause the activity is rebuilt, so a new instance starts with fresh fields:
            // empty selections, otpRequested false and new helpers.
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared once the screen is no longer visible.
        FeatureFlags.flags.put("PREMIUM_SURVEY", false);
    }
}
