/*
 * Schedules itself as a repeating one-second alarm broadcast and, on each tick while "ISON" is
 * true, keeps elapsed usage time and data-usage sessions in the shared PreferenceStore. execute()
 * registers the alarm through a PendingIntent aimed at this same receiver class, and onReceive
 * does the counting; values carried from tick to tick live in preferences, not in fields. Session
 * accounting reads "CURRENTDATAUSAGE", which StartupTaskUsageCount writes on its own tick. When a
 * session window closes with zero bytes used, a DataUsageCheckRunnable is posted and Wi-Fi is
 * switched off.
 */
package com.welnolio.easyconnect.task.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.DataUsageCheckRunnable;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.TaskCallback;

/**
 * Startup Task For Perform Specific Duration Task After Every Second
 *
 */
public class StartupTaskDurationCount extends BroadcastReceiver implements TaskCallback {
	
	/**
	 * Taken from the EliteConnect singleton when the instance is built; execute() uses it to reach
	 * AlarmManager and to build the intent.
	 */
	private Context context 				= EliteConnect.getInstance().getContext();
	private PreferenceStore settings 	= null;
	private PendingIntent pendingIntent 	= null;
	private AlarmManager alarmManager		= null;
	private ProgressDialog progressDialog;
	private long duration;
	private long sessionDataUsage;
	private long currentTime;

	public StartupTaskDurationCount() {
		settings = AppContext.getInstance().getPreferences();
	}

	/**
	 * Static accessors let code that is handed an instance, such as the runnable posted from
	 * onReceive, read its private settings and dialog.
	 */
	public static PreferenceStore getSettings(StartupTaskDurationCount count) {
		return count.settings;
	}

	public static ProgressDialog getProgressDialog(StartupTaskDurationCount count) {
		return count.progressDialog;
	}
	
	@Override
	public String getName() {
		return "DurationCountTask";
	}

	@Override
	public void execute() {
        try {
                alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, StartupTaskDurationCount.class);
                // Request code 0 and an intent naming only this component give the same
                // PendingIntent on every call, so a later setRepeating replaces the earlier alarm
                // rather than adding a second one.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);		     
                // The first broadcast fires at once, then every 1000 ms; ELAPSED_REALTIME_WAKEUP
                // wakes the device to deliver it.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime(), 1000, pendingIntent);
        }catch(Exception e) {
            EliteSession.eLog.error("StartupTaskDurationCount", e.getMessage());
        }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		progressDialog = new ProgressDialog(EliteConnect.getInstance().getContext());
		
		if(settings.getBoolean("ISON")) {
			currentTime = System.currentTimeMillis();
			
			// Zero means no baseline; BootReceiver writes 0 here, so the next tick records the
			// current wall-clock time as the new start.
			if(settings.getLong("TIMEATSTARTUP") == 0) {
				settings.putLong("TIMEATSTARTUP", currentTime);
			}

			if(settings.getBoolean("ISDATAUSAGETIMEOUT")) {
				
				// Zero starts a new session. With DATAUSAGETIMEOUT 15, the end is now + 15*60*1000
				// = 900000 ms, and the current byte count becomes the session's starting point.
				if(settings.getLong("SESSIONSTARTTIME") == 0) {
					settings.putLong("SESSIONSTARTTIME", currentTime);
					long sessionEndTime = currentTime + settings.getInt("DATAUSAGETIMEOUT") * 60 * 1000;
					settings.putLong("SESSIONENDTIME", sessionEndTime);
					settings.putLong("SESSIONSTARTDATAUSAGE", settings.getLong("CURRENTDATAUSAGE"));
				}

				// The window has passed. With CURRENTDATAUSAGE 5000 and SESSIONSTARTDATAUSAGE
				// 5000, usage is 0 and the idle branch runs.
				if(currentTime > settings.getLong("SESSIONENDTIME")) {
					sessionDataUsage = settings.getLong("CURRENTDATAUSAGE") - settings.getLong("SESSIONSTARTDATAUSAGE");
					settings.putLong("SESSIONENDDATAUSAGE", sessionDataUsage);

					if(sessionDataUsage == 0) {
						// Posting to the main looper queues the runnable to run after this call
						// returns, not inline.
						new Handler(Looper.getMainLooper()).post(new DataUsageCheckRunnable(StartupTaskDurationCount.this));
						
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						if(wifiManager.isWifiEnabled()) {
							wifiManager.setWifiEnabled(false);
							EliteConnect.getInstance().setConnected(true);
						}						
					}

					// The next window starts at this tick whatever the usage was, so windows
					// follow one another with no gap.
					settings.putLong("SESSIONSTARTTIME", currentTime);
					long sessionEndTime = settings.getLong("SESSIONSTARTTIME") + settings.getInt("DATAUSAGETIMEOUT") * 60 * 1000;
					settings.putLong("SESSIONENDTIME", sessionEndTime);
					settings.putLong("SESSIONSTARTDATAUSAGE", settings.getLong("CURRENTDATAUSAGE"));
				}
			}

			// Milliseconds since the startup baseline, e.g. 90000 after 90 seconds; it comes from
			// System.currentTimeMillis, so changing the device clock moves it.
			duration = currentTime - settings.getLong("TIMEATSTARTUP");
			settings.putLong("CURRENTUSEDTIME", duration);

		}

	}
	
}
