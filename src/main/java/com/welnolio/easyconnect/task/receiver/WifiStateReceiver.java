/*
 * Reacts to Wi-Fi state changes according to the state Wi-Fi is leaving, which it reads from the
 * previous-state extra. Leaving the disabled state resets the session counters and may bring up
 * the dashboard. Leaving the enabled state stores the session's data usage, adds it to the totals
 * and runs the exit tasks. The connected flag in EliteConnect marks changes made by the app
 * itself; in that case each branch skips its main work and clears the flag. Both branches report
 * the active connection to ConnectionSubject through notifyConnectionState.
 */
package com.welnolio.easyconnect.task.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.wispr.WISPrLoggerService;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.Calendar;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.ConnectionSubject;
import unnamed.ExitTaskRegistry;
import unnamed.ExtendedIntentFactory;
import unnamed.NetworkUtil;
import unnamed.PreferenceStore;
import unnamed.RedirectParams;
import unnamed.StartupTaskConnection;
import unnamed.TaskRunner;

public class WifiStateReceiver extends BroadcastReceiver {

    private final String TAG = "WifiStateReceiver";
    /**
     * Set from the context on every broadcast, before either branch uses it.
     */
    private WifiManager wifiManager;
    /**
     * Assigned only in the enabled-state branch, before isAppRunning reads it. The disabled-state
     * branch uses a local variable of the same name.
     */
    private ActivityManager activityManager;
    private PreferenceStore prefs = AppContext.getInstance().getPreferences();


    @Override
    public void onReceive(Context context, Intent intent) {
        int wifiState;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // The default 0 is WIFI_STATE_DISABLING, which matches neither branch, so an
                // intent without the extra leads to nothing further.
                wifiState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, 0);
                // A previous state of DISABLED means Wi-Fi is leaving the off state, normally on
                // its way to being on.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    EliteSession.eLog.debug("WifiStateReceiver", "Wifi Disabled::>> " + EliteConnect.getInstance().isConnected());
                    // The start-up handling runs only while the "ISON" preference is set and the
                    // app has not flagged this change as its own.
                    if (prefs.getBoolean("ISON") &&
                            !EliteConnect.getInstance().isConnected()) {
                        EliteSession.eLog.debug("WifiStateReceiver", "Wifi Disabled after::>>");
                        // Waits (at most 10 s) on the receiver thread until Wi-Fi reports enabled.
                        for (long since = System.currentTimeMillis(); !wifiManager.isWifiEnabled() && NetworkUtil.pause(since););

                        // The per-session counters start again from 0. The session start time is
                        // reset only when a data-usage timeout is configured.
                        prefs.putLong("TIMEATSTARTUP", 0L);
                        prefs.putLong("DATAUSAGEATSTARTUP", 0L);
                        prefs.putLong("CURRENTUSEDTIME", 0L);
                        prefs.putLong("CURRENTDATAUSAGE", 0L);
                        if (prefs.getInt("DATAUSAGETIMEOUT") != 0)
                            prefs.putLong("SESSIONSTARTTIME", 0L);
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                        // getRunningTasks(1) returns just the top task; the list is empty when the app
                        // has no task.
                        EliteSession.eLog.debug(TAG, "CURRENT Activity ::" + (taskInfo.isEmpty() ? null : taskInfo.get(0).topActivity.getClassName()));
                        // The app counts as running only when its package owns the top activity;
                        // an empty list leaves this false.
                        boolean eliteRunning = false;
                        if (!taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                            eliteRunning = true;
                        }

                        EliteSession.eLog.debug(TAG, " Application Running status : " + eliteRunning);
                        if (!eliteRunning) {

                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            // getDeviceId needs the phone-state permission. A SecurityException
                            // thrown here is caught by the outer handler and ends the call before
                            // notifyConnectionState.
                            if (telephonyManager != null && telephonyManager.getDeviceId() != null) {
                                ConnectionDatabase.getInstance().reopen();
                                int registered = ConnectionDatabase.getInstance().isRegistered(telephonyManager.getDeviceId());
                                ConnectionDatabase.getInstance().close();
                                // Any non-zero result from isRegistered counts as registered.
                                if (registered != 0) {
                                    try {
                                        if (prefs.getBoolean("AUTOSTART")) {
                                            Intent i = ExtendedIntentFactory.createIntent(context, Class.forName(prefs.getString("DashboardActivityName")));
                                            EliteSession.eLog.debug(TAG, "WIFI_STATE_CHANGED_ACTION wifi get enabled");
                                            // SINGLE_TOP reuses an instance that is already on
                                            // top, and NEW_TASK is required when starting an
                                            // activity from a receiver's context.
                                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            i.putExtra("WIFILAUNCHED", "WIFILAUNCHED");

                                            context.startActivity(i);
                                        }
                                    } catch (Exception e) {
                                        EliteSession.eLog.error(TAG, e.getMessage());
                                    }
                                }
                            }
                        }
                    } else {
                        EliteConnect.getInstance().setConnected(false);
                    }

                    // Runs after either path, so listeners hear connected = true whenever Wi-Fi
                    // leaves the disabled state, even when the flag was only cleared.
                    notifyConnectionState(true);
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    // Listeners are told connected = false before any usage is stored.
                    notifyConnectionState(false);
                    EliteSession.eLog.debug("WifiStateReceiver", "Wifi Enabled::>> " + EliteConnect.getInstance().isConnected());
                    if (!EliteConnect.getInstance().isConnected()) {
                        EliteSession.eLog.debug("WifiStateReceiver", "Wifi Enabled after >>::>>");
                        // Must be set before isAppRunning below, which reads this field.
                        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                        EliteSession.eLog.debug(TAG,"CURRENTDATAUSAGE :" + prefs.getLong("CURRENTDATAUSAGE"));
                        EliteSession.eLog.debug(TAG,"CURRENTUSEDTIME :" + prefs.getLong("CURRENTUSEDTIME"));
                        EliteSession.eLog.debug(TAG,"CURRENTWIFIDOWNLOADDATA :" + prefs.getLong("CURRENTWIFIDOWNLOADDATA"));
                        EliteSession.eLog.debug(TAG,"CURRENTWIFIUPLOADDATA :" + prefs.getLong("CURRENTWIFIUPLOADDATA"));
                        EliteSession.eLog.debug(TAG,"DATAUSAGEATSTARTUP :" + prefs.getLong("DATAUSAGEATSTARTUP"));
                        EliteSession.eLog.debug(TAG,"DOWNLOADDATAATSTARTUP :" + prefs.getLong("DOWNLOADDATAATSTARTUP"));
                        EliteSession.eLog.debug(TAG,"TIMEATSTARTUP :" + prefs.getLong("TIMEATSTARTUP"));
                        EliteSession.eLog.debug(TAG,"TOTALAPPLICATIONDATAUSAGE :" + prefs.getLong("TOTALAPPLICATIONDATAUSAGE"));
                        EliteSession.eLog.debug(TAG,"TOTALUSEDTIME :" + prefs.getLong("TOTALUSEDTIME"));
                        EliteSession.eLog.debug(TAG,"UPLOADDATAATSTARTUP :" + prefs.getLong("UPLOADDATAATSTARTUP"));


                        EliteSession.eLog.debug("WifiStateReceiver", "Storing used data for report ");
                        EliteSession.eLog.debug("WifiStateReceiver", "Last ssid connected with application is >> " + (StartupTaskConnection.activeConnection == null ? null : StartupTaskConnection.activeConnection.getSsid()));

                        // A null SSID is taken to mean that no network remains connected.
                        String lastSsid = NetworkUtil.getConnectedSsid(EliteConnect.getInstance().getActivity());

                        EliteSession.eLog.debug("WifiStateReceiver", "internet connection Lost, Last SSID is ::>> " + lastSsid);
                        // A retry with argument 30 is scheduled only when none is pending and the
                        // stored last-connection SSID equals ConnectionSubject's SSID, ignoring
                        // case.
                        if (lastSsid == null && !AppUtils.retryScheduled) {
                            ConnectionSubject csubject = ConnectionSubject.getInstance();
                            EliteSession.eLog.debug("WifiStateReceiver", "internet connection Lost, Last SSID is after ::>> " + csubject.getSsid() + " >> " + prefs.getString("get_last_connection_ssid"));
                            if (prefs.getString("get_last_connection_ssid").equalsIgnoreCase(csubject.getSsid())) {
                                AppUtils.scheduleRetry(30);
                            }

                        }
                        try {
                            ConnectionDatabase cd = ConnectionDatabase.getInstance();
                            cd.reopen();
                            Calendar cCurrent = Calendar.getInstance();
                            // A usage row is written only when some data was counted. It records
                            // the active connection's SSID, the stored start time, the current
                            // time as Date.toString text, and the upload, download and total
                            // amounts as strings. If activeConnection is null or any call fails,
                            // the error is logged and the steps below still run.
                            if (prefs.getLong("CURRENTDATAUSAGE") > 0) {

                                cd.insertUsageDetail(StartupTaskConnection.activeConnection.getSsid(), prefs.getString("FULLSTARTUPTIME"), cCurrent.getTime().toString(), prefs.getLong("CURRENTWIFIUPLOADDATA") + "", (prefs.getLong("CURRENTWIFIDOWNLOADDATA") + ""), (prefs.getLong("CURRENTDATAUSAGE")) + "");
                            }
                            cd.close();
                            EliteSession.eLog.debug("WifiStateReceiver", "Storing used data for report completed ");
                        } catch (Exception e) {
                            EliteSession.eLog.error("WifiStateReceiver", "Storing used data for report error ");
                        }
                        // This checks the process list, not the foreground task that the other
                        // branch checks.
                        if (isAppRunning(context)) {
                            // The session values are added to the running totals: a total of 1200
                            // plus a current 300 stores 1500. The current values are zeroed the
                            // next time Wi-Fi leaves the disabled state and the start-up handling
                            // runs.
                            prefs.putLong("TOTALUSEDTIME", (prefs.getLong("TOTALUSEDTIME") + (prefs.getLong("CURRENTUSEDTIME"))));
                            prefs.putLong("TOTALAPPLICATIONDATAUSAGE", (prefs.getLong("TOTALAPPLICATIONDATAUSAGE") + (prefs.getLong("CURRENTDATAUSAGE"))));
                            TaskRunner runner = new TaskRunner(ExitTaskRegistry.getInstance());
                            runner.start();
                            // A captive-portal session logged in by the connection task is logged off.
                            if (RedirectParams.loaded)
                                context.startService(new Intent(context, WISPrLoggerService.class));
                            wifiManager.removeNetwork(prefs.getInt("NETWORKID"));
                        }

                    } else {
                        // A change made by the app itself only clears the flag and skips the usage
                        // and exit handling.
                        EliteConnect.getInstance().setConnected(false);
                    }

                }
            }
        } catch (Exception e) {
            EliteSession.eLog.error("WifiStateReceiver", e.getMessage());
        }

    }

    /**
     * Looks up the connection stored under "ACTIVECONNECTION". When none is found, no listener is
     * notified, but the database is still closed. The subject is updated with the connection and
     * the state before notifyConnectionChanged runs.
     */
    private void notifyConnectionState(boolean connected) {
        try {
            ConnectionDatabase cd = ConnectionDatabase.getInstance();
            cd.reopen();

            PojoConnection connection = cd.getConnection(prefs.getString("ACTIVECONNECTION"));
            if (connection != null) {
                ConnectionSubject subject = ConnectionSubject.getInstance();
                subject.setConnection(connection);
                subject.setConnected(connected);
                subject.notifyConnectionChanged();
            }
            if (cd != null) {
                cd.close();
            }
        } catch (Exception e) {
            EliteSession.eLog.error(TAG, e.getMessage());
        }

    }

    /**
     * Returns true when a running process has the package name as its process name, which is an
     * app's default process name. A null process list or a caught failure leaves the result false.
     * This depends on the activityManager field already being set.
     */
    private boolean isAppRunning(Context context) {

        boolean running = false;
        try {
            List<ActivityManager.RunningAppProcessInfo> procInfos
                    = activityManager.getRunningAppProcesses();
            if (procInfos == null) {
                return running;
            }

            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    running = true;
                    break;
                }
            }

        } catch (Exception e) {
            EliteSession.eLog.error(TAG, e.getMessage());
        }
        return running;
    }

}
