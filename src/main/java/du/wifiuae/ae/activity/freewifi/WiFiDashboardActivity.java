/*
 * Runs a Wi-Fi dashboard with two buttons. One opens a free session screen and the other a premium
 * resume screen, but only when the device is on the advertised Wi-Fi network and the user is
 * registered. Registration is a chain of server calls, each sent by a ConnectionManagerTask whose
 * request type (1 registration, 3 location sync, 11 Wi-Fi settings, 7 ad mappings) routes its
 * reply to onConnectionManagerTaskComplete, which stores the data and starts the next call. The
 * REGSTATUS preference becomes true only when the ad mapping reply succeeds, and the click
 * handler, onResume and onWiFiTaskComplete each branch on it. onResume drives the screen: it asks
 * for permissions, recreates the activity after a stop, then registers or looks for the network,
 * and starts background sync once the stored time has passed. Off that network, checkWifiStatus,
 * isWiFiInRange and onWiFiTaskComplete run in turn through the Wi-Fi API callbacks to find the
 * network, join it and then register.
 */
package du.wifiuae.ae.activity.freewifi;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoAdMapping;
import com.welnolio.easyconnect.database.pojo.PojoConfigModelResponse;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseAdMapping;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseWiFiData;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.welnolio.easyconnect.database.pojo.PojoWiFiConnections;
import com.welnolio.easyconnect.database.pojo.PojoWiFiProfiles;
import com.welnolio.easyconnect.services.SyncDataService;
import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.api.IWiFiConfiguration;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;

import du.wifiuae.ae.R;
import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.premiumwifi.ResumePremiumWiFiActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ConnectivityChecker;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;
import unnamed.DbScanHelper;
import unnamed.AppUtility;
import unnamed.DismissDialogListener;
import unnamed.ShowToastRunnable;
import unnamed.DashboardRunnable;
import unnamed.QuotaExhaustRunnable;
import unnamed.SettingsAccessor;
import unnamed.ConnectionDatabase;

public class WiFiDashboardActivity extends BaseActivity implements View.OnClickListener,OnWiFiTaskCompleteListner, ConnectionManagerCallback, SettingsAccessor {
	private final String logTag = "WiFiDashboardActivity";
	private Button freeWifiButton;
	private Button premiumWifiButton;
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Network that checkWifiStatus picked: the first connection stored for the active profile, or
	 * a local open profile. isWiFiInRange later joins it and uses its SSID in the not-in-range
	 * message.
	 */
	private PojoConnection connection;
	/**
	 * Instance used by isWiFiInRange to join the network. The connect call passes this activity as
	 * the listener, so the result arrives in onWiFiTaskComplete.
	 */
	private final IWiFiConfiguration wifiApi = new EliteWiFiAPI(this);
	private WebView adWebView;
	private PojoSubscriberData subscriberData;
	/**
	 * Shared key-value store read and written throughout the screen: REGSTATUS, ACTIVEPROFILE,
	 * SecretKey, userIdentity, wifiSetting, nfCallBackMode, LOGIN_FREE and next_syncIntervalTime.
	 */
	private PreferenceStore preferences=AppContext.getInstance().getPreferences();
	private boolean permissionsGranted;
	/**
	 * Set once the user denies any of the four permissions. From then on onResume stops asking and
	 * carries on without them.
	 */
	private boolean permissionsDenied = false;
	/**
	 * Raised by onStop and consumed by the next onResume, which clears it before calling recreate
	 * so the rebuilt instance doesn't recreate again.
	 */
	private boolean needsRecreate = false;
	private String loginType;
	private DbScanHelper dbScanHelper;
	private Dialog popupDialog;
	/**
	 * Static, so the last button choice outlives recreate(). True sends launchSession to the free
	 * session screen; false sends it to the premium resume screen.
	 */
	private static boolean useWiFiSession = false;
	/**
	 * Set by onResume before its automatic registration and cleared by both button clicks.
	 * launchSession returns without navigating while it is true.
	 */
	private boolean registrationPending = false;
	/**
	 * Must run in onCreate before any click or callback, because context, the scan helper, the
	 * empty subscriber record and both buttons are created only here.
	 */
	private void initViews() {
		context = this;
		dbScanHelper = new DbScanHelper(this);
		subscriberData = new PojoSubscriberData();
		freeWifiButton = (Button) findViewById(R.id.free_wifi_button);
		premiumWifiButton = (Button) findViewById(R.id.premium_wifi_button);
		freeWifiButton.setTypeface(AppUtility.getPantonTypeface());
		premiumWifiButton.setTypeface(AppUtility.getPantonTypeface());
		freeWifiButton.setOnClickListener(this);
		premiumWifiButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout direction is set on the decor view before the content is inflated. It is
		// right-to-left only when the library locale equals the Arabic constant; API levels below
		// 17 keep the platform default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
				getWindow().getDecorView().setLayoutDirection(
						View.LAYOUT_DIRECTION_RTL);
			} else {
				getWindow().getDecorView().setLayoutDirection(
						View.LAYOUT_DIRECTION_LTR);
			}
		}
		super.setContentView(R.layout.wifi_dashboard);
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.dashboard_title_text));
		initViews();
		FeatureFlags.flags.put("DASHBOARD", true);
		AppUtility.loadAdvertisement(adWebView, this, this, "DASHBOARD");
		// Before API 23 every permission is granted at install time. From 23 on, the flag starts
		// false until onResume or onRequestPermissionsResult confirms all four.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			this.permissionsGranted=false;
		else
			permissionsGranted = true;
		
		Bundle bundleObj = getIntent().getExtras();
		
		if (bundleObj != null) {
			// A popup appears only when the launching intent carries a notificationCount extra.
			// The message text itself comes from the notificationMessage extra.
			if (bundleObj.containsKey("notificationCount")) {
				try {
					Dialog popupDialog = new Dialog(this);
					popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popupDialog.setContentView(R.layout.popup);
					popupDialog.setCancelable(false);
					TextView popupMessage = (TextView) popupDialog.findViewById(R.id.popup_message);
					// Each split part ends with a newline. For example, parts "a" and "b" give
					// "a\nb\n", so the shown text always ends with a line break when there is at
					// least one part.
					List<String> mess = AppUtils.splitMessages(bundleObj.getString("notificationMessage"));
					StringBuffer message=new StringBuffer();
					for(String str:mess){
						message.append(str).append("\n");
					}
					popupMessage.setText(message.toString());
					Button popupOkButton = (Button) popupDialog.findViewById(R.id.popup_ok);
					popupOkButton.setText(getString(R.string.ok));
					// The popup cannot be cancelled and has no cancel button, so the OK button's
					// dismiss listener is the only way to close it.
					popupOkButton.setOnClickListener(new DismissDialogListener(this, popupDialog));
					Button popupCancelButton = (Button) popupDialog.findViewById(R.id.popup_cancel);
					popupCancelButton.setVisibility(View.GONE);
					popupDialog.show();
				} catch (Exception e) {
					EliteSession.eLog.error(logTag, "Notification Popup error " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Picks the network to join, then starts the range check. isWiFiInRange continues the flow
	 * when the Wi-Fi API answers.
	 */
	private void checkWifiStatus() {
		EliteSession.eLog.debug(logTag, " Checking WiFi Status");
		IWiFiConfiguration wifiApi = new EliteWiFiAPI(this);
		try {
			// The database is reopened and closed around the single query, so the handle stays
			// closed between uses.
			ConnectionDatabase.getInstance().reopen();
			List<PojoConnection> connections=ConnectionDatabase.getInstance().getConnectionsForProfile(preferences.getString("ACTIVEPROFILE"));
			ConnectionDatabase.getInstance().close();
			if(connections!=null && connections.size()>0){
				EliteSession.eLog.debug(logTag, " Active connection available from server");
				// Only the first stored connection is used when several exist for the active
				// profile.
				connection=connections.get(0);
				if(connection!=null){
					EliteSession.eLog.debug(logTag, connection.toString());
				}
			}else{
				EliteSession.eLog.debug(logTag, "Create local connection profile");
				// With no stored connection, an open network with a fixed SSID is tried instead,
				// so connection is non-null before getSsid is called below.
				this.connection = new PojoConnection();
				this.connection.setSecurity("OPEN");
				this.connection.setSsid("@WiFi UAE");
			}
			AppUtility.showProgressDialog(this, progressDialog, getResources().getString(R.string.searching_wifi),getResources().getString(R.string.please_wait), false);
			// The answer comes back asynchronously in isWiFiInRange, which dismisses the progress
			// dialog shown just before.
			wifiApi.isWiFiInRange(this, connection.getSsid());
		} catch (Exception e) {
			AppUtility.dismissDialog(progressDialog);
			EliteSession.eLog.error(logTag,	" Error while checking wifi is in range "+ e.getMessage());
		}
	}

	/**
	 * Starts the registration chain. The subscriber record is serialized with Gson and posted to
	 * the registerUserProfile endpoint, and the progress dialog stays up until the reply arrives.
	 */
	private void registerUser() {
		
		this.subscriberData = AppUtils.prepareSubscriber(subscriberData);
		subscriberData.setRegisterWith("Eliteconnect");
		
		try {
			EliteSession.eLog.debug(logTag, "Registration invoked");
			AppUtility.showProgressDialog(this, progressDialog, getResources().getString(R.string.registration_please_wait),getResources().getString(R.string.please_wait), false);
			Gson gson = new Gson();
			String jsonRequest = gson.toJson(subscriberData);
			// Request type 1 routes the response to the registration branch of
			// onConnectionManagerTaskComplete.
			final ConnectionManagerTask eliteLibTask = new ConnectionManagerTask(this, 1);
			// Every server call in this chain uses the monetization host with the endpoint name
			// appended.
			String SERVERHOST = AppContext.getConfig().getSERVERHOSTMONETIZATION() + "registerUserProfile";
	
			// The task takes two strings in order: the JSON body, then the full URL.
			eliteLibTask.execute(new String[] { jsonRequest, SERVERHOST });
		} catch (Exception e) {
			EliteSession.eLog.debug(logTag, " Registration request error " + e.getMessage());
		}
	}	
	
	/**
	 * Last step of the chain. The ad mapping request is sent only when the local table is null or
	 * empty; when mappings are already stored, nothing is sent and this chain leaves REGSTATUS
	 * unchanged.
	 */
	private void fetchAdMappings(){
		try{
				if(ConnectionDatabase.getInstance().getAdMappings()==null || ConnectionDatabase.getInstance().getAdMappings().size()==0){
					EliteSession.eLog.debug(logTag, "CaLLING ADVERTISEMENT SERVICE ");
					JSONObject adMappingRequest = new JSONObject();
					 try {
						 adMappingRequest.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
						 adMappingRequest.put("operatingSystem", "ANDROID");
						 adMappingRequest.put("deviceCategory", AppUtils.getDeviceCategory());
						 adMappingRequest.put("userIdentity", preferences.getString("userIdentity"));
					     String SERVERHOST = AppContext.getConfig().getSERVERHOSTMONETIZATION() + "getDynamicAdvertise";
						 // Request type 7 routes the reply to the ad mapping branch, the only
						 // place that sets REGSTATUS to true.
						 final ConnectionManagerTask eliteLibTask = new ConnectionManagerTask(this,7);
						 eliteLibTask.execute(new String[] { adMappingRequest.toString(), SERVERHOST });
					 }catch(Exception e1){
						 EliteSession.eLog.error(logTag, "Error while fetching advertise data "+ e1.getMessage());
					 }
					 
				 }
			}catch(Exception e){
				EliteSession.eLog.error(logTag, "Error while doing admapping " + e.getMessage());
			}
	}
	
	/**
	 * Second step of the chain, run after a successful registration reply. The dialog reopens here
	 * because onConnectionManagerTaskComplete dismissed it on entry.
	 */
	private void syncLocation() {
		try {	
				AppUtility.showProgressDialog(this, progressDialog,getResources().getString(R.string.registration_please_wait),getResources().getString(R.string.please_wait), false);
				JSONObject syncLocationRequest = new JSONObject();
				// Location sync is only sent when both the secret key and the user identity are
				// stored. If either is missing, the chain stops here with the dialog dismissed and
				// REGSTATUS stays unset.
				if(AppContext.getInstance().getPreferences().getString("SecretKey")!=null && preferences.getString("userIdentity")!=null){
					 try {
						 syncLocationRequest.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
						 syncLocationRequest.put("operatingSystem", "ANDROID");
						 syncLocationRequest.put("userIdentity", preferences.getString("userIdentity"));
					     String SERVERHOST = AppContext.getConfig().getSERVERHOSTMONETIZATION() + "syncLocation"; 
						 // Request type 3 routes the reply to the location branch, which then
						 // calls fetchWifiSettings.
						 final ConnectionManagerTask eliteLibTask = new ConnectionManagerTask(this,3);
						 eliteLibTask.execute(new String[] { syncLocationRequest.toString(), SERVERHOST });
					 }catch(Exception e){
						 EliteSession.eLog.error(logTag, " Error during registration1 " + e.getMessage());
					 }
				 }else{
					 AppUtility.dismissDialog(progressDialog);
				 }
		}catch(Exception e){
			EliteSession.eLog.error(logTag, " Error during registration2 " + e.getMessage());
		}
	}
	
	/**
	 * Third step of the chain. Server-side Wi-Fi settings are fetched only when the wifiSetting
	 * preference equals "SERVER". Any other value skips straight to fetchAdMappings.
	 */
	private void fetchWifiSettings(){
		if(preferences.getString("wifiSetting").compareTo("SERVER")==0){
			try{
				// With the SERVER setting but no stored secret key or user identity, nothing is
				// sent, no dialog is shown and the chain ends before the ad mapping step.
				if(AppContext.getInstance().getPreferences().getString("SecretKey")!=null && preferences.getString("userIdentity")!=null){
					AppUtility.showProgressDialog(this, progressDialog,getResources().getString(R.string.registration_please_wait),getResources().getString(R.string.please_wait), false);
					EliteSession.eLog.debug(logTag, " Calling module update service for WifiManagement");
					try {
						JSONObject jsonObject =  new JSONObject();
						jsonObject.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
						jsonObject.put("operatingSystem", "ANDROID");
						jsonObject.put("userIdentity", preferences.getString("userIdentity"));
						 String SERVERHOST = AppContext.getConfig().getSERVERHOSTMONETIZATION() + "getWifiData";
						 // Request type 11 routes the reply to the Wi-Fi settings branch, which
						 // continues with fetchAdMappings.
						 final ConnectionManagerTask eliteLibTask = new ConnectionManagerTask(this,11);
						 eliteLibTask.execute(new String[] { jsonObject.toString(), SERVERHOST });
					}catch (Exception e) {
						EliteSession.eLog.error(logTag, "Error onHandleIntent invoking service for getwifi data WifiManagement");
						EliteSession.eLog.error(logTag, e.getMessage());
					}
				}
			}catch(Exception e){
				EliteSession.eLog.error(logTag, e.getMessage());
			}
		}else{
			fetchAdMappings();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.free_wifi_button:
			// Records which screen launchSession should open. It is set even when the device is
			// off the network and only a toast follows.
			this.useWiFiSession=true;
			// Both buttons run the same checks and differ only in useWiFiSession. Off the
			// advertised network, neither registers nor launches; it only shows the Wi-Fi-off
			// toast.
			if (AppUtility.isConnectedToAdWifi()) {
				// A button press clears registrationPending, so the session it asks for opens.
				this.registrationPending=false;
				// check status
				if (!preferences.getBoolean("REGSTATUS")) {
					EliteSession.eLog.debug(logTag,"User is yet not registered, invoking registraiton");
					 // Registration doesn't launch the session when it ends. launchSession is
					 // called only from this click handler, so once the chain sets REGSTATUS, a
					 // later press opens the screen.
					 registerUser();
				} else {
					EliteSession.eLog.debug(logTag,"User is already regitered, launch WiFiSessionActivity");
					launchSession();
				}
			} else {
				Toast.makeText(this, getString(R.string.wifi_turned_off),Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.premium_wifi_button:
			this.useWiFiSession=false;
			if (AppUtility.isConnectedToAdWifi()) {
				this.registrationPending=false;
				// check status
				if (!preferences.getBoolean("REGSTATUS")) {
					EliteSession.eLog.debug(logTag,"User is yet not registered, invoking registraiton");
					registerUser();
				} else {
					EliteSession.eLog.debug(logTag,"User is already regitered, launch WiFiSessionActivity");
					launchSession();
				}
			} else {
				Toast.makeText(this, getString(R.string.wifi_turned_off),Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}
	

	/**
	 * Loads the stored ad mappings into the library singleton before leaving, so the next screen
	 * has them. Failures while loading are only logged, and navigation still goes ahead.
	 */
	private void launchSession() {
		try{
			ConnectionDatabase.getInstance().reopen();
			EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
			ConnectionDatabase.getInstance().close();
			// The minutes until the next sync are (next_syncIntervalTime - now) / 60000 in integer
			// division. For example, 300000 ms ahead logs 5, and a time already past logs a
			// negative number.
			EliteSession.eLog.debug(logTag," Next sync data call after from dashboard"+(preferences.getLong("next_syncIntervalTime") - System.currentTimeMillis()) / (1000 * 60)+" min");
		}catch(Exception e){
			EliteSession.eLog.debug(logTag,"Error while invoking Sync Data Service from dashboard"+ e.getMessage());
		}
		// registrationPending is set by onResume's automatic registration, so a session launched
		// from that path stays on the dashboard. Both button clicks clear the flag so that they
		// navigate.
		if(this.registrationPending){
			return;
		}else{
			Intent intent;
			if(this.useWiFiSession){
				intent = new Intent(context, WiFiSessionActivity.class);
			}else{
				intent = new Intent(context, ResumePremiumWiFiActivity.class);
			}
			startActivity(intent);
			// The dashboard finishes after starting the chosen screen, so back navigation doesn't
			// return to it.
			finish();
		}
		
	}

	@Override
	public void onConnectionManagerTaskComplete(String eResponse, int requestType) {
		AppUtility.dismissDialog(progressDialog);
		if (eResponse != null && requestType == 1) {
			// An empty or blank reply ends the chain with no data saved.
			if(eResponse.trim().compareTo("")!=0){
				EliteSession.eLog.debug(logTag, " Registration response found "+ eResponse);
				Gson gson = new Gson();
				try {
					PojoConfigModelResponse response = gson.fromJson(eResponse,PojoConfigModelResponse.class);
					// Only response code 1 counts as success. Any other code is logged, and the
					// chain stops with REGSTATUS still false.
					if (response.getResponseCode() == 1) {
						 EliteSession.eLog.debug(logTag, " registration response code  is 1");
						 if(response.getResponseData()!=null){
							AppUtils.saveConfigData(response.getResponseData());
						 }
						 if(response.getResponseMessage()!=null){
						 	EliteSession.eLog.debug(logTag, " Response Message:  "+response.getResponseMessage().toString());
						 }
						 ConnectionDatabase.getInstance().reopen();
						 // The registration table is cleared before the insert, so it holds only
						 // the subscriber from the latest successful registration.
						 ConnectionDatabase.getInstance().clearTable("registration");
						 ConnectionDatabase.getInstance().insertRegistration(this.subscriberData);
						 ConnectionDatabase.getInstance().close();
						 // The next step starts only after the registration row is written.
						 this.syncLocation();
					} else {
						EliteSession.eLog.debug(logTag, " Registration Response code -1");
					}
				} catch (Exception e) {
					EliteSession.eLog.error(logTag, " Error during registration3 "+ e.getMessage());
				}
			}else{
				AppUtility.dismissDialog(progressDialog);
				EliteSession.eLog.info(logTag, " Registration response not found ");
			} 

		}
		else if(eResponse!=null && requestType == 3){

			EliteSession.eLog.debug(logTag, " Sync Location response found");
			
			try 
			{
				Gson gson = new Gson();			
				// A failed or empty location reply leaves the stored locations untouched, yet the
				// chain still goes on to fetchWifiSettings below.
				PojoServiceResponseLocation locationResponse = gson.fromJson(eResponse, PojoServiceResponseLocation.class);

				if (locationResponse != null) 
				{
					if(locationResponse.getResponseCode()==1)
					{
						if(!(locationResponse.getResponseData()== null) && locationResponse.getResponseData().size()>0)
						{
							EliteSession.eLog.debug(logTag, "BroadcastReceiver  onReceive SyncLocation Data Number of location found="+ locationResponse.getResponseData().size());
							
							ConnectionDatabase.getInstance().reopen();
							// Old locations are wiped only when the reply has at least one new
							// location, so an empty list never empties the table.
							ConnectionDatabase.getInstance().clearTable("location");
							for (int i = 0; i < locationResponse.getResponseData().size(); i++)
							{
								PojoLocation pojoLocation = locationResponse.getResponseData().get(i);
								ConnectionDatabase.getInstance().insertLocation(pojoLocation.getLocationId(),pojoLocation.getLocationName(), 
										pojoLocation.getLatitude(),pojoLocation.getLongitude(), 
										pojoLocation.getRadius(),pojoLocation.getCategory(),
										pojoLocation.getLocationDescription(),pojoLocation.getZoneId(),
										pojoLocation.getParam1(),pojoLocation.getParam2());

							}
							ConnectionDatabase.getInstance().close();
							EliteSession.eLog.debug(logTag, "BroadcastReceiver  onReceive Location  inserted successfully..");
						}
					}
					else
					{
						EliteSession.eLog.debug(logTag, " Error during location sync, response code is not 1 ");
					}
				
				}	

				// When nfCallBackMode is "1", a dashboard runnable is posted to the UI thread
				// before the settings fetch.
				if(AppContext.getInstance().getPreferences().getString("nfCallBackMode").compareTo("1")==0)
				{  
					runOnUiThread(new DashboardRunnable(this));
					EliteSession.eLog.debug(logTag, "onReceive NFCALLBACKMODE value is 1 for time base call,scheduling location service call alarm, with given interval");

				}
				
				this.fetchWifiSettings();
				
			} 
			catch (Exception e) 
			{
				EliteSession.eLog.error(logTag, " Exception while hotspot sync " + e.getMessage());
			}
		
		 }else if(requestType== 11 && eResponse!=null){
		    try{
			 	Gson gson = new Gson();
			 	PojoServiceResponseWiFiData wifiSettingResponse = gson.fromJson(eResponse, PojoServiceResponseWiFiData.class);
			 	// Profiles are saved only when the code is 1 and the list is non-null and
			 	// non-empty. In every case without an exception, the chain moves on to the ad
			 	// mapping step.
			 	if(wifiSettingResponse.getResponseCode()==1){
				 	if(wifiSettingResponse.getResponseData()!=null){
			 		List<PojoWiFiProfiles> wifiProfileList = wifiSettingResponse.getResponseData();
					 	if(wifiProfileList.size()>0){
						 	EliteSession.eLog.debug(logTag, " WiFi  settings found from server "+ wifiProfileList.size());
						 	for(PojoWiFiProfiles pojoWiFi:wifiProfileList){
						 		EliteSession.eLog.debug(logTag, pojoWiFi.getWifiSettingSet().toString());
						 		AppUtils.saveWifiProfile(pojoWiFi);
						 		List<PojoWiFiConnections> connections = pojoWiFi.getWifiSettingSet();
						 		for (PojoWiFiConnections pojoConnection : connections) {
						 			// Every connection writes the same preference key, so after
						 			// the loops it holds the SSID of the last connection of the
						 			// last profile.
						 			preferences.putString("@WiFi UAE", pojoConnection.getSsidName());
								}
						 		AppUtils.saveWifiConnections(pojoWiFi.getAndroidSettingName(), pojoWiFi.getWifiSettingSet());
						 	}
					 	}else{
					 		EliteSession.eLog.debug(logTag, "Wifi settings from server is empty");
					 	}
				 	}
			 	}
			 	this.fetchAdMappings();	
		 	}catch(Exception e){
			 	EliteSession.eLog.error(logTag, " Error while parsing wifi configuration "+ e.getMessage());
				if (progressDialog != null) {
					AppUtility.dismissDialog(progressDialog);
				}
		 	}
	    }else if(eResponse!=null && requestType== 7){
	    	EliteSession.eLog.debug(logTag, "AdMapping "+ eResponse);
		    if(eResponse!=null){
		    	 try {	
					 if(eResponse.trim().compareTo("")!=0){
						Gson gson = new Gson();
						PojoServiceResponseAdMapping adMappingResponse = gson.fromJson(eResponse,PojoServiceResponseAdMapping.class);
						if(adMappingResponse.getResponseCode()==1){
							if(!(adMappingResponse.getResponseData()==null) && adMappingResponse.getResponseData().size()>0){
								ConnectionDatabase.getInstance().reopen();
								// Each mapping in the reply is inserted, and the table isn't
								// cleared first. The singleton is then refreshed from the table,
								// with the database still open.
								for(int i=0;i<adMappingResponse.getResponseData().size();i++){
									PojoAdMapping adMapping = adMappingResponse.getResponseData().get(i);
									ConnectionDatabase.getInstance().insertAdMapping(adMapping.getScreenLocation(), adMapping.getDeviceCatagory(), adMapping.getInvocationCode(), adMapping.getScreenName());	
								}
								EliteConnect.getInstance().setAdMappings(ConnectionDatabase.getInstance().getAdMappings());
								ConnectionDatabase.getInstance().close();
							}
							// Registration counts as complete on any code 1 reply, even one with
							// no mappings. Other codes leave REGSTATUS false, so the next resume
							// or click registers again.
							preferences.putBoolean("REGSTATUS", true);
						}
					 }
				}catch(Exception e){
					EliteSession.eLog.debug(logTag, "Ad Mapping Parsing Error"+e.getMessage());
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
	public void setUpdatedOtpCount(int count) {
	}

	@Override
	public void setOtpRecordCreated(boolean created) {
	}

	@Override
	public void setOtpSendCount(int count) {
	}

	@Override
	public void getResponseData(String GUID) {
	}

	@Override
	public void setPremiumSurveyCreated(boolean created) {
	}

	@Override
	public void setOtpVerifyCount(int count) {
	}

	@Override
	public void setComplimentarySurveyCreated(boolean created) {
	}

	@Override
	public void setPackageData(String packageData) {
	}

	@Override
	public void setPremiumSurveyCount(int count) {
	}

	@Override
	public void setSessionExists(int requestCode, boolean exists) {
	}

	@Override
	public void setRequestError(int requestCode, String message) {
	}

	@Override
	public void setComplimentarySurveyCount(int count) {
	}

	@Override
	public void onWiFiScanComplete(List<String> scanResult) {
	}

	/**
	 * Result of the connect call started in isWiFiInRange. Only the strings "CONNECTED" and
	 * "ALREADYCONNECTED" count as success; null or any other value posts a toast runnable.
	 */
	@Override
	public void onWiFiTaskComplete(String result) {
		EliteSession.eLog.debug(logTag, " FInal Connection  status " + result);
		AppUtility.dismissDialog(progressDialog);
		if (result != null&& (result.compareTo("CONNECTED") == 0|| result.compareTo("ALREADYCONNECTED") == 0)) {
			// After a successful join, registration starts only if the user isn't registered yet;
			// otherwise nothing more happens here.
			if(!preferences.getBoolean("REGSTATUS")){
				EliteSession.eLog.debug(logTag,"User is yet not registered, invoking registraiton");
				 registerUser();
			}
		} else {
			try {
				runOnUiThread(new ShowToastRunnable(this));
			} catch (Exception e) {
				EliteSession.eLog.error(logTag, e.getMessage());
			}

		}
	}

	@Override
	public void isWiFiInRange(boolean eResult) {
		// Callback for the range check started in checkWifiStatus. Its dialog is closed here, and
		// a new one is shown for the connect step.
		AppUtility.dismissDialog(progressDialog);
		EliteSession.eLog.debug(logTag, " WiFI range status is= "	+ eResult);
		if (eResult) {
			try {
				AppUtility.showProgressDialog(this,progressDialog,getResources().getString(R.string.searching_wifi),	getResources().getString(R.string.please_wait), false);
				wifiApi.connectToWiFi(this, connection, this, false, false);
			} catch (Exception e) {
				AppUtility.dismissDialog(progressDialog);
				EliteSession.eLog.error(logTag, "Error while cheking wifi range "+ e.getMessage());
			}
		} else {
			// The not-in-range string is formatted with the SSID of the chosen connection.
			EliteSession.eLog.debug(logTag, String.format(getResources().getString(R.string.dubaiwifi_not_in_range) + " ",connection.getSsid()));
			Toast.makeText(this,String.format(getResources().getString(R.string.dubaiwifi_not_in_range) + " ",connection.getSsid()), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		EliteSession.eLog.debug(logTag, " >>>>>>>>>>>>>>>>>>>> pause call");
	}

	/**
	 * Handles only request code 1, the four-permission request made in onResume. Other codes go to
	 * the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {
		switch (requestCode) {
			case 1:{
				Map<String, Integer> perms = new HashMap<String, Integer>();
				// Initial
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
				// Fill with results
				for (int i = 0; i < permissions.length; i++){
					// The two result arrays are read in parallel, and index i of one matches index
					// i of the other.
					perms.put(permissions[i], grantResults[i]);
				}
				if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					this.permissionsGranted = true;
					EliteSession.eLog.debug(logTag, "Permission Grandted");
					// All Permissions Granted
				} else {
					// Permission Denied
					this.permissionsDenied = true;
					Toast.makeText(this,"Wi-Fi Automation does not work, if you have denied this permission",Toast.LENGTH_SHORT).show();
				}
			}
			break;
			default:{
				super.onRequestPermissionsResult(requestCode, permissions,grantResults);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		// The progress dialog is made once per instance and reused by every show and dismiss call
		// on this screen.
		super.onResume();
		FeatureFlags.flags.put("DASHBOARD", true);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		EliteSession.eLog.debug(logTag, " >>>>>>>>>>>>>>>>>>>> resume call");
		// The library is marked not ready while the dashboard is in front; onStop marks it ready
		// again.
		EliteConnect.getInstance().setReady(false);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int permission1 = ContextCompat.checkSelfPermission( this,Manifest.permission.READ_EXTERNAL_STORAGE);
			int permission2 = ContextCompat.checkSelfPermission( this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int permission3 = ContextCompat.checkSelfPermission( this,Manifest.permission.ACCESS_COARSE_LOCATION);
			int permission4 = ContextCompat.checkSelfPermission( this,Manifest.permission.READ_PHONE_STATE);
			EliteSession.eLog.debug(logTag, " Manifest.permission.READ_EXTERNAL_STORAGE "+permission1);
			EliteSession.eLog.debug(logTag, " Manifest.permission.WRITE_EXTERNAL_STORAGE "+permission2);
			EliteSession.eLog.debug(logTag, " Manifest.permission.ACCESS_COARSE_LOCATION "+permission3);
			EliteSession.eLog.debug(logTag, " Manifest.permission.READ_PHONE_STATE "+permission4);
			// permissionsGranted is only ever set to true here, never back to false.
			if(permission1==PackageManager.PERMISSION_GRANTED && permission2 ==PackageManager.PERMISSION_GRANTED && permission3==PackageManager.PERMISSION_GRANTED && permission4==PackageManager.PERMISSION_GRANTED)
				this.permissionsGranted = true;
			if(!permissionsDenied && (permission1!=PackageManager.PERMISSION_GRANTED || permission2 !=PackageManager.PERMISSION_GRANTED || permission3!=PackageManager.PERMISSION_GRANTED || permission4!=PackageManager.PERMISSION_GRANTED)){
				this.requestPermissions(new String[] 
					{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE
						
					}, 1);
				// While any permission is missing, onResume returns here. Recreation,
				// registration, the Wi-Fi checks and data sync then all wait for a later resume
				// with permissions granted, or denied: once the user denies them, this screen asks
				// no more and goes on without them.
				return;
			}
		}
		// The recreate check comes after the permission check, so a stop followed by a permission
		// prompt recreates only on a later resume.
		if(needsRecreate){
				needsRecreate  = false;
				this.recreate();
				// The new instance's onResume runs the checks below.
				return;
			}
		// Read before the branch below, which compares it with "premiumLogin" when the user is
		// already registered.
		loginType = preferences.getString("LOGIN_FREE");
			if (AppUtility.isConnectedToAdWifi()) {
				// check status
				if (!preferences.getBoolean("REGSTATUS")) {
						// Marks this registration as automatic, so a later launchSession on this
						// instance returns without navigating.
						this.registrationPending = true;
						EliteSession.eLog.debug(logTag, "User is yet not registered, invoking registraiton on resume");
						 registerUser();

				} else {
					EliteSession.eLog.debug(logTag, " Already connected with dubai Wi-FI ");
					// The quota-exhausted runnable runs only when the login type is exactly
					// "premiumLogin" and the probe URL can't be reached. Any other login type, or
					// a reachable probe, does nothing.
					if (ConnectivityChecker.isReachable(AppContext.getConfig().get("CONNECTIVITYPROBEURL"))||loginType.compareTo("premiumLogin")!=0) {
					} else {
						EliteSession.eLog.debug(logTag, "Qouta exhaust scenario to be invoked");
						EliteSession.eLog.info(logTag,"UAEConstants.LOGIN_PREMIUM------"+ (loginType.compareTo("premiumLogin")));
						runOnUiThread(new QuotaExhaustRunnable(this));
					}
				}

			} else {
				// Off the advertised network, the join flow starts; registration then follows from
				// onWiFiTaskComplete.
				this.checkWifiStatus();
			}
		
		// Background sync starts only on the advertised network, once the current time reaches
		// next_syncIntervalTime, and only for a registered user.
		if (AppUtility.isConnectedToAdWifi()){
			if(System.currentTimeMillis() >= preferences.getLong("next_syncIntervalTime")){
					if (preferences.getBoolean("REGSTATUS")) {
						EliteSession.eLog.debug(logTag,"Time interval exceed, Calling service to sync data");
						startService(new Intent(this, SyncDataService.class));
					}
				}
		}	
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the DASHBOARD flag that onCreate and onResume set to true.
		FeatureFlags.flags.put("DASHBOARD", false);
		// Every stop marks the screen for recreation, so the next onResume rebuilds the activity
		// and the rebuilt one runs its checks again.
		needsRecreate = true;
		EliteSession.eLog.debug(logTag, " >>>>>>>>>>>>>>>>>>>> stop call");
		EliteConnect.getInstance().setReady(true);
		// Cancels the popup only if it is showing when the screen stops.
		if (popupDialog!=null){
			if(popupDialog.isShowing()){
				popupDialog.cancel();
			}
		}
	}

	/**
	 * Static accessor that lets code holding an activity reference read its preference store.
	 */
	public static PreferenceStore getPreferenceStore(WiFiDashboardActivity activity) {
		return activity.preferences;
	}

	/**
	 * Returns the context set in initViews, which is null until onCreate has run.
	 */
	public static Context getContext(WiFiDashboardActivity activity) {
		return activity.context;
	}

}
