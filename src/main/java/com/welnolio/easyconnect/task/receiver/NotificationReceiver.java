/*
 * Works both as a scheduled task and as the receiver of its own alarm. execute sets a repeating
 * wake-up alarm whose broadcast targets this class. Each delivery sets the "HANDLESCREENLOCK"
 * preference, which the screen-unlock receiver requires before it offers a network. The fields are
 * filled from application singletons when an instance is created, so those singletons must already
 * be set up.
 */
package com.welnolio.easyconnect.task.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.TaskCallback;

public class NotificationReceiver extends BroadcastReceiver implements TaskCallback {

    private Context context = EliteConnect.getInstance().getContext();
    private PendingIntent alarmIntent = null;
    private AlarmManager alarmManager = null;
    private PreferenceStore prefs = AppContext.getInstance().getPreferences();

    @Override
    public void execute() {
        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(context, NotificationReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
            // interval is stored in minutes
            int interval = prefs.getInt("NOTIFICATIONINTERVAL") * 60 * 1000;
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, alarmIntent);

        } catch (Exception e) {
            EliteSession.eLog.error("NotificationReceiver", e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "NotificationTask";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs.putBoolean("HANDLESCREENLOCK", true);
    }
}
