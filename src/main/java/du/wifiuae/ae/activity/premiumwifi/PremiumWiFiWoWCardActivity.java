/*
 * Shows a screen where the user enters a 15-character card number and pays for premium Wi‑Fi with
 * it. Submit validates the input, shows a progress dialog and sends a card registration request.
 * The request detail is built from config properties and the stored mobile number. Results come
 * back through getResponseMap. On a successful registration it sends a premium login with the same
 * cardNumber field. On a successful login it records timestamps and opens the logout screen. Every
 * failure path dismisses the progress dialog. The WOWCARD feature flag is true while the screen is
 * created or resumed and false once it stops.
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
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.AppUtility;

/**
 * Premium wifi screen for wow card
 */
public class PremiumWiFiWoWCardActivity extends BaseActivity implements View.OnClickListener,OnEliteSMPTaskCompleteListner
{

	private Button backButton,submitButton;
	private WebView webView;
	private EditText cardNumberField;
	private TextView mobileNumberView, nextButton;
	private IEliteSMPAPI eliteSmpApi;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last trimmed input from registerWowCard; getResponseMap reads it again to build
	 * the login detail, so it must not change between the two requests.
	 */
	private String cardNumber;
	private Intent intent;
	private String currencyType;
	/**
	 * Set in onPause and read in onResume to tell a return from the background apart from the
	 * first resume.
	 */
	private boolean paused;
	/**
	 * Runs during construction, so the application context must already hold its preference store
	 * when this activity is created.
	 */
	private PreferenceStore preferences = AppContext.getInstance().getPreferences();
private final String logTag = "PremiumWiFiWoWCardActivity";
	public PremiumWiFiWoWCardActivity()
	{
		cardNumber = "";
		paused = false;
	}

	/**
	 * Both callers pass the stored mobile number as user name and password. Currency type joins
	 * the key and value properties with ", ". Only the login call sets a user agent: the
	 * configured value, an underscore and the SDK level, so API 30 ends in "_30".
	 */
	private UserRegistrationDetail buildRegistrationDetail(String cardIdentifyNo, String userName, String passWord, boolean isCallForLogin)
	{
		UserRegistrationDetail userDetail = new UserRegistrationDetail();
		userDetail.setPartnerName(ElitePropertiesUtil.getInstance().getConfigProperty("PARTNERNAME"));
		userDetail.setCurrencyType((ElitePropertiesUtil.getInstance().getConfigProperty("CURRENCY_TYPE_KEY")+", "+ElitePropertiesUtil.getInstance().getConfigProperty("CURRENCY_TYPE_VALUE")));
		userDetail.setPassWord(passWord);
		userDetail.setUserName(userName);
		if (isCallForLogin)
			userDetail.setUserAgent_Type((ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_USERAGENT_TYPE") + "_" + android.os.Build.VERSION.SDK_INT));
		userDetail.setBrandName(ElitePropertiesUtil.getInstance().getConfigProperty("BRANDNAME"));
		userDetail.setPaymentMethod(ElitePropertiesUtil.getInstance().getConfigProperty("PAYMENT_METHOD_WOW_CARD"));
		userDetail.setCardIdentifyNo(cardIdentifyNo);
		userDetail.setRegistrationMethod(ElitePropertiesUtil.getInstance().getConfigProperty("REGISTRATION_METHOD"));
		return userDetail;
	}

	private void initViews()
	{
		progressDialog = new ProgressDialog(this);
		eliteSmpApi = new EliteSMPAPI(this);
		try
		{
			// Loads the properties that every getConfigProperty call here reads. A failure is only
			// printed, so later lookups run against whatever instance exists.
			ElitePropertiesUtil.createInstance(R.raw.elitesmp);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// These lookups must match ids in fragment_premium_wow_card, which onCreate sets before
		// calling this method.
		backButton = (Button) findViewById(R.id.backButton);
		submitButton = (Button) findViewById(R.id.submitButton);
		cardNumberField = (EditText) findViewById(R.id.cardNumber);
		nextButton = (TextView) findViewById(R.id.nextButton);
		mobileNumberView = (TextView) findViewById(R.id.mobileNumberView);
		submitButton.setTypeface(AppUtility.getPantonTypeface());
		backButton.setTypeface(AppUtility.getPantonTypeface());
		cardNumberField.setTypeface(AppUtility.getPantonTypeface());
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

	}

	/**
	 * Goes through the overridden onBackPressed, so it opens the payment screen rather than just
	 * closing this one.
	 */
	private void goBack()
	{
		this.onBackPressed();
	}

	private void openSessionActivity()
	{
		startActivity(new Intent(this, WiFiSessionActivity.class));
		finish();
	}

	private void registerWowCard()
	{
		cardNumber = cardNumberField.getText().toString().trim();
		// Empty input gets its own message. Any other length but 15 is rejected: 14 characters
		// gives "invalid card number". Both cases clear the field and send no request.
		if (cardNumber.length() == 0)
		{
			Toast.makeText(this, getString(R.string.cardNumberEmpty), Toast.LENGTH_LONG).show();
			cardNumberField.requestFocus();
			cardNumberField.setText("");
		}
		else if (cardNumber.length() != 15)
		{
			Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_LONG).show();
			cardNumberField.requestFocus();
			cardNumberField.setText("");
		}
		else
		{
			AppUtility.showProgressDialog(PremiumWiFiWoWCardActivity.this, progressDialog, getResources().getString(R.string.wowCardRegisterProgressMessage),getResources().getString(R.string.text_msg_please_wait), false);
			try
			{
				// The request runs asynchronously and reports through getResponseMap with service
				// id 17. The dialog stays up until that callback ends it.
				EliteSession.eLog.debug(logTag,"wow card registration service invoked");
				// 17: wow card registration request
				eliteSmpApi.doPremiumRegisterAccout(17, buildRegistrationDetail(cardNumber, preferences.getString("UAEUSERMOBILENUMBER"), preferences.getString("UAEUSERMOBILENUMBER"), false));
			}
			catch (Exception e)
			{
				// If the call throws, no callback follows, so the dialog has to be dismissed here.
				EliteSession.eLog.error(logTag, e.getMessage());
				if (progressDialog != null)
				{
					AppUtility.dismissDialog(progressDialog);
				}
			}
		}
	}

	@Override
	public void getPackageList(List<Plan> plans, int serviceId)
	{
		// do nothing
	}

	/**
	 * Handles the results of both requests, keyed by service id. A null map is treated as an
	 * unreachable server, and both branches show the same local string.
	 */
	@Override
	public void getResponseMap(Map<String, String> responseMap, int serviceId)
	{
		EliteSession.eLog.debug( "Service Invoked From PremiumWiFiWoWCardActivity");
		try
		{
			if (responseMap != null)
			{
				JSONObject printObject = new JSONObject(responseMap);
				EliteSession.eLog.debug(logTag,"Result " + printObject.toString());
				if (serviceId == 17)
				{
					EliteSession.eLog.debug("Successfully Register WoW Card");
					// The status key name comes from config. If the map lacks it, get returns null
					// and compareTo throws NullPointerException, which the outer catch handles by
					// dismissing the dialog.
					if (("SUCCESS".compareTo(responseMap.get((ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_TRANSACTIONSTATUS")))) == 0))
					{
						try
						{
							// Chains the login only after a registration success. The dialog stays
							// up across both requests.
							EliteSession.eLog.debug(logTag,"Premium Login service invoked");
							// 18: premium login request after card registration
							eliteSmpApi.doPremiumLogin(18, buildRegistrationDetail(cardNumber, preferences.getString("UAEUSERMOBILENUMBER"), preferences.getString("UAEUSERMOBILENUMBER"), true));
						}
						catch (Exception e)
						{
							EliteSession.eLog.error(logTag, e.getMessage());
							if (progressDialog != null)
							{
								AppUtility.dismissDialog(progressDialog);
							}
						}
					}
					else
					{
						if (progressDialog != null)
						{
							AppUtility.dismissDialog(progressDialog);
						}
						Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_LONG).show();
						cardNumberField.requestFocus();
						cardNumberField.setText("");
					}
				}
				else if (serviceId == 18)
				{
					EliteSession.eLog.debug("Successfully Premium Login");
					// Compares the reply with the configured success text. A missing ReplyMessage
					// throws and ends in the outer catch.
					if ((responseMap.get("ReplyMessage").compareTo(ElitePropertiesUtil.getInstance().getConfigProperty("WEBSERVICES_RESPONSE_SUCCESS")) == 0))
					{
						if (progressDialog != null)
						{
							AppUtility.dismissDialog(progressDialog);
						}
						// Sets the resume time to zero and stamps the login time now; these keys
						// are written here for other screens to read.
						preferences.putLong("IS_RESUME_TIME", 0L);
						preferences.putLong("IS_LOGIN_TIME", System.currentTimeMillis());
						Intent intentLogged = new Intent(this, PremiumWiFiLogoutActivity.class);
						intentLogged.putExtra("primiumwifiactivenow",true);
						startActivity(intentLogged);
						finish();
					}
					else
					{
						if (progressDialog != null)
						{
							AppUtility.dismissDialog(progressDialog);
						}
						// On failure the server's own reply text is shown instead of a local
						// string.
						Toast.makeText(this, responseMap.get("ReplyMessage"), Toast.LENGTH_LONG).show();
						cardNumberField.requestFocus();
						cardNumberField.setText("");
					}
				}
			}
			else
			{
				if (progressDialog != null)
				{
					AppUtility.dismissDialog(progressDialog);
				}
				if (preferences.getString("serverUnreachbleMessage").length() > 0)
				{
					EliteSession.eLog.debug(logTag,"Server unrechable message of the server shown");
					Toast.makeText(this, getString(R.string.serverUnreachable), Toast.LENGTH_LONG).show();
				}
				else
				{
					EliteSession.eLog.debug(logTag,"Server unrechable message of the server not available, local message shown");
					Toast.makeText(this, getString(R.string.serverUnreachable), Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (Exception e)
		{
			EliteSession.eLog.error(logTag, "Error " + e);
			if (progressDialog != null)
			{
				AppUtility.dismissDialog(progressDialog);
			}
		}
	}
	/**
	 * Does not call super: it always opens the payment screen and finishes this one, whatever the
	 * back stack holds.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(this, PremiumWiFiPaymentActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View selectedView) {
		switch (selectedView.getId()) {
			case R.id.backButton:
				goBack();
				break;
			case R.id.submitButton:
				registerWowCard();
				break;
			case R.id.nextButton:
				openSessionActivity();
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout direction can only be set on API 17 and above. It is set before the content view
		// is inflated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
			{
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
			else
			{
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
		setContentView(R.layout.fragment_premium_wow_card);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.title_premium_payment));
		initViews();
		mobileNumberView.setText(preferences.getString("UAEUSERMOBILENUMBER"));
		// Set to true here and in onResume, and false in onStop, so it holds only while this
		// screen is visible.
		FeatureFlags.flags.put("WOWCARD", true);

		AppUtility.loadAdvertisement(webView,this, this, "WOWCARD");
		intent = getIntent();
		// Read from the launching intent; null if the extra was not supplied.
		currencyType = intent.getStringExtra("CURRENCYTYPEVALUE");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FeatureFlags.flags.put("WOWCARD", true);
		// Any resume after a pause rebuilds the activity once. The flag is cleared first so this
		// resume does not trigger another rebuild.
		if (paused)
		{
			paused = false;
			this.recreate();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Clears the flag that onCreate and onResume set.
		FeatureFlags.flags.put("WOWCARD", false);
	}
}
