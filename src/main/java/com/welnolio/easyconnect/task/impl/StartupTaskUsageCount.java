/*
 * Runs the same one-second self-scheduling alarm pattern as the duration task; on each tick while
 * "ISON" and "ISCONNECTED" are both true, it estimates Wi-Fi traffic from TrafficStats and stores
 * bytes used since a baseline. The results go under the CURRENT* keys, and
 * StartupTaskDurationCount reads "CURRENTDATAUSAGE" for its session checks.
 */
package com.welnolio.easyconnect.task.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.TaskCallback;

/**
 * Startup Task For Perform Specific Usage Task After Every Second
 *
 */
public class StartupTaskUsageCount extends BroadcastReceiver implements TaskCallback {
	
	private Context context 				= EliteConnect.getInstance().getContext();
	private PreferenceStore settings 	= null;
	private PendingIntent pendingIntent 	= null;
	private AlarmManager alarmManager		= null;

	public StartupTaskUsageCount() {
		settings = AppContext.getInstance().getPreferences();
	}
	
	@Override
	public String getName() {
		return "UsageCountTask";
	}

	@Override
	public void execute() {
        try {
    		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    		Intent intent = new Intent(context, StartupTaskUsageCount.class);
    		// The intent names this class, so this PendingIntent differs from the other tasks'
    		// even though all use request code 0.
    		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);		     
    		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime(), 1000, pendingIntent);    		
        }catch(Exception e){
            EliteSession.eLog.error("StartupTaskUsageCount", e.getMessage());
        }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(settings.getBoolean("ISON")) {
			
			if(settings.getBoolean("ISCONNECTED")) {
			
				long totalRxBytes = TrafficStats.getTotalRxBytes();
				long totalMobileRxBytes = TrafficStats.getMobileRxBytes();
				long totalTxBytes = TrafficStats.getTotalTxBytes();
				long totalMobileTxBytes = TrafficStats.getMobileTxBytes();
				
				// Wi-Fi traffic is device totals minus mobile counters; total rx 10000000 with
				// mobile rx 4000000 gives 6000000 Wi-Fi bytes. These counters run from device
				// boot, which is why a baseline is subtracted below.
				long totalWifiRxBytes = totalRxBytes - totalMobileRxBytes;
				long totalWifiTxBytes = totalTxBytes - totalMobileTxBytes;
				long totalWifiDataUsage = totalWifiRxBytes + totalWifiTxBytes;

				// All three baselines are captured together, keyed only on the total; BootReceiver
				// zeroing "DATAUSAGEATSTARTUP" makes the next tick capture fresh ones.
				if(settings.getLong("DATAUSAGEATSTARTUP") == 0) {
					settings.putLong("DOWNLOADDATAATSTARTUP", totalWifiRxBytes);
					settings.putLong("UPLOADDATAATSTARTUP", totalWifiTxBytes);
					settings.putLong("DATAUSAGEATSTARTUP", totalWifiDataUsage);
				}

				// Usage since the baseline: a baseline of 6000000 and a current total of 6500000
				// store 500000.
				long currentDataUsage = totalWifiDataUsage - settings.getLong("DATAUSAGEATSTARTUP");
				long currentWifiDownloadData = totalWifiRxBytes - settings.getLong("DOWNLOADDATAATSTARTUP");
				long currentWifiUploadData = totalWifiTxBytes - settings.getLong("UPLOADDATAATSTARTUP");
				settings.putLong("CURRENTWIFIDOWNLOADDATA", currentWifiDownloadData);
				settings.putLong("CURRENTWIFIUPLOADDATA", currentWifiUploadData);
				settings.putLong("CURRENTDATAUSAGE", currentDataUsage);

			}

		}

	}
	
}
