/*
 * Adds a WifiSignalObserver to the WifiSignalSubject singleton, then schedules itself as a
 * repeating alarm broadcast. On each broadcast it asks that subject to scan networks. Unlike the
 * other tasks, onReceive does no "ISON" check.
 */
package com.welnolio.easyconnect.task.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.WifiSignalObserver;
import unnamed.WifiSignalSubject;
import unnamed.TaskCallback;

public class StartupTaskWifiNetworkScan extends BroadcastReceiver implements TaskCallback {
	
	private Context context 				= EliteConnect.getInstance().getContext();
	private PendingIntent pendingIntent 	= null;
	private AlarmManager alarmManager		= null;

	@Override
	public String getName() {
		return "WifiNetworkScanTask";
	}

	@Override
	public void execute() {		 
		try {
    		// Each call to execute adds another observer instance to the subject.
    		WifiSignalSubject.getInstance().addObserver(new WifiSignalObserver());
    		
    		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    		Intent intent = new Intent(context, StartupTaskWifiNetworkScan.class);
    		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);		     
    		// The first broadcast fires at once, then every 300000 ms (five minutes).
    		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime(), 300000, pendingIntent);  
         }catch(Exception e){
                 EliteSession.eLog.error("StartupTaskWifiNetworkScan", e.getMessage());
         }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiSignalSubject.getInstance().scanNetworks();
	}
	
}
