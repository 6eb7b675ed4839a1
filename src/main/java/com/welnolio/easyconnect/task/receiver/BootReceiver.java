/*
 * On each broadcast it initializes AppUtils; when "ISON" and "AUTOSTART" are both true, it starts
 * AutoStartManager and zeroes the startup baselines and counters. Zeroed baselines make the
 * duration and usage tasks capture fresh ones on their next tick. If Wi-Fi is off, it turns it on,
 * waits for it, zeroes the same values again and launches the activity named in
 * "SplashActivityName".
 */
package com.welnolio.easyconnect.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.AutoStartManager;
import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.AppContext;
import unnamed.PreferenceStore;

/**
 * BootReceiver Class Used For Start Easy Connect Application After Device Reboot
 *
 */
public class BootReceiver extends BroadcastReceiver {
    private final String tag = "BootReceiver";
    private PreferenceStore settings = AppContext.getInstance().getPreferences();

    public BootReceiver()
    {
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try{
            EliteSession.eLog.debug(tag, "onReceive invokded");

            // AppUtils is initialized with the receiver's context before any other work.
            AppUtils.init(context);
    		
    		if(settings.getBoolean("ISON")) {
    			if(settings.getBoolean("AUTOSTART")) {
			    	AutoStartManager.getInstance().start();
			    	
			    	// Zero is the "no baseline" marker that StartupTaskDurationCount and
			    	// StartupTaskUsageCount test before recording new starting values.
			    	settings.putLong("TIMEATSTARTUP", 0);
			        settings.putLong("DATAUSAGEATSTARTUP", 0);
			        settings.putLong("CURRENTUSEDTIME", 0);
			        settings.putLong("CURRENTDATAUSAGE", 0);
			        
			        // The session start is reset only when a timeout is configured; zero makes the
			        // next duration tick open a new session.
			        if (settings.getInt("DATAUSAGETIMEOUT") != 0) {
			        	settings.putLong("SESSIONSTARTTIME", 0);
			        }
			    	
			    	wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if(!wifiManager.isWifiEnabled()) {
						// The connected flag is set before Wi-Fi is enabled.
						EliteConnect.getInstance().setConnected(true);
					    wifiManager.setWifiEnabled(true);
					    // Waits (at most 10 s) until Wi-Fi reports enabled.
					    for(long since = System.currentTimeMillis(); !wifiManager.isWifiEnabled() && NetworkUtil.pause(since););
					    
					    settings.putLong("TIMEATSTARTUP", 0);
				        settings.putLong("DATAUSAGEATSTARTUP", 0);
				        settings.putLong("CURRENTUSEDTIME", 0);
				        settings.putLong("CURRENTDATAUSAGE", 0);
				        
				        if (settings.getInt("DATAUSAGETIMEOUT") != 0) {
				        	settings.putLong("SESSIONSTARTTIME", 0);
				        }
				        
				        // The activity is launched only when Wi-Fi had been off.
				        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
				        // non-activity context, and SINGLE_TOP reuses the activity if it is
				        // already on top.
				        Intent startActivity = new Intent(context, Class.forName(settings.getString("SplashActivityName")));
				        startActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivity(startActivity);
				    }
		        }
    		}
        }catch(Exception e) {
            EliteSession.eLog.error(tag, e.getMessage());
        }        
    }
    
    /**
     * Declared after the methods and assigned in onReceive.
     */
    WifiManager wifiManager;
}
