/*
 * Screen that collects a card number, CVV and expiry month/year for a premium WiFi plan, checks
 * them locally, then sends an encrypted registration request through the SMP API with service code
 * 20. getResponseMap handles the reply. For code 20 with result 307 and parameter "00", it appends
 * transaction fields to a configured success URL and hands that URL to RedirectUrlTask with code
 * 21. onOptionSet parses a returned URL and, on pay code "00", sends a premium login with code 18;
 * a matching success reply then opens the logout screen. Plan values come from the launching
 * Intent, the mobile number from the shared preference store, and expiry values from the static
 * setters.
 */
package du.wifiuae.ae.activity.premiumwifi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.CreditCardDetail;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;
import com.welnolio.elitesmp.pojo.WifiPackageDetail;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.UrlParamBuilder;
import unnamed.PreferenceStore;
import unnamed.RedirectUrlTask;
import unnamed.AppUtility;
import unnamed.CreditCardItemListener;
import unnamed.CreditCardSpinnerListener;
import unnamed.OptionListener;

/**
 * This activity will shown card details page to the user
 * to enter the details
 */
public class PremiumWiFiCreditCardActivity extends BaseActivity implements View.OnClickListener, OnEliteSMPTaskCompleteListner, OptionListener {
	/**
	 *  To detect the class which is sending the logs
	 */
	private final String logTag = "PremiumWiFiCreditCardActivity";
	/**
	 * Progress dialog
	 */
	private ProgressDialog progressDialog;
	/**
	 *  Card number
	 */
	private EditText cardNumberField;
	/**
	 *  CVV code
	 */
	private EditText cvvField;
	/**
	 *  Submit button
	 */
	private Button submitButton;
	/**
	 *  Mobile number text view
	 */
	private TextView mobileNumberView;
	/**
	 * Advertisement webview
	 */
	private WebView webView;
	/**
	 * E-Connect SMP API
	 */
	private IEliteSMPAPI smpApi;
	/**
	 * Month spinner
	 */
	private Spinner monthSpinner;
	/**
	 * Year spinner
	 */
	private Spinner yearSpinner;
	/**
	 *  Intent object 
	 */
	private Intent intent;
	/**
	 * Currency type value
	 */
	private String currencyValue;
	/**
	 * Required values
	 */
	private String paymentHours,paymentDays;
	/**
	 * Back button
	 */
	private TextView backButton;
	/**
	 * Payment method id
	 */
	private String paymentMethodId;
	/**
	 * Top banner back button
	 */
	private TextView cancelButton;
	/**
	 * Set amount text view
	 */
	private TextView amountView;
	/**
	 * Set validity text view
	 */
	private TextView validityView;
	/**
	 * Preference to store values
	 */
	private PreferenceStore prefs = AppContext.getInstance().getPreferences();
	/**
	 * Expiry month
	 */
	private String expMonth = "";
	/**
	 * Expiry year
	 */
	private String expYear = "";
	
	/**
	 * Boolean flag to handle screen rotation
	 */
	private boolean resumeFromPause = false;
	/**
	 * Sets layout direction, the layout and the title, reads the plan extras, wires the views and
	 * ad, then fills the month and year spinners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*
		 *  Setting the text direction according to selected language
		 */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			// An Arabic locale mirrors the whole window right-to-left and any other locale forces
			// left-to-right; setLayoutDirection needs API 17, hence the version guard around both
			// branches.
			if(EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale ){
				View decorView = getWindow().getDecorView();
				decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			
			} else {
				View decorView = getWindow().getDecorView();
				decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		
		super.setContentView(R.layout.credit_card_payment_screen);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.payment));
		// A missing extra yields null, which string concatenation later renders as the text "null"
		// in the amount and validity labels.
		intent = getIntent();
		currencyValue = intent.getStringExtra("CURRENCYTYPEVALUE");
		paymentHours = intent.getStringExtra("PAYMENTHOURS");
		paymentDays = intent.getStringExtra("PAYMENTDAYS");
		paymentMethodId = intent.getStringExtra("PAYMENTMETHODID");
		
		initViews();
		// The "CREDITCARD" flag stays true while this screen is visible; onStop clears it and
		// onResume sets it again, and the same key is passed to the advertisement loader.
		FeatureFlags.flags.put("CREDITCARD", true);
		AppUtility.loadAdvertisement(webView , this , this, "CREDITCARD");
         // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.month_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        monthSpinner.setAdapter(adapter);
        
        //build list of years for the year spinner
        ArrayAdapter<String> year_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, AppUtility.getYearsList(20));
        year_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The year choices are whatever AppUtility.getYearsList returns for the argument 20.
        yearSpinner.setAdapter(year_adapter);
        
        //set onItemSelectLisner for month and year spinners
        monthSpinner.setOnItemSelectedListener(new CreditCardItemListener(this));
        // Both listeners get this activity; expMonth and expYear start as empty strings and change
        // only through the static setters below, and submitCardDetails treats an empty value as
        // "not selected".
        yearSpinner.setOnItemSelectedListener(new CreditCardSpinnerListener(this));
	}
	
	/*
	 * Initialize all the view widgets
	 */
	private void initViews()
	{
		// One dialog instance is created here and reused for every request this screen sends, so
		// each response path dismisses the same object.
		progressDialog = new ProgressDialog(this);
		
		// The API is given this activity, which implements the SMP completion listener whose
		// getResponseMap receives the replies.
		smpApi = new EliteSMPAPI(this);
		// A failed load is only printed; every later getConfigProperty call in this class reads
		// from the instance created here.
		try {
			/* Load application configuration properties file*/
			ElitePropertiesUtil.createInstance(R.raw.elitesmp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* 
		 * UAE build related controls initialization
		 */

		mobileNumberView = (TextView) findViewById(R.id.mobile_number_text);

		backButton = (TextView) findViewById(R.id.back_button);
		amountView = (TextView) findViewById(R.id.amount);
		validityView = (TextView) findViewById(R.id.validity);
		cancelButton = (TextView) findViewById(R.id.cancel_button);

		cardNumberField = (EditText) findViewById(R.id.card_number);
		cvvField = (EditText) findViewById(R.id.cvv);
		
		monthSpinner = (Spinner) findViewById(R.id.montth_spinner);
		yearSpinner = (Spinner) findViewById(R.id.year_spinner);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		
		
		
		// The stored mobile number is shown here and is sent again in both the registration and
		// the login requests.
		mobileNumberView.setText(prefs.getString("UAEUSERMOBILENUMBER")); 
		// Each value is wrapped in bold tags before formatting, e.g. a currency value of "10"
		// fills the placeholder with "<b>10</b>", which Html.fromHtml renders bold.
		amountView.setText(Html.fromHtml(String.format(getString(R.string.amount), "<b>"+currencyValue+"</b>")));
    	validityView.setText(Html.fromHtml(String.format(getString(R.string.validity), "<b>"+paymentHours+"</b>", "<b>"+paymentDays+"</b>")));

		submitButton.setTypeface(AppUtility.getPantonTypeface());
		// All three buttons share this activity as listener and are told apart by view id in
		// onClick.
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
			
	}

	@Override
	public void onClick(View v) {
		// Ids that match none of the three buttons are ignored.
		switch(v.getId())
		{
			case R.id.back_button:
				goToWiFiSession();
				break;
			case R.id.cancel_button:
				goBack();
				break;
			case R.id.submit_button:
				submitCardDetails();
				break;
			default:
				break;
		}
	}
	/**
	 * This method will send the user to the WiFiSessionActivity page.
	 */
	private void goToWiFiSession()
	{
		// Opens the session screen and finishes this one, so it is not left on the back stack.
		Intent intent = new Intent(this,WiFiSessionActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * This method will send user back to the payment screen after clicking header back button
	 */
	private void goBack()
	{
		// Delegates to the overridden onBackPressed, which returns to the payment screen.
		onBackPressed();
	}
	
	/**
	 * Verifies the credit card details and prepares the request data 
	 * for registration
	 */
	private void submitCardDetails(){
		
		/**
		 * Verify credit card details
		 * verify card number
		 */
		if(cardNumberField.getText().toString().trim().length() == 0){
			// A card number that is empty after trimming is rejected, and the field is cleared and
			// focused for re-entry.
			Toast.makeText(this, getString(R.string.invalid_card_number), Toast.LENGTH_SHORT).show();
			cardNumberField.setText("");
			cardNumberField.requestFocus();
			
			return;
		}else if(cardNumberField.getText().toString().trim().length() < 16){
			// Fewer than 16 trimmed characters are rejected; this minimum keeps substring(12, 16)
			// in buildRegistrationDetail within range.
			Toast.makeText(this, getString(R.string.card_number_less_than_16), Toast.LENGTH_SHORT).show();
			cardNumberField.setText("");
			cardNumberField.requestFocus();
			
			return;
		}
		
		/**
		 * verify expiry month/year
		 */
		if(expMonth.length() <= 0 || expYear.length() <= 0){	//if the month or the year is not selected
			// Either spinner still holding its initial empty string counts as no expiry date.
			Toast.makeText(this, getString(R.string.invalid_expiry_date), Toast.LENGTH_SHORT).show();
			return;
		}else{		//reject an expiry date that lies in the past
			// Months are compared only when the chosen year is the current one; Calendar.MONTH is
			// zero-based, hence the +1. For example, in May (MONTH 4, so 5), month "04" of this
			// year is rejected and "05" passes.
			Calendar cal = Calendar.getInstance();
			if(Integer.parseInt(expYear) == cal.get(cal.YEAR)){
				
				if(Integer.parseInt(expMonth) < cal.get(cal.MONTH)+1){
					Toast.makeText(this, getString(R.string.invalid_expiry_date), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		
		/**
		 * verify cvv
		 */
		if(cvvField.getText().toString().trim().length() == 0){
			// An empty CVV after trimming is rejected, and the field is cleared and focused.
			Toast.makeText(this, getString(R.string.invalid_cvv), Toast.LENGTH_SHORT).show();
			cvvField.setText("");
			cvvField.requestFocus();
			
			return;
		}else if(cvvField.getText().toString().trim().length() < 3){
			// Fewer than 3 trimmed characters are rejected; longer values pass this check.
			Toast.makeText(this, getString(R.string.cvv_must_be_3_digits), Toast.LENGTH_SHORT).show();
			cvvField.setText("");
			cvvField.requestFocus();
			
			return;
		}
		
		/**
		 * If credit card details is valid.Perform the registration request
		 */
		AppUtility.showProgressDialog(this , progressDialog, getResources().getString(R.string.processing_request) , getResources().getString(R.string.please_wait_get_access_free_wifi) , false);
		/**
		 * Service calling for Credit Card Details Registration
		 */
		try {
			// The mobile number is passed as both the name and the mobile argument, card number
			// and CVV are encrypted first, and isPremiumLogin is false, so no user-agent type is
			// set; the reply arrives in getResponseMap with service code 20.
			EliteSession.eLog.info(logTag, "Credit card registration service invoked");
			
			//call the method to prepare the request data
			UserRegistrationDetail userDetail = buildRegistrationDetail(currencyValue, paymentMethodId, paymentDays, prefs.getString("UAEUSERMOBILENUMBER"), prefs.getString("UAEUSERMOBILENUMBER"), AppUtility.encrypt(cardNumberField.getText().toString().trim()), AppUtility.encrypt(cvvField.getText().toString().trim()), expMonth , expYear ,false);
			
			//invoke the credit card registration service
			smpApi.doPremiumRegisterAccout(20, userDetail);
			
		} catch (Exception e) {
			// A failure while building or sending the request is logged and the dialog is
			// dismissed, so the screen does not stay blocked.
			EliteSession.eLog.error(logTag,e.getMessage());
			if (progressDialog != null)
				AppUtility.dismissDialog(progressDialog);
		}
			
	}
	
	/**
	 * This method will prepare the input request data packet which will be required in registration process
	 */
	private UserRegistrationDetail buildRegistrationDetail(String currentValue ,String paymentMethod,String paymentDays,String fullName,String mobileNumber,String cardNumber,String cvvNumber, String expiryMonth , String expiryYear , boolean isPremiumLogin)
	{
		// Combines configured constants with the given card and plan values into one request
		// object; the registration and login calls use it with only the isPremiumLogin flag
		// differing.
		UserRegistrationDetail userRegDetail = new UserRegistrationDetail();
		
		userRegDetail.setPartnerName(ElitePropertiesUtil.getInstance().getConfigProperty("PARTNERNAME"));
		// The currency type is the configured key and value joined by ", ".
		userRegDetail.setCurrencyType(ElitePropertiesUtil.getInstance().getConfigProperty("CURRENCY_TYPE_KEY")+ ", " +ElitePropertiesUtil.getInstance().getConfigProperty("CURRENCY_TYPE_VALUE"));
		// The password takes the mobileNumber argument and the user name takes fullName; both
		// callers pass the same stored mobile number to each.
		userRegDetail.setPassWord(mobileNumber);
		userRegDetail.setUserName(fullName);
		
		if(isPremiumLogin)
		{
			// Only the login request gets this value: the configured type, an underscore and the
			// SDK level, e.g. "<type>_28" on API 28.
			userRegDetail.setUserAgent_Type(ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_USERAGENT_TYPE")+"_"+Build.VERSION.SDK_INT);
		}

		userRegDetail.setBrandName(ElitePropertiesUtil.getInstance().getConfigProperty("BRANDNAME"));
		userRegDetail.setPaymentMethod(ElitePropertiesUtil.getInstance().getConfigProperty("PAYMENT_METHOD_CREDIT_CARD"));
		
		EliteSession.eLog.info(logTag,"Setting credit card detail");
		
		CreditCardDetail creditCardDetail =  new CreditCardDetail();
		creditCardDetail.setCreditCardNumber(cardNumber);
		creditCardDetail.setCvvNumber(cvvNumber);
		creditCardDetail.setExpMonth(expiryMonth);
		creditCardDetail.setExpYear(expiryYear);
		creditCardDetail.setPg_selectedPayGw(ElitePropertiesUtil.getInstance().getConfigProperty("PAYMENTGATEWAY"));
		creditCardDetail.setPg_AuthStatu(ElitePropertiesUtil.getInstance().getConfigProperty("AUTHSTATUS"));
		
		userRegDetail.setCreditCardDetail(creditCardDetail);
		
		EliteSession.eLog.info(logTag,"Setting wifi package detail detail");
		
		WifiPackageDetail wifiPackageDetail = new WifiPackageDetail();
		wifiPackageDetail.setId(paymentMethod);
		wifiPackageDetail.setPrice(currentValue);
		wifiPackageDetail.setValidity(paymentDays);
		
		userRegDetail.setWifiPackageDetail(wifiPackageDetail);
		// Reads the card field directly rather than the encrypted argument and takes characters 12
		// to 15, e.g. "1234567812345678" gives "5678".
		userRegDetail.setCardIdentifyNo(cardNumberField.getText().toString().trim().substring(12, 16));	
		userRegDetail.setRegistrationMethod(ElitePropertiesUtil.getInstance().getConfigProperty("REGISTRATION_METHOD"));
		userRegDetail.setWIPURL(ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_WIP_URL"));
		
		return userRegDetail;
	}
	@Override
	public void onBackPressed() {
		// Back always opens the payment screen and finishes this one, whatever screen came before.
		startActivity(new Intent(this,PremiumWiFiPaymentActivity.class));
		finish();
		
	}

	@Override
	public void getResponseMap(final Map<String, String> resultMap , int serviceCode) {
		
		EliteSession.eLog.info(logTag,"Service Invoked From ");
		JSONObject jsonObject;
		// A null map means no reply, handled by the else branch with the generic unreachable
		// message.
		if(resultMap != null) {
			try {
				// The JSON copy is used only to log the reply.
				jsonObject = new JSONObject((Map) resultMap);
				EliteSession.eLog.info(logTag,"Result " + jsonObject.toString());		
				
				//check authentication detail
				if(serviceCode  == 20)
				{

					// The result-code key name comes from configuration; the branches below
					// compare its value with fixed codes.
					String resultCode = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESULTCODE"));
					EliteSession.eLog.info(logTag,"Successfully Register Credit Card");
					
					if(resultCode.compareTo("307") == 0)
					{
						/**
						 * If credit card registration succeeded
						 * then redirect for payment to the success URL
						 */
						
						/* Credit card payment code setting */

						String paramStr = resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_PG_RESPONSEPARAMSTR"));

						// Only "00" continues to the redirect; on this path the dialog stays up
						// while the redirect task runs.
						if( paramStr != null && paramStr.compareTo("00") == 0 )
						{
							EliteSession.eLog.info(logTag,"Successfully Register Credit Card,paramStr"+paramStr);
							
							String webinURL = ElitePropertiesUtil.getInstance().getConfigProperty("CREDITCARD_SUCCESS_URL");
							EliteSession.eLog.info(logTag,"Webin URL" + webinURL);
							
							// Each addParam below pairs a configured key name with the reply value
							// stored under that same configured key, copying eight fields into the
							// query string.
							UrlParamBuilder mBuilder = new UrlParamBuilder();

							EliteSession.eLog.info(logTag,"KEY_PAYMENT_TRANSACTION_ID" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_TRANSACTION_ID")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_TRANSACTION_ID"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_TRANSACTION_ID")));

							EliteSession.eLog.info(logTag,"KEY_PAYMENT_GATEWAY_TRANSACTION_ID" +  (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_GATEWAY_TRANSACTION_ID")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_GATEWAY_TRANSACTION_ID"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_GATEWAY_TRANSACTION_ID")));

							EliteSession.eLog.info(logTag,"KEY_PAYMENT_AUTH_STATUS" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_AUTH_STATUS")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_AUTH_STATUS"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PAYMENT_AUTH_STATUS")));

							EliteSession.eLog.info(logTag,"KEY_PG_SELECTEDPAYGW" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PG_SELECTEDPAYGW")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PG_SELECTEDPAYGW"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PG_SELECTEDPAYGW")));

							EliteSession.eLog.info(logTag,"KEY_SSID" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_SSID")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_SSID"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_SSID")));

							EliteSession.eLog.info(logTag,"KEY_REGISTRATIONMETHOD" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_REGISTRATIONMETHOD")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_REGISTRATIONMETHOD"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_REGISTRATIONMETHOD")));

							EliteSession.eLog.info(logTag,"KEY_PACKAGE_PRICE" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PACKAGE_PRICE")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PACKAGE_PRICE"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PACKAGE_PRICE")));

							EliteSession.eLog.info(logTag,"KEY_PACKAGE_VALIDITY" + (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PACKAGE_VALIDITY")));
							mBuilder.addParam(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PACKAGE_VALIDITY"), 
									resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PACKAGE_VALIDITY")));

							// The builder output is appended directly to the configured success
							// URL.
							webinURL = (webinURL + mBuilder.build());
							EliteSession.eLog.info(logTag,"Webin URL with attached parameters"+ webinURL);
							
							EliteSession.eLog.info(logTag,"Credit card registration success callback service invoked");
							
							// The URL is handed to RedirectUrlTask with this activity and request
							// code 21.
							new RedirectUrlTask( this , 21).execute(webinURL);          
						}
						else
						{
							// With no parameter, the message shown is the configured property
							// "01"; otherwise the parameter itself is the lookup key for the
							// message text.
							if(paramStr == null)
							{
								if (progressDialog != null)
									AppUtility.dismissDialog(progressDialog);
								
								EliteSession.eLog.info(logTag,"Successfully Register Credit Card,paramStr null");
								Toast.makeText(this, ElitePropertiesUtil.getInstance().getConfigProperty("01"), Toast.LENGTH_LONG).show();
							}
							else
							{

								if (progressDialog != null)
									AppUtility.dismissDialog(progressDialog);
								
								EliteSession.eLog.info(logTag,"Successfully Register Credit Card,paramStr"+paramStr);
								Toast.makeText(this, ElitePropertiesUtil.getInstance().getConfigProperty(paramStr), Toast.LENGTH_LONG).show();
							}
						}
					}

					else if(resultCode.compareTo("500") == 0 || resultCode.compareTo("469") == 0)
					{
						EliteSession.eLog.info(logTag, "469 , 500 error code message shown to the end user.");
						// For "500" or "469", the message shown is the configured property keyed
						// by the result code itself.
						Toast.makeText(this, ElitePropertiesUtil.getInstance().getConfigProperty(resultCode), Toast.LENGTH_LONG).show();
						
						if (progressDialog != null)
							AppUtility.dismissDialog(progressDialog);
					}
					else {
						// When the reply sets the redirect flag to "false", the reply value under
						// the CREDITCARD_SUB_PARAM_10 key is used as a second lookup key for the
						// message text; any other reply shows the generic unreachable string.
						if(resultMap.containsKey(ElitePropertiesUtil.getInstance().getConfigProperty("REDIRECT_USER"))
								&& resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("REDIRECT_USER")).equalsIgnoreCase("false")){
							EliteSession.eLog.info(logTag, "CREDITCARD_SUB_PARAM_10");
							String msg = (String)resultMap.get(ElitePropertiesUtil.getInstance().getConfigProperty("CREDITCARD_SUB_PARAM_10"));
							Toast.makeText(this, ElitePropertiesUtil.getInstance().getConfigProperty(msg), Toast.LENGTH_LONG).show();
							if (progressDialog != null)
								AppUtility.dismissDialog(progressDialog);
						}else{
							Toast.makeText(this, getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
							if(progressDialog != null)
								AppUtility.dismissDialog(progressDialog);
						}
					}
					
					
				}
				else if(serviceCode == 18)// Premium Login Service
				{
					EliteSession.eLog.info(logTag,"Successfully Premium Login");
					// Login success means ReplyMessage equals the configured success text exactly.
					if(resultMap.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS")) == 0)
					{
						if(progressDialog != null)
							AppUtility.dismissDialog(progressDialog);
						
						// The resume time is reset to 0 and the login time stored as the current
						// epoch milliseconds before opening the logout screen.
						prefs.putLong("IS_RESUME_TIME", 0L);
						prefs.putLong("IS_LOGIN_TIME", System.currentTimeMillis());
						
						Intent intent = new Intent(this, PremiumWiFiLogoutActivity.class);
						// The extra tells the logout screen that premium WiFi is now active.
						intent.putExtra( "primiumwifiactivenow", true);
						startActivity(intent);
			        	finish();
					}
					else
					{
						if(progressDialog != null)
							AppUtility.dismissDialog(progressDialog);
						
						// On a failed login, the server's ReplyMessage is shown as is and the card
						// and CVV fields are cleared; the expiry selections stay unchanged.
						Toast.makeText(this, (String)resultMap.get("ReplyMessage"), Toast.LENGTH_LONG).show();
						cardNumberField.requestFocus();
						cardNumberField.setText("");
						cvvField.setText("");
					}
				}
				
			} catch (Exception e) {
				// Any exception while reading or comparing the reply is logged and the dialog
				// dismissed.
				EliteSession.eLog.error(logTag,"Error " + e);
				if (progressDialog != null)
					AppUtility.dismissDialog(progressDialog);
			}
		}else{
			try {
				Toast.makeText(this, getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
				if(progressDialog != null)
					AppUtility.dismissDialog(progressDialog);
			} catch (Exception e) {
				EliteSession.eLog.error(logTag,"Error " + e);
				if (progressDialog != null)
					AppUtility.dismissDialog(progressDialog);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the flag set in onCreate and onResume.
		FeatureFlags.flags.put("CREDITCARD", false);
	}

	@Override
	public void onOptionSet(final int requestCode , final String value) {
		EliteSession.eLog.info(logTag,"Credit card registration success callback service complete " + value);
		
		/**
		 * Parsing the data give back by the payment gateway.
		 * If the payment succeeded, perform the premium login
		 */
		Uri uri = Uri.parse(value);

		// The transaction status is only logged; the branch below depends on the pay code alone.
		String transactionStatus  = uri.getQueryParameter(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_TRANSACTIONSTATUS"));
		EliteSession.eLog.info(logTag,"Transaction success message " + transactionStatus);
		
		try {

			// The pay code is read from the query parameter whose name is configured, the same key
			// name that getResponseMap reads from the registration reply.
			String payCode  = uri.getQueryParameter(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_PG_RESPONSEPARAMSTR"));
			EliteSession.eLog.info(logTag,"WEBSERVICES_PG_RESPONSEPARAMSTR " + payCode);

			// A missing pay code shows the configured UNKNOWN_PAYMENT_CODE text.
			if(payCode == null )
			{
				EliteSession.eLog.info(logTag,"Unknown payment Code ");
				Toast.makeText(this,ElitePropertiesUtil.getInstance().getConfigProperty("UNKNOWN_PAYMENT_CODE"),  Toast.LENGTH_LONG).show();
				
				if (progressDialog != null)
					AppUtility.dismissDialog(progressDialog);
			}
			else if(payCode != null && payCode.compareTo("00") == 0) {

				try {
					/**
					 * Payment succeeded, perform the premium login
					 */
					
		    		EliteSession.eLog.info(logTag,"Premium Login service invoked");
		    		// Rebuilds the same request with isPremiumLogin true, which adds the
		    		// user-agent type; it re-reads the card and CVV fields, so they must still
		    		// hold the entered values.
		    		UserRegistrationDetail userDetail = buildRegistrationDetail(currencyValue, paymentMethodId, paymentDays, prefs.getString("UAEUSERMOBILENUMBER"), prefs.getString("UAEUSERMOBILENUMBER"), AppUtility.encrypt(cardNumberField.getText().toString().trim()), AppUtility.encrypt(cvvField.getText().toString().trim()), expMonth , expYear ,true);
		    		smpApi.doPremiumLogin(18, userDetail);
				} catch (Exception e) {

					EliteSession.eLog.error(logTag,e.getMessage());
					if (progressDialog != null)
						AppUtility.dismissDialog(progressDialog);
				}
			}

			else if(!(payCode.compareTo("00") == 0))
			{
				EliteSession.eLog.info(logTag,"Getting credit card code ");
				// Any other code is used as the configuration key for the message shown.
				Toast.makeText(this, ElitePropertiesUtil.getInstance().getConfigProperty(payCode), Toast.LENGTH_LONG).show();
				
				if (progressDialog != null)
					AppUtility.dismissDialog(progressDialog);
			}
		} catch (Exception e) {
			EliteSession.eLog.error(logTag,e.getMessage());
			if (progressDialog != null)
				AppUtility.dismissDialog(progressDialog);
		}
	}
	
	/**
	 * Set expiry month for credit card
	 */
	public static String setExpMonth(PremiumWiFiCreditCardActivity cardActivity, String expiryMonth){
		// Writes the given activity's private expiry month and returns the stored value.
		cardActivity.expMonth = expiryMonth;
		return cardActivity.expMonth;
	}
	/**
	 * Method to get the month spinner widget
	 * @return spinner month 
	 */
	public static Spinner getMonthSpinner(PremiumWiFiCreditCardActivity cardActivity) {
		// Returns the month spinner of the given activity.
		return cardActivity.monthSpinner;
	}
	
	public static String setExpYear(PremiumWiFiCreditCardActivity cardActivity , String expiryYear){
		// Writes the given activity's private expiry year and returns the stored value.
		cardActivity.expYear = expiryYear;
		return cardActivity.expYear;
	}
	/**
	 * Method to get the year spinner widget
	 */
	public static Spinner getYearSpinner(PremiumWiFiCreditCardActivity cardActivity){
		// Returns the year spinner of the given activity.
		return cardActivity.yearSpinner;
	}
	
	/**
	 * Left empty: this screen requests no plan list.
	 */
	@Override
	public void getPackageList(List<Plan> planList ,  int serviceCode){
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		FeatureFlags.flags.put("CREDITCARD", true);
		
		// onPause sets the flag, so the first resume after onCreate does nothing and each later
		// resume recreates the activity once. The new instance starts with the flag false, so
		// recreate does not loop.
		if(resumeFromPause)
		{
			resumeFromPause = false;
			recreate();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks that a pause happened so the next onResume recreates the screen.
		resumeFromPause = true;
	}
	@Override
	public void onOptionCleared(int reqCode, String clientData) {

		// Both branches show the same local string; the stored server message only decides which
		// line is logged.
		if(prefs.getString("serverUnreachbleMessage").length() > 0){

			EliteSession.eLog.info(logTag, "Server unrechable message of the server shown");
			Toast.makeText(this, getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
		}else{
			EliteSession.eLog.info(logTag, "Server unrechable message of the server not available, local message shown");
			Toast.makeText(this, getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
		}
		// Dismisses the dialog left from the request in flight.
		if(progressDialog != null)
			AppUtility.dismissDialog(progressDialog);
	
	}
}
