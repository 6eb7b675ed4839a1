/*
 * Checks whether the currently connected Wi-Fi network, if it belongs to the active profile, is
 * seen at the required signal level, and drops it otherwise. execute() schedules a repeating alarm
 * every WIFISCANINTERVAL minutes, first firing after one full interval. On each broadcast while
 * "ISON" is true, onReceive reads the connected SSID, loads the active profile's connections from
 * ConnectionDatabase and searches the current scan results for that SSID. If no result meets the
 * threshold, it removes the network stored under "NETWORKID" and starts a WifiScanRunnable thread;
 * it starts the same thread when nothing is connected or the SSID is not in the profile. Every
 * exception is logged and swallowed.
 */
package com.welnolio.easyconnect.task.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;
import java.util.List;

import unnamed.WifiScanRunnable;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.NetworkUtil;
import unnamed.ConnectionDatabase;
import unnamed.TaskCallback;

/**
 * Startup Task For Scan Wireless Networks
 *
 */
public class StartupTaskWifiScan extends BroadcastReceiver implements TaskCallback {
	
	/**
	 * Concatenating the Class object uses its toString, so the tag reads "easyconnect" followed by
	 * "class " and the full class name.
	 */
	private static final String TAG = "easyconnect" + StartupTaskWifiScan.class;

	protected WifiManager wifiManager 				= null;
	private Context context 								= null;	
	private PreferenceStore settings 					= null;
	private ConnectionDatabase connectionManager 	= null;
	private PendingIntent pendingIntent 				= null;
	private AlarmManager alarmManager					= null;
	private ArrayList<PojoConnection> connections	= null;
	
	public StartupTaskWifiScan() {		
		this.wifiManager = EliteConnect.getInstance().getWifiManager();		
		this.context = EliteConnect.getInstance().getContext();
		this.settings = AppContext.getInstance().getPreferences();
	}
	
	@Override
	public String getName() {
		return "WifiScanTask";
	}

	@Override
	public void execute() {		
            try{
                alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, StartupTaskWifiScan.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                // Minutes to milliseconds: WIFISCANINTERVAL 5 gives 300000. Adding the interval to
                // the start delays the first check by one interval.
                int interval = 60000 * settings.getInt("WIFISCANINTERVAL"); 							
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP , SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
            } catch(Exception e) {
                EliteSession.eLog.error("StartupTaskWifiScan", e.getMessage());
            }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
            try{
                if(settings.getBoolean("ISON")) {
                        String ssid = NetworkUtil.getConnectedSsid(context);

                        if(ssid!=null) {			 
                            // Start Check Report Given Signal Level
                            connectionManager = ConnectionDatabase.getInstance();
                            // The database is reopened for the query and closed straight after;
                            // the loaded list stays in the connections field for the loop.
                            connectionManager.reopen();

                            // "ACTIVEPROFILE" is the profile that ANDSFPullPolicyReceiver records
                            // as active.
                            connections = connectionManager.getConnectionsForProfile(settings.getString("ACTIVEPROFILE"));
                            connectionManager.close();

                            int i = 0;
                            // i is declared outside the loop so the check after it can tell a
                            // break (i < size) from a full pass (i == size).
                            for(i = 0; i < connections.size(); i ++) {
                                if(connections.get(i).getSsid().equals(ssid)) {
                                    List<ScanResult> results = wifiManager.getScanResults();
                                    try {
                                        // Blocks the thread running onReceive for two seconds; the
                                        // results list was taken before this pause.
                                        Thread.sleep(2000);
                                    }catch (InterruptedException e) {
                                        EliteSession.eLog.error("StartupTaskWifiScan", e.getMessage());
                                    }catch(Exception e) {
                                        EliteSession.eLog.error("StartupTaskWifiScan", e.getMessage());
                                    }
                                    int size = 0;
                                    if(results!=null) {
                                        size = results.size();
                                    }

                                    int j = 0;
                                    if (size > 0) {
                                        // Walks the results from last to first and stops at the
                                        // first entry for this SSID whose level meets the
                                        // threshold; if none does, j ends at -1.
                                        j = size - 1;
                                        while (j >= 0) {
                                            if (results.get(j).SSID.equals(ssid)) {
                                                // REQUIREDSIGNALLEVEL 30 gives -(100 - 30) = -70
                                                // dBm, so a level of -65 passes and -75 fails.
                                                int rssi = -(100 - settings.getInt("REQUIREDSIGNALLEVEL"));
                                                if (results.get(j).level >= rssi)
                                                    break;
                                            }
                                            j--;
                                        }
                                    }

                                    // Stop looking once the connected network is checked: with the required signal it stays, else one rescan starts
                                    if(j < 0) {
                                        wifiManager.removeNetwork(settings.getInt("NETWORKID"));
                                        // Wifi Repeate Scaning
                                        startScanThread();
                                        // Breaking keeps i below the list size, so the check after
                                        // the loop does not start a second scan thread.
                                        break;
                                    } else if (size > 0) {
                                        // A strong enough entry was found, so the network stays
                                        // and no rescan starts. With zero results neither branch
                                        // breaks, the loop goes on, and a full pass ends in the
                                        // rescan below.
                                        break;
                                    }
                                }
                            }
                            // Wifi Repreate Scaning
                            if(i == connections.size())
                               startScanThread();
			}else {           // Wifi Repreate Scaning
                            // No Wi-Fi SSID is connected, so a rescan starts.
                            startScanThread();
                         }

		}else {
			  Log.e(TAG, "Apps is not used so not connecting");
		}
            }catch(Exception e) {
                EliteSession.eLog.error("StartupTaskWifiScan", e.getMessage());
            }

	}
	
	private void startScanThread() {
		 // Each call starts a new thread, which is never joined; the runnable receives this task.
		 new Thread(new WifiScanRunnable(this)).start();
	}
}
