/*
 * Shows two premium Wi-Fi packages and lets the user pay for one with a WoW card or a credit card.
 * onCreate binds the views, shows the stored mobile number, loads an advertisement and starts the
 * package fetch behind a progress dialog. The result comes back through setPackageData, which
 * parses it, fills both package rows and keeps each package's name, quota, validity and id in
 * fields. onClick later copies those fields into an Intent for the chosen payment screen and
 * finishes this one. The PACAKAGE_SELECTION flag in FeatureFlags is true from onCreate or onResume
 * until onStop, and a return after a pause rebuilds the activity so the fetch runs again.
 */
package du.wifiuae.ae.activity.premiumwifi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;

import du.wifiuae.ae.R;
import du.wifiuae.ae.Utility.pojo.PojoPackageResponse;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;

import unnamed.AppConstants;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.DbScanHelper;
import unnamed.AppUtility;
import unnamed.SettingsAccessor;

public class PremiumWiFiPaymentActivity extends BaseActivity implements View.OnClickListener, SettingsAccessor {
    private final String logTag = PremiumWiFiPaymentActivity.class.getSimpleName();
    /**
     * Taken from the AppContext singleton when the activity is constructed. onCreate reads the
     * mobile number from it under the key UAEUSERMOBILENUMBER.
     */
    private PreferenceStore preferences = AppContext.getInstance().getPreferences();
    private String pendingText = "";
    private WebView webView;
    private Button cancelButton;
    private ImageView firstCreditCardButton, firstWowCardButton, secondCreditCardButton, secondWowCardButton;
    private TextView backButton, firstPackageNameText, firstPackageQuotaText, firstPackageValidityText, secondPackageNameText, secondPackageQuotaText, secondPackageValidityText;
    private TextView mobileNumberText;
    /**
     * Set by onPause and read by onResume. It starts false on each new instance, so the instance
     * built by recreate() does not recreate itself again.
     */
    private boolean wasPaused = false;
    private ProgressDialog progressDialog;
    private DbScanHelper packageFetcher;
    private PojoPackageResponse packageResponse;
    /**
     * These eight fields are null until setPackageData fills them from response entries 0 and 1.
     * The launch methods read them into Intent extras.
     */
    String firstPackageName;
    String secondPackageName;
    String firstPackageQuota;
    String firstPackageValidity;
    String secondPackageQuota;
    String secondPackageValidity;
    String firstPackageId;
    String secondPackageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout direction can only be set on API 17 and later. The screen is mirrored
        // right-to-left when the EliteConnect locale matches AppConstants.arabicLocale, and
        // left-to-right otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        super.setContentView(R.layout.activity_premiumwifi_paymentoptions);
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.menu_premiumwifi));
        // initViews creates progressDialog and packageFetcher, so it must run before the dialog is
        // shown and the fetch is started below.
        initViews();
        mobileNumberText.setText(preferences.getString("UAEUSERMOBILENUMBER"));
        // The same key is passed to loadAdvertisement on the next line. onResume sets it again
        // after onStop has cleared it.
        FeatureFlags.flags.put("PACAKAGE_SELECTION", true);
        AppUtility.loadAdvertisement(webView, this, this, "PACAKAGE_SELECTION");
        // The dialog stays up until setPackageData or setRequestError dismisses it.
        AppUtility.showProgressDialog(this, progressDialog, getResources().getString(R.string.common_loading), getResources().getString(R.string.common_wait_a_moment), false);
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "fetch package data service invoked");
        // This starts the asynchronous package fetch. The response arrives in setPackageData.
        packageFetcher.fetchPremiumPackage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, the next onResume rebuilds the screen, which repeats the package fetch.
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeatureFlags.flags.put("PACAKAGE_SELECTION", true);
        // Rebuild the screen when coming back after a pause
        if (wasPaused) {
            wasPaused = false;
            // recreate() runs onCreate on a new instance, which shows the loading dialog again and
            // starts a new package fetch.
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag that onCreate and onResume set, so it is true only while this screen has
        // been resumed and not yet stopped.
        FeatureFlags.flags.put("PACAKAGE_SELECTION", false);
    }

    private void initViews() {
        progressDialog = new ProgressDialog(this);
        // The helper is given this activity. The fetch started in onCreate reports back through
        // setPackageData or setRequestError.
        packageFetcher = new DbScanHelper(this);
        cancelButton = (Button) findViewById(R.id.btn_premiumpaymentOptions_cancel);
        mobileNumberText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_mobileNumber);
        backButton = (TextView) findViewById(R.id.txt_premiumpaymentOptions_back);
        firstPackageNameText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_packageName1);
        firstPackageQuotaText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_packageExpiry1);
        firstPackageValidityText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_packageUsage1);
        secondPackageNameText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_packageName2);
        secondPackageQuotaText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_packageExpiry2);
        secondPackageValidityText = (TextView) findViewById(R.id.txt_premiumpaymentOptions_packageUsage2);
        firstCreditCardButton = (ImageView) findViewById(R.id.btn_premiumpaymentOptions_firstPackage_creditCard);
        firstWowCardButton = (ImageView) findViewById(R.id.btn_premiumpaymentOptions_firstPackage_WowCard);
        secondCreditCardButton = (ImageView) findViewById(R.id.btn_premiumpaymentOptions_secondPackage_creditCard);
        secondWowCardButton = (ImageView) findViewById(R.id.btn_premiumpaymentOptions_secondPackage_WowCard);
        // Only the cancel button gets the Panton typeface. The other texts keep their layout
        // fonts.
        cancelButton.setTypeface(AppUtility.getPantonTypeface());
        // All six clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        cancelButton.setOnClickListener(this);
        firstCreditCardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        firstWowCardButton.setOnClickListener(this);
        secondCreditCardButton.setOnClickListener(this);
        secondWowCardButton.setOnClickListener(this);
    }

    /**
     * The WoW card screen receives only the trimmed package name. finish() removes this screen, so
     * Back from the next screen does not return here.
     */
    private void launchFirstWowCard() {
        Intent intent = new Intent(this, PremiumWiFiWoWCardActivity.class);
        intent.putExtra("CURRENCYTYPEVALUE", firstPackageName);
        startActivity(intent);
        finish();
    }

    private void launchSecondWowCard() {
        Intent intent = new Intent(this, PremiumWiFiWoWCardActivity.class);
        intent.putExtra("CURRENCYTYPEVALUE", secondPackageName);
        startActivity(intent);
        finish();
    }

    /**
     * The credit card screen receives the name, the quota as PAYMENTHOURS, the validity as
     * PAYMENTDAYS and the package id as PAYMENTMETHODID, all copied from response entry 0.
     */
    private void launchFirstCreditCard() {
        Intent intent = new Intent(this, PremiumWiFiCreditCardActivity.class);
        intent.putExtra("CURRENCYTYPEVALUE", firstPackageName);
        intent.putExtra("PAYMENTHOURS", firstPackageQuota);
        intent.putExtra("PAYMENTDAYS", firstPackageValidity);
        intent.putExtra("PAYMENTMETHODID", firstPackageId);
        startActivity(intent);
        finish();
    }

    /**
     * Same extras as launchFirstCreditCard, but taken from response entry 1.
     */
    private void launchSecondCreditCard() {
        Intent intent = new Intent(this, PremiumWiFiCreditCardActivity.class);
        intent.putExtra("CURRENCYTYPEVALUE", secondPackageName);
        intent.putExtra("PAYMENTHOURS", secondPackageQuota);
        intent.putExtra("PAYMENTDAYS", secondPackageValidity);
        intent.putExtra("PAYMENTMETHODID", secondPackageId);
        startActivity(intent);
        finish();
    }

    /**
     * Both cancel and back go through the overridden onBackPressed, so they lead to
     * WiFiSessionActivity.
     */
    private void cancelPayment() {
        onBackPressed();
    }

    private void navigateBack() {
        onBackPressed();
    }


    /**
     * This and the other empty SettingsAccessor callbacks below answer requests that this screen
     * never makes, so they do nothing.
     */
    @Override
    public void setComplimentarySurveyCount(int count) {

    }

    /**
     * The requestCode is ignored. Any failed request closes the loading dialog and shows the label
     * as a long toast.
     */
    @Override
    public void setRequestError(int requestCode, String label) {
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
        Toast.makeText(this, label, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setSessionExists(int requestCode, boolean exists) {

    }

    @Override
    public void setPremiumSurveyCount(int count) {

    }

    @Override
    public void setPackageData(String outputMessage) {
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "fetch package data services completed" + outputMessage);
        // The service returns a bare array; wrap it so it maps onto PojoPackageResponse
        String modified = "{ \"resdata\":" + outputMessage + "}";
        Gson gsonObject = new Gson();
        try {
            // A parse exception is only logged. The reads after the catch block then need
            // packageResponse and at least two resdata entries to be present.
            packageResponse = gsonObject.fromJson(modified, PojoPackageResponse.class);
            EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Checking for null");
            if (null != packageResponse && null != packageResponse.getResdata()) {
                EliteSession.eLog.debug("PremiumWiFiPaymentActivity", packageResponse.getResdata().toString());
                EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Package Size:" + packageResponse.getResdata().size());
            }

        } catch (Exception e) {
            EliteSession.eLog.error("PremiumWiFiPaymentActivity", e.getMessage());
        }
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Name:" + packageResponse.getResdata().get(0).getNAME().substring(4));
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Quota:" + packageResponse.getResdata().get(0).getQUOTA());
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Validity:" + packageResponse.getResdata().get(0).getVALIDITY());
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Packageid:" + packageResponse.getResdata().get(0).getPACKAGEID());
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "UOM:" + packageResponse.getResdata().get(0).getUOM());
        // substring(4) drops the first four characters of NAME. For example, a NAME of
        // "abcdWeekly" is stored and shown as "Weekly", and a NAME shorter than four characters
        // throws.
        firstPackageName = packageResponse.getResdata().get(0).getNAME().substring(4);
        firstPackageQuota = packageResponse.getResdata().get(0).getQUOTA();
        firstPackageValidity = packageResponse.getResdata().get(0).getVALIDITY();
        firstPackageId = packageResponse.getResdata().get(0).getPACKAGEID();
        firstPackageNameText.setText(packageResponse.getResdata().get(0).getNAME().substring(4));
        // Quota and unit are joined with a space. For example, a QUOTA of "5" and a UOM of "GB"
        // show as "5 GB".
        firstPackageQuotaText.setText(packageResponse.getResdata().get(0).getQUOTA()+" "+packageResponse.getResdata().get(0).getUOM());
        // VALIDITY is followed by the localized days string. For example, a VALIDITY of "30" shows
        // as "30" plus a space and that string.
        firstPackageValidityText.setText(packageResponse.getResdata().get(0).getVALIDITY()+" "+getString(R.string.premiumpackoptions_days));
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Name:" + packageResponse.getResdata().get(1).getNAME().substring(4));
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Quota:" + packageResponse.getResdata().get(1).getQUOTA());
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Validity:" + packageResponse.getResdata().get(1).getVALIDITY());
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "Packageid:" + packageResponse.getResdata().get(1).getPACKAGEID());
        EliteSession.eLog.debug("PremiumWiFiPaymentActivity", "UOM:" + packageResponse.getResdata().get(1).getUOM());
        // The second row repeats the steps used for entry 0, this time on entry 1. Any entries
        // after index 1 are not shown.
        secondPackageName = packageResponse.getResdata().get(1).getNAME().substring(4);
        secondPackageQuota = packageResponse.getResdata().get(1).getQUOTA();
        secondPackageValidity = packageResponse.getResdata().get(1).getVALIDITY();
        secondPackageId = packageResponse.getResdata().get(1).getPACKAGEID();
        secondPackageNameText.setText(packageResponse.getResdata().get(1).getNAME().substring(4));
        secondPackageQuotaText.setText(packageResponse.getResdata().get(1).getQUOTA()+" "+packageResponse.getResdata().get(1).getUOM());
        secondPackageValidityText.setText(packageResponse.getResdata().get(1).getVALIDITY()+" "+getString(R.string.premiumpackoptions_days));
        // The dialog is closed only after both rows are filled. An exception thrown above leaves
        // it showing.
        if (progressDialog != null)
            AppUtility.dismissDialog(progressDialog);
    }

    @Override
    public void setComplimentarySurveyCreated(boolean created) {

    }

    @Override
    public void setOtpVerifyCount(int count) {

    }

    @Override
    public void setPremiumSurveyCreated(boolean created) {

    }

    @Override
    public void setOtpSendCount(int count) {

    }

    @Override
    public void setOtpRecordCreated(boolean created) {

    }

    @Override
    public void setUpdatedOtpCount(int count) {

    }

    @Override
    public void setManageSpeedFound(boolean found) {

    }

    @Override
    public void setManageSpeedCreated(boolean created) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called. Back always opens WiFiSessionActivity and finishes
        // this screen, so it never returns to whatever was below it.
        startActivity(new Intent(this, WiFiSessionActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each payment button sends the package fields stored by setPackageData. A tap before the
        // fetch completes passes null extras.
        switch (v.getId()) {
            case R.id.txt_premiumpaymentOptions_back:
                navigateBack();
                break;

            case R.id.btn_premiumpaymentOptions_cancel:
                cancelPayment();
                break;

            // WoW card buttons start PremiumWiFiWoWCardActivity and credit card buttons start
            // PremiumWiFiCreditCardActivity. The first or second package fields are chosen by
            // which row the button sits in.
            case R.id.btn_premiumpaymentOptions_firstPackage_WowCard:
                launchFirstWowCard();
                break;

            case R.id.btn_premiumpaymentOptions_secondPackage_WowCard:
                launchSecondWowCard();
                break;

            case R.id.btn_premiumpaymentOptions_firstPackage_creditCard:
                launchFirstCreditCard();
                break;

            case R.id.btn_premiumpaymentOptions_secondPackage_creditCard:
                launchSecondCreditCard();
                break;

        }
    }
}
