/*
 * Lets the user switch the app between English and Arabic. For an unregistered user (intent extra
 * PREF_REGSTATUS false or missing) a click applies the locale at once. For a registered user a
 * click counts only when it differs from the stored ADVERTISEMENT_LANGUAGE, and then goes through
 * handleLanguageChoice. On the ad Wi-Fi network that path sends the language to the server with
 * request code 20, first registering with code 1 when the REGSTATUS preference is false; off that
 * network it applies the locale locally. Applying stores the language, sets the EliteConnect
 * locale and closes the screen through finishSelection.
 */
package du.wifiuae.ae.activity.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoConfigModelResponse;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseWiFiData;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;

import org.json.JSONObject;

import du.wifiuae.ae.R;
import unnamed.AppContext;
import unnamed.AppConstants;
import unnamed.AppUtility;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.CustomTypefaceSpan;
import unnamed.FeatureFlags;
import unnamed.PreferenceStore;

@SuppressWarnings("unused")
public class LanguageSelectionActivity extends Activity implements View.OnClickListener, ConnectionManagerCallback {
	private final String TAG = "LanguageSelectionActivity";
	/**
	 * Filled from the PREF_REGSTATUS intent extra in onCreate; it decides whether a click goes to
	 * the server path and whether finishSelection opens the terms screen.
	 */
	private boolean registered;
	private Context context;
	/**
	 * Static, so it is fetched once when the class loads and shared by every instance of this
	 * screen.
	 */
	private static PreferenceStore prefs = AppContext.getInstance().getPreferences();
	private PojoSubscriberData subscriber;
	private ProgressDialog progressDialog;
	private Button arabicButton, englishButton;
	private WebView webView;
	/**
	 * Assigned only in onClick, before handleLanguageChoice; the server callbacks read it later to
	 * pick which locale to apply.
	 */
	private String language;
	/**
	 * Set in onStop and consumed in onResume, so a screen that was hidden is rebuilt once it is
	 * shown again.
	 */
	private boolean pendingRecreate = false;
	
	/**
	 * initalize local views
	 */
	private void initViews(){

		context = this;

		progressDialog = new ProgressDialog(this);
		// Empty placeholder; registerUser fills it, and after a successful registration the same
		// object is written to the registration table.
		subscriber = new PojoSubscriberData();

		englishButton = (Button)findViewById(R.id.englishButton);
		arabicButton = (Button)findViewById(R.id.arabicButton);

		englishButton.setTypeface(AppUtility.getPantonTypeface());
		arabicButton.setTypeface(AppUtility.getPantonTypeface());

		englishButton.setOnClickListener(this);
		arabicButton.setOnClickListener(this);

	}

	/**
	 * set arabic locale
	 */
	private void  setArabicLocale(){
		EliteSession.eLog.debug(TAG, "arabic locale set");
		
		// onClick compares later clicks against this stored value, so a registered user pressing
		// the current language triggers nothing.
		prefs.putString("ADVERTISEMENT_LANGUAGE", "ar");
		EliteConnect.getInstance().setLocale("Arabic");
		finishSelection();
	}

	/**
	 * set english locale
	 */
	private void  setEnglishLocale(){
		EliteSession.eLog.debug(TAG, "English locale set");

		prefs.putString("ADVERTISEMENT_LANGUAGE", "en");
		EliteConnect.getInstance().setLocale("English");
		finishSelection();
	}
	


	/**
	 * finish selection
	 */
	private void finishSelection(){
		
		// Unregistered users see the terms screen with TERM_AND_CONDI_FIRST set to "true" before
		// this screen closes; registered users just return to the previous screen.
		if(registered == false){
			Intent intent = new Intent(context,TermAndCondition.class);
			intent.putExtra("TERM_AND_CONDI_FIRST", "true");
			
			startActivity(intent);
		}

		finish();

	}

	/**
	 * handle selected language
	 */
	private void handleLanguageChoice(){
		// The REGSTATUS preference checked below is separate from the registered field, which came
		// from the intent extra.
		if(AppUtility.isConnectedToAdWifi()){
			EliteSession.eLog.debug(TAG, "User Connected to Wifi UAE");
			if(prefs.getBoolean("REGSTATUS")){
				EliteSession.eLog.debug(TAG, "User is already regitered");
				changeUserConfiguration();
			}else {
				EliteSession.eLog.debug(TAG, "User is yet not registered, invoking registraiton");
				registerUser();
			}
		}else{

			EliteSession.eLog.debug(TAG, "User not Connected to Wifi UAE");

			// With no server call, the choice takes effect at once; a value other than "en" or
			// "ar" applies nothing and leaves the screen open.
			if(language.equalsIgnoreCase("en"))
				setEnglishLocale();			
			else if(language.equalsIgnoreCase("ar"))
				setArabicLocale();
		}
	}


	/**
	 * send the selected language to the server
	 */
	private void changeUserConfiguration(){

		JSONObject request = new JSONObject();
		try{
			EliteSession.eLog.debug(TAG, "Change User Configration");
			// The dialog stays up until onConnectionManagerTaskComplete dismisses it in the code
			// 20 branch.
			AppUtility.showProgressDialog(this,progressDialog, getResources().getString(R.string.processingReq), getResources().getString(R.string.contactingMsg), false);	
			request.put("userIdentity",prefs.getString("userIdentity"));
			request.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
			request.put("appLanguage", language);
			request.put("operatingSystem","ANDROID");

			// Request code 20 sends the reply to the language-change branch of
			// onConnectionManagerTaskComplete. Changing it here means changing it there as well.
			ConnectionManagerTask task = new ConnectionManagerTask(this,20);
			task.execute(request.toString(),AppContext.getConfig().getSERVERHOSTMONETIZATION()+"changeUserConfiguration");
		}
		catch(Exception error){
			// Errors while building or starting the request are logged here and nothing else is
			// done.
			EliteSession.eLog.debug(TAG, " Change Language request error " + error.getMessage());
		}
	}

	
	/**
	 * perform registration request
	 */
	private void registerUser(){
		// On success the registration reply leads on to changeUserConfiguration, so registration
		// is followed by the language request.
		subscriber = AppUtils.prepareSubscriber(subscriber);
		subscriber.setRegisterWith("Eliteconnect");

		try{
			EliteSession.eLog.debug(TAG, "Registration invoked");
			AppUtility.showProgressDialog(this,progressDialog, getResources().getString(R.string.processingReq), getResources().getString(R.string.contactingMsg), false);	
			Gson gson = new Gson();

			// Request code 1 routes the reply to the registration branch of
			// onConnectionManagerTaskComplete.
			ConnectionManagerTask task = new ConnectionManagerTask(this,1);
			task.execute(gson.toJson(subscriber),AppContext.getConfig().getSERVERHOSTMONETIZATION()+"registerUserProfile");
		}
		catch(Exception error){
			EliteSession.eLog.debug(TAG, " Registration request error " + error.getMessage());
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.arabicButton:
			if(registered){
				// Example: stored "en" and Arabic pressed gives language "ar" and
				// handleLanguageChoice; stored "ar" and Arabic pressed does nothing.
				if(prefs.getString("ADVERTISEMENT_LANGUAGE").equalsIgnoreCase("en")){
					
					language = "ar";
					handleLanguageChoice();
				}
			}else{
				// An unregistered user skips the server and the stored-language check entirely.
				setArabicLocale();
			}
			break;

		case R.id.englishButton:
			if(registered){
				if(prefs.getString("ADVERTISEMENT_LANGUAGE").equalsIgnoreCase("ar")){
					
					language = "en";
					handleLanguageChoice();

				}
			}else{
				setEnglishLocale();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onConnectionManagerTaskComplete(String response, int requestCode) {
		
		// A null response, or any other request code, matches neither branch and is ignored.
		if(response != null && requestCode == 20){

			
			try{

				Gson gson = new Gson();

				PojoServiceResponseWiFiData responseData = gson.fromJson(response,PojoServiceResponseWiFiData.class);

				// A response code other than 1 is logged and the dialog closed; no locale is
				// applied and the screen stays open.
				if(responseData.getResponseCode() == 1){
					
					if(progressDialog != null)
						AppUtility.dismissDialog(progressDialog);
					if(language.equalsIgnoreCase("en"))
						setEnglishLocale();			
					else if(language.equalsIgnoreCase("ar"))
						setArabicLocale();	
					
				}else{
					
					EliteSession.eLog.error(TAG, " Error while Change User configuration " );
					EliteSession.eLog.error(TAG, " Message = " + responseData.getResponseMessage());
					AppUtility.dismissDialog(progressDialog);
				
				}
			}
			catch(Exception e){
				
				EliteSession.eLog.error(TAG, " Error while Change User configuration " + e.getMessage());
				
				if(progressDialog != null)
					AppUtility.dismissDialog(progressDialog);

				
			}

		}
		
		else if(response != null && requestCode == 1){

			
			// Dismissed before parsing; if registration succeeds, changeUserConfiguration shows
			// the dialog again for the second request.
			AppUtility.dismissDialog(progressDialog);
			if(response.trim().compareTo("") != 0){

				EliteSession.eLog.debug(TAG, " Registration response found " + response);

				Gson gson = new Gson();

				try{

					PojoConfigModelResponse config = gson.fromJson(response,PojoConfigModelResponse.class);

					if(config.getResponseCode() == 1){

						EliteSession.eLog.debug(TAG, " registration response code  is 1");

						if(config.getResponseData() != null) 
							AppUtils.saveConfigData(config.getResponseData());


						if(config.getResponseMessage() != null)
							EliteSession.eLog.debug(TAG, " Response Message:  " + config.getResponseMessage());



						// The database is reopened for the write and closed afterwards, leaving
						// the registration table with just the subscriber that was sent.
						ConnectionDatabase.getInstance().reopen();
						
						ConnectionDatabase.getInstance().clearTable("registration");
						ConnectionDatabase.getInstance().insertRegistration(subscriber);
						
						ConnectionDatabase.getInstance().close();

						// The locale is then applied only when the code 20 reply for this request
						// arrives with response code 1.
						changeUserConfiguration();


					}else{

						// A failed registration still applies the chosen locale locally, so the
						// user's choice takes effect without the server.
						EliteSession.eLog.debug(TAG, " Registration Response code " + "-1");
						
						if(language.equalsIgnoreCase("en"))
							setEnglishLocale();			
						else if(language.equalsIgnoreCase("ar"))
							setArabicLocale();
					}	

				}
				catch(Exception e){
					EliteSession.eLog.error(TAG, " Error during registration3 " + e.getMessage());
					
					if(language.equalsIgnoreCase("en"))
						setEnglishLocale();			
					else if(language.equalsIgnoreCase("ar"))
						setArabicLocale();
				}
			}else{
				
				// A blank response is handled like a failed registration.
				if(language.equalsIgnoreCase("en"))
					setEnglishLocale();			
				else if(language.equalsIgnoreCase("ar"))
					setArabicLocale();
			}
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*Layout direction is available from API level 17
		 */
		if(Build.VERSION.SDK_INT >=17 ){
			// The direction is set before setContentView so the inflated layout follows it: RTL
			// for the Arabic locale, LTR otherwise.
			if(EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale)
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			else
				getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		super.setContentView(R.layout.language_changer);

		super.onCreate(savedInstanceState);

		SpannableString s = new SpannableString(getResources().getString(R.string.menuChangeLanguage));
		// The span covers the whole title string, giving it the Panton font.
		s.setSpan(new CustomTypefaceSpan(AppContext.getInstance().getContext(),"panton_regular.otf"), 0,s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setTitle(s);

		Bundle extras = getIntent().getExtras();
		if(extras!=null)
			registered = extras.getBoolean("PREF_REGSTATUS");

		initViews();

		// LANGUAGE is set true while this screen is visible and false in onStop; the same key is
		// passed to loadAdvertisement.
		FeatureFlags.flags.put("LANGUAGE", true);
		AppUtility.loadAdvertisement(webView, this,this,"LANGUAGE");
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		FeatureFlags.flags.put("LANGUAGE", true);

		// The rebuild runs onCreate again, which reapplies the layout direction from the current
		// locale.
		if(pendingRecreate){
			pendingRecreate = false;
			recreate();
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("LANGUAGE", false);
		pendingRecreate = true;
		EliteSession.eLog.debug(TAG, " >>>>>>>>>>>>>>>>>>>> stop call");
	}
}
