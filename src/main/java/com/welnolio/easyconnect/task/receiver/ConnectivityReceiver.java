/*
 * Reacts to connectivity broadcasts whose NetworkInfo extra is of Wi-Fi type. On disconnecting or
 * disconnected, it logs the state and calls AppUtils.onDisconnected unless there is no current
 * activity or the splash activity is in front. When no SSID is connected and no retry is pending,
 * it schedules a retry if the last connected SSID matches the ConnectionSubject's SSID or
 * "ACTIVECONNECTION". On connected, it calls AppUtils.onConnected and, for a valid SSID, sets
 * "VERIFY_OTP" and notifies ConnectionSubject. Other states are ignored, and every exception is
 * logged and swallowed.
 */
package com.welnolio.easyconnect.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.ConnectionSubject;
import unnamed.AppUtils;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.NetworkUtil;

/**
 * ConnectivityReceiver Class Used To Manage Connectivity Related Task
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final String tag = "ConnectivityReceiver";
    private PreferenceStore settings = AppContext.getInstance().getPreferences();
    
    private NetworkInfo networkInfo;
    private NetworkInfo.DetailedState detailedState;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{
        	 // If the extra is absent, the null dereference below lands in the catch and is only
        	 // logged.
        	 networkInfo = intent.getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO );
	         
	         if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		         
	        	 detailedState = networkInfo.getDetailedState();
		         
	        	 if(detailedState == DetailedState.DISCONNECTING || detailedState == DetailedState.DISCONNECTED) {
		                EliteSession.eLog.debug(tag,"internet connection disconnected ::>>");
		                
		                
		                // These three branches only log which case holds; the action comes after.
		                if(EliteConnect.getInstance().getActivity() == null)
		                	EliteSession.eLog.debug(tag,"WelnolioEasyConnect.getEasyConnectApplication().getCurrentActivity() is null");
		                else if(Class.forName(settings.getString("SplashActivityName")).isAssignableFrom(EliteConnect.getInstance().getActivity().getClass()))
		                	EliteSession.eLog.error(tag, "Splash.class.isAssignableFrom("+EliteConnect.getInstance().getActivity().getClass()+") is true");
		                else
		                	EliteSession.eLog.error(tag, "Splash.class.isAssignableFrom("+EliteConnect.getInstance().getActivity().getClass()+") is false");
		                
		                // The null check comes first so getClass is never called on a missing
		                // activity; && stops at the first false.
		                if(EliteConnect.getInstance().getActivity() != null && !(Class.forName(settings.getString("SplashActivityName")).isAssignableFrom(EliteConnect.getInstance().getActivity().getClass())))
		                	AppUtils.onDisconnected();
		                
		                String ssid = NetworkUtil.getConnectedSsid(EliteConnect.getInstance().getActivity());
		                
		                EliteSession.eLog.debug(tag,"internet connection Lost SSID is ::>> "+ssid);
		                
		                // Both conditions are needed: the SSID is null, and
		                // AppUtils.retryScheduled being false keeps retries from stacking on
		                // repeated disconnect broadcasts.
		                if(ssid == null && !AppUtils.retryScheduled) {
		                	ConnectionSubject connectionSubject = ConnectionSubject.getInstance();
		                	 EliteSession.eLog.debug(tag,"internet connection Lost SSID is after ::>> "+connectionSubject.getSsid()+" >> "+settings.getString("get_last_connection_ssid")+">>>> "+settings.getString("ACTIVECONNECTION"));
		                	
		                	// Matching ignores case, so "Home" equals "HOME"; a null
		                	// "get_last_connection_ssid" throws here and ends in the catch.
		                	if(settings.getString("get_last_connection_ssid").equalsIgnoreCase(connectionSubject.getSsid())
		                			|| settings.getString("get_last_connection_ssid").equalsIgnoreCase(settings.getString("ACTIVECONNECTION")))
		                		AppUtils.scheduleRetry(30);
		                }
			                
		            }else if(detailedState == DetailedState.CONNECTED) {
		            	
		            	// Runs for every Wi-Fi connected state, before the SSID is checked.
		            	AppUtils.onConnected();
		            	
		            	ConnectionSubject connectionSubject = ConnectionSubject.getInstance();

	                	 EliteSession.eLog.debug(tag,"internet connection connected ::>> "+connectionSubject.getSsid());
		            	
		            	/* VERIFY_OTP is set before listeners are notified of the connection change. */
		            	if (NetworkUtil.isValidSsid(connectionSubject.getSsid())) {
		            		settings.putBoolean("VERIFY_OTP", true);
		            		
		            		// The subject is marked connected before listeners are notified.
		            		connectionSubject.setConnected(true);
		            		connectionSubject.notifyConnectionChanged();
		            	}
		            	
		            }
	         }
        }catch(Exception e) {
                EliteSession.eLog.error(tag, e.getMessage());
        }
    }
    
}
