/*
 * Android screen that connects login and registration buttons to an SMP API client and handles
 * that client's callbacks. onCreate loads properties from a raw resource, inflates the layout,
 * looks up the text fields and buttons, and gives each button an ActionClickListener tagged with
 * an action string. Static accessors let other code set and read the activity's API client,
 * payment widgets and input fields, and build a registration detail from the user field. Of the
 * callbacks, only two do work: the OTP-record callback starts a login, and the response-map
 * callback logs the map.
 */
package du.wifiuae.ae;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnolio.elitesmp.api.IEliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.activity.BaseActivity;

import java.util.List;
import java.util.Map;

import unnamed.ActionClickListener;
import unnamed.SettingsAccessor;

public class MainActivity extends BaseActivity implements OnEliteSMPTaskCompleteListner,SettingsAccessor
{
	private final String tag = "MainActivity";
	private EditText inputCode;
	private EditText inputUser;
	private Button otpButton;
	private Button loginButton;
	private Button logoutButton;
	private Button subDataButton;
	private Context context = this;
	private Button premiumRegisterButton;
	private Button premiumLoginButton;
	private Button premiumLogoutButton;
	private RadioGroup paymentGroup;
	private RadioButton wowCardRadio;
	private IEliteSMPAPI smpApi;
	private int level = 1;

	
	/**
	 * Each call builds a new listener bound to this activity and the given action string; onCreate
	 * calls it once for each of its seven buttons.
	 */
	public View.OnClickListener createActionListener(final String action) {
        return new ActionClickListener(this, action);
    }
	
	
	/**
	 * Builds a top-up registration from fixed partner, currency and brand values, with user name
	 * and password both taken from the user field. Payment method and card number are set only
	 * when the Wow Card radio's label equals "Wow Card". Any exception is printed and the detail
	 * is returned as filled so far; for example, if wowCardRadio was never set, the label check
	 * throws and only the first six fields are set.
	 */
	private UserRegistrationDetail buildRegistrationDetail() {
		UserRegistrationDetail registrationDetail =  new UserRegistrationDetail();
     
		try {
			  registrationDetail.setPartnerName("du_public_wifi");
		      registrationDetail.setCurrencyType("AED, 784");
		      registrationDetail.setPassWord(this.inputUser.getText().toString());
		      registrationDetail.setUserName(this.inputUser.getText().toString());
		      registrationDetail.setBrandName("eclair");
		      registrationDetail.setRegistrationMethod("TopUp");
		      
		      if(wowCardRadio.getText().equals("Wow Card")) {
		    	  registrationDetail.setPaymentMethod("WoWCard");
		    	  registrationDetail.setCardIdentifyNo("111111111111111");
		      }
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return registrationDetail;
	}


	
	
	@Override
	public void setOtpRecordCreated(boolean created) {
		try
		{
			// The created flag is ignored; every call starts a login using the user field and the
			// code field. Failures are logged by message only.
			this.smpApi.doLogin(1, inputUser.getText().toString(), inputUser.getText().toString(), "Complementary", inputCode.getText().toString(), "Complimentary");
		} catch (Exception exception) {
			EliteSession.eLog.debug(exception.getMessage());
		}
	}
	
	@Override
	public void getResponseMap(final Map<String, String> result, int methodName) {
		if (result != null){
			EliteSession.eLog.debug("Response", result.toString());
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The properties are loaded from the raw resource before anything else in this method,
		// including super.onCreate.
		ElitePropertiesUtil.createInstance(R.raw.elitesmp);
		// The layout is set before super.onCreate runs, so its views already exist by then.
		super.setContentView(R.layout.activity_main);
		this.setTitle("main activity");
		super.onCreate(savedInstanceState);
		
		inputUser = (EditText) findViewById(R.id.user_input) ;
		inputCode = (EditText) findViewById(R.id.code_input) ;

		otpButton = (Button) findViewById(R.id.otp_bt);
		subDataButton = (Button) findViewById(R.id.sub_data);
		loginButton = (Button) findViewById(R.id.login_bt);
		
		logoutButton = (Button) findViewById(R.id.logout_bt);
		premiumRegisterButton = (Button) findViewById(R.id.premium_register_bt);
		premiumLoginButton = (Button) findViewById(R.id.premium_login_bt);
		premiumLogoutButton = (Button) findViewById(R.id.premium_logout_bt);
		
		
		// The listener receives these action strings; the premium login and logout buttons use the
		// shortened keys "prmlogin" and "prmlogout".
		otpButton.setOnClickListener(createActionListener("otp"));
		subDataButton.setOnClickListener(createActionListener("subData"));
		loginButton.setOnClickListener(createActionListener("login"));
		
		logoutButton.setOnClickListener(createActionListener("logout"));
		premiumRegisterButton.setOnClickListener(createActionListener("premiumRegister"));
		premiumLoginButton.setOnClickListener(createActionListener("prmlogin"));
		
		premiumLogoutButton.setOnClickListener(createActionListener("prmlogout"));
	}

	/**
	 * This callback and those below it have empty bodies, so their results are dropped.
	 */
	@Override
	public void getPackageList(List<Plan> plans, int index) {
		
		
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
	public void setOtpVerifyCount(int count) {
		
		
	}

	@Override
	public void setPremiumSurveyCreated(boolean created) {
		
		
	}

	@Override
	public void setOtpSendCount(int count) {
		
		
	}

	@Override
	public void setManageSpeedFound(boolean found) {
		
		
	}

	@Override
	public void setManageSpeedCreated(boolean created) {
		
		
	}

	@Override
	public void setComplimentarySurveyCount(int count) {
		
		
	}

	@Override
	public void setRequestError(int requestCode, String message) {
		
		
	}

	@Override
	public void setSessionExists(int requestCode, boolean exists) {
		
		
	}

	@Override
	public void setUpdatedOtpCount(int count) {
		
		
	}
	/**
	 * These static setters store the value on the given activity and return it. onCreate never
	 * looks up paymentGroup or wowCardRadio, so they stay null until set here.
	 */
	public static RadioButton setWowCardRadio(MainActivity mainActivity,
            RadioButton wowCardRadio) {
        mainActivity.wowCardRadio = wowCardRadio;
        return mainActivity.wowCardRadio;
 }


	public static RadioGroup getPaymentGroup(MainActivity mainActivity) {
		return mainActivity.paymentGroup;
	}

	public static RadioGroup setPaymentGroup(MainActivity mainActivity,
			RadioGroup paymentGroup) {
		mainActivity.paymentGroup = paymentGroup;
		return mainActivity.paymentGroup;
	}



	/**
	 * smpApi is assigned only through this method, and setOtpRecordCreated calls it. If that
	 * callback runs before this is set, its exception is caught and only the message is logged.
	 */
	public static IEliteSMPAPI setSmpApi(MainActivity mainActivity,
			IEliteSMPAPI smpApi) {
		mainActivity.smpApi = smpApi;
		return mainActivity.smpApi;
	}

	public static IEliteSMPAPI getSmpApi(MainActivity mainActivity) {
		
		return mainActivity.smpApi;
	}

	public static EditText getInputUser(MainActivity mainActivity) {
		return mainActivity.inputUser;
	}

	public static EditText getInputCode(MainActivity mainActivity) {
		return mainActivity.inputCode;
	}

	/**
	 * Builds a new detail on each call from the current field text; nothing is cached.
	 */
	public static UserRegistrationDetail getRegistrationDetail(MainActivity mainActivity) {
		return mainActivity.buildRegistrationDetail();
	}

	public static RadioButton getWowCardRadio(MainActivity mainActivity) {
		return mainActivity.wowCardRadio;
	}

	

}
