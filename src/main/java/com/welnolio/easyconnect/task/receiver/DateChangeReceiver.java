/*
 * On ACTION_TIME_CHANGED only, resets "NOTIFICATIONINTERVAL" to 30 and "NumberOfNotification" to
 * 5; any other action leaves the preferences unchanged.
 */
package com.welnolio.easyconnect.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elitecorelib.core.EliteSession;

import unnamed.AppContext;
import unnamed.PreferenceStore;

public class DateChangeReceiver extends BroadcastReceiver {
	
	private PreferenceStore settings = AppContext.getInstance().getPreferences();

	@Override
	public void onReceive(Context context, Intent intent) {
            try{

                // Calling equalsIgnoreCase on the action means a null action throws and is logged
                // by the catch.
                if(intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_CHANGED))
                { 
                        settings.putInt("NOTIFICATIONINTERVAL", 30);
                        settings.putInt("NumberOfNotification", 5);
                }
            }catch(Exception e) {
                EliteSession.eLog.error("DateChangeReceiver", e.getMessage());
            }
	}

}
