/*
 * Handles battery broadcasts: while "ISON" and "ISBETTERYTHRESHOLDENABLE" are true, it turns the
 * level and scale extras into a percentage and compares it with "PROGRESS_BATTERY". At or below
 * the threshold it sets "ISBATTERYLEVELLOW", shows a low-battery message unless the splash
 * activity is in front, and switches Wi-Fi off if it is on; above the threshold it clears the
 * flag.
 */
package com.welnolio.easyconnect.task.receiver;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.AppUtils;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.StringResources;

public class BatteryReceiver extends BroadcastReceiver {
	
	private ProgressDialog progressDialog;
	private PreferenceStore settings = null;

	public BatteryReceiver() {
		settings = AppContext.getInstance().getPreferences();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
            try{
                progressDialog = new ProgressDialog(context);
                // Stays -1 when an extra is missing or the scale is not positive, and -1 is at or
                // below any non-negative threshold, so that case counts as low.
                int levelPercent = -1;
                if(settings.getBoolean("ISON")) {
                    if(settings.getBoolean("ISBETTERYTHRESHOLDENABLE")) {
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                        if (level >= 0 && scale > 0) {
                            // Integer division truncates: level 45 on scale 200 gives 22, level 1
                            // on scale 3 gives 33.
                            levelPercent = (level * 100) / scale;
                        }

                        // Equal counts as low: with a threshold of 20, a 20% reading sets the
                        // flag.
                        if (levelPercent <= settings.getInt("PROGRESS_BATTERY")) {
                            settings.putBoolean("ISBATTERYLEVELLOW", true);

                            // The splash class is loaded by the name stored in preferences; a
                            // ClassNotFoundException ends in the catch below, so Wi-Fi is not
                            // switched off in that case.
                            Class thisAppSplashClass = Class.forName(settings.getString("SplashActivityName"));
                            // The message appears when there is no current activity or when it is
                            // not the splash class or a subclass of it.
                            if (EliteConnect.getInstance().getActivity() == null || !(thisAppSplashClass.isAssignableFrom(EliteConnect.getInstance().getActivity().getClass()))) {
                                String message = EliteConnect.getInstance().getContext().getResources().getString(StringResources.low_battery_app_disable);
                                AppUtils.showMessage(message, progressDialog);
                            }
                            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(false);
                                EliteConnect.getInstance().setConnected(true);
                            }
                        } else {
                            // Clearing the flag above the threshold lets the low state end once
                            // the level rises.
                            settings.putBoolean("ISBATTERYLEVELLOW", false);
                        }
                    }
                }
            }catch(Exception e){
                EliteSession.eLog.error("BatteryReceiver", e.getMessage());
            }
	}

}
