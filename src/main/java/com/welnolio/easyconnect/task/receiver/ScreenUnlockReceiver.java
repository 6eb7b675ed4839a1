/*
 * Decides, on each broadcast it receives, whether to prompt the user to join a Wi-Fi network of
 * the active profile. A prompt is considered only while "HANDLESCREENLOCK" is set, the
 * remaining-notification count is positive and the Wi-Fi notification option is on. A device
 * already on one of the profile's SSIDs gets no prompt. Otherwise Wi-Fi is switched on if needed,
 * and scanForProfileNetworks looks for a profile SSID in the scan results. showConnectionPopup
 * then opens the prompt, decrements the count and clears the flag, so the next prompt waits until
 * the flag is set again. The scans and waits block the calling thread.
 */
package com.welnolio.easyconnect.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.ConnectionDatabase;
import unnamed.NetworkUtil;
import unnamed.PreferenceStore;
import unnamed.StringResources;

public class ScreenUnlockReceiver extends BroadcastReceiver {

    /**
     * Both this field and prefs are taken from singletons when the receiver is constructed.
     */
    WifiManager wifiManager = EliteConnect.getInstance().getWifiManager();
    private PreferenceStore prefs = AppContext.getInstance().getPreferences();

    private ConnectionDatabase database;
    /**
     * Read from preferences at the start of onReceive; showConnectionPopup writes back one less.
     */
    private int notificationCount;
    /**
     * Starts false and is set only when a prompt is started. Nothing in this class clears it, so
     * once set it stops any further scanning on the same instance.
     */
    private boolean notificationShown;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            notificationCount = prefs.getInt("NumberOfNotification");
            EliteSession.eLog.debug("ScreenUnlockReceiver", "ScreenUnlockReceiver onReceive");
            EliteSession.eLog.debug("ScreenUnlockReceiver", "spTask.getBooleanFirstFalse(HandleScreenLock) = " + prefs.getBoolean("HANDLESCREENLOCK"));
            EliteSession.eLog.debug("ScreenUnlockReceiver", "totalNotifications = " + notificationCount);
            EliteSession.eLog.debug("ScreenUnlockReceiver", "ISCHECKED WIFINOTIFICATION = " + prefs.getBoolean("isCheckedWifiNotification"));
            // Both conditions must hold. A count of zero or less, or a cleared flag, ends the call
            // without any Wi-Fi action.
            if (prefs.getBoolean("HANDLESCREENLOCK") && notificationCount > 0) {

                if (prefs.getBoolean("isCheckedWifiNotification")) {
                    if (wifiManager.isWifiEnabled()) {
                        String connectedSSID = NetworkUtil.getConnectedSsid(context);
                        if (connectedSSID != null) {
                            // The database is reopened and closed around each query, here and in
                            // scanForProfileNetworks.
                            database = ConnectionDatabase.getInstance();
                            database.reopen();
                            ArrayList<PojoConnection> profileList = database.getConnectionsForProfile(prefs.getString("ACTIVEPROFILE"));
                            database.close();
                            int totalCount = profileList.size();
                            int count = 0;
                            // Linear search for the connected SSID among the profile's entries.
                            // count equals totalCount only when nothing matched. An empty profile
                            // gives 0 == 0, so it goes on to scanning, which then does nothing.
                            while (count < totalCount) {
                                if (profileList.get(count).getSsid().equals(connectedSSID)) {
                                    break;     //Currently connected to same SSID
                                }
                                ++count;
                            }
                            if (count == totalCount) {
                                scanForProfileNetworks(context);
                            } else {
                                EliteSession.eLog.debug("ScreenUnlockReceiver", "ScreenUnlockReceiver not showing notification due to already connected to same SSID");
                            }
                        }else{
                            // When no SSID is reported, the device is treated as not being on a
                            // profile network.
                            scanForProfileNetworks(context);
                        }
                    } else {
                        // Flagging the app as connected before switching Wi-Fi on means that
                        // WifiStateReceiver, when it sees Wi-Fi leave the disabled state, clears
                        // the flag instead of running its start-up handling.
                        EliteConnect.getInstance().setConnected(true);
                        wifiManager.setWifiEnabled(true);
                        // Waits (at most 10 s) on the receiver thread until Wi-Fi reports enabled.
                        for (long since = System.currentTimeMillis(); !wifiManager.isWifiEnabled() && NetworkUtil.pause(since););
                        // Scanning starts even if the wait timed out with Wi-Fi still off.
                        scanForProfileNetworks(context);
                    }
                }
            }
        } catch (Exception e) {
            EliteSession.eLog.error("ScreenUnlockReceiver", e.getMessage());
        }
    }

    /**
     * For each profile connection, scans and looks for a matching SSID until one is offered; if
     * none matches, Wi-Fi is turned off again once the last one is checked.
     */
    private void scanForProfileNetworks(Context context) {

        try {
            database = ConnectionDatabase.getInstance();
            database.reopen();
            ArrayList<PojoConnection> profileList = database.getConnectionsForProfile(prefs.getString("ACTIVEPROFILE"));
            database.close();
            // k also decides when Wi-Fi is switched off: only the pass for the last entry does it.
            for (int k = 0, totalConnectionInProfile = profileList.size(); k < totalConnectionInProfile && !notificationShown; k++) {
                PojoConnection connection = profileList.get(k);
                wifiManager.startScan();
                try {
                    // The results are read 1200 ms after the scan is requested. startScan only
                    // requests a scan, so the list may still hold older results or none.
                    Thread.sleep(1200);
                } catch (Exception e) {
                    EliteSession.eLog.error("ScreenUnlockReceiver", e.getMessage());
                }
                int numberOfWifiNetworks = 0;
                List<ScanResult> scanResults = wifiManager.getScanResults();

                // An empty or null result gets one more scan with a 1000 ms wait. If it is still
                // empty, numberOfWifiNetworks stays 0 and this entry takes the no-results path.
                if (scanResults != null) {
                    numberOfWifiNetworks = scanResults.size();
                    if (numberOfWifiNetworks <= 0) {
                        EliteSession.eLog.debug("ScreenUnlockReceiver", "ScreenUnlockReceiver ScanResult not found again scaning for result");
                        wifiManager.startScan();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            EliteSession.eLog.error("ScreenUnlockReceiver", e.getMessage());
                        }
                        scanResults = wifiManager.getScanResults();
                        if (scanResults != null) {
                            numberOfWifiNetworks = scanResults.size();
                        }
                    }

                } else {
                    EliteSession.eLog.debug("ScreenUnlockReceiver", "ScreenUnlockReceiver WiFi ScanResult is null so again scaning for result ");
                    wifiManager.startScan();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        EliteSession.eLog.error("ScreenUnlockReceiver", e.getMessage());
                    }
                    scanResults = wifiManager.getScanResults();
                    if (scanResults != null) {
                        numberOfWifiNetworks = scanResults.size();
                    } else {
                        EliteSession.eLog.debug("ScreenUnlockReceiver", "ScreenUnlockReceiver WiFi ScanResult is null");

                    }
                }

                if (numberOfWifiNetworks > 0) {
                    // Walks the results from last to first; the break only leaves this inner loop,
                    // and later profile entries are scanned only while nothing was offered.
                    for (int i = numberOfWifiNetworks - 1; i >= 0; i--) {
                        if (scanResults.get(i).SSID.equals(connection.getSsid())) {

                            // Without signal assistance, any result carrying the SSID is enough.
                            if (!prefs.getBoolean("ISSIGNALASSISTANCE")) {
                                prefs.putString("NETWORKTONOTIFY", connection.getSsid());
                                showConnectionPopup(context);
                                notificationShown = true;
                                break;
                            } else {

                                // The preference is turned into a dBm floor. A level of 30 gives
                                // -(100 - 30) = -70, so a result at -65 dBm passes and one at -75
                                // dBm fails.
                                int requiredStrength = -(100 - prefs.getInt("REQUIREDSIGNALLEVEL"));


                                if (scanResults.get(i).level >= requiredStrength) {
                                    prefs.putString("NETWORKTONOTIFY", connection.getSsid());
                                    showConnectionPopup(context);
                                    notificationShown = true;
                                    break;
                                } else {
                                    // A match that is too weak shows a toast, and the search goes
                                    // on over the remaining results, so several weak access points
                                    // with the SSID can each show one.
                                    String signal_strength_low = EliteConnect.getInstance().getContext().getResources().getString(StringResources.signal_strength_low);
                                    String could_not_connect = EliteConnect.getInstance().getContext().getResources().getString(StringResources.could_not_connect);
                                    if (signal_strength_low != null && could_not_connect != null) {
                                        String msg = signal_strength_low + connection.getSsid() + could_not_connect;
                                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                        EliteSession.eLog.debug("ScreenUnlockReceiver", msg);
                                    }
                                }


                            }
                        }
                    }
                    // Wi-Fi is switched off only after the last entry found nothing, and this
                    // includes the case where Wi-Fi was already on before this receiver ran.
                    if (!notificationShown && k == totalConnectionInProfile - 1) {
                        wifiManager.setWifiEnabled(false);
                    }
                } else {
                    EliteSession.eLog.debug("ScreenUnlockReceiver", "ScreenUnlockReceiver wifiScanResult's numberOfWifiNetworks is 0");
                    // After the last entry, repeats the disable call (at most 10 s) until Wi-Fi reports off.
                    for (long since = System.currentTimeMillis(); k == totalConnectionInProfile - 1 && wifiManager.isWifiEnabled() && NetworkUtil.pause(since); ) {
                        wifiManager.setWifiEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            EliteSession.eLog.error("ScreenUnlockReceiver", e.getMessage());
        }

    }

    /**
     * Updates the preferences before starting the activity, so the count and the flag change even
     * if the class named in "PopupAskForConnectionActivityName" cannot be loaded; that failure is
     * only logged. With a count of 3 read in onReceive, 2 is stored.
     */
    private void showConnectionPopup(Context context) {
        try {
            prefs.putInt("NumberOfNotification", (notificationCount - 1));
            prefs.putBoolean("HANDLESCREENLOCK", false);
            Intent intent = new Intent(context, Class.forName(prefs.getString("PopupAskForConnectionActivityName")));
            // NEW_TASK is required to start an activity from a non-activity context.
            // EXCLUDE_FROM_RECENTS keeps the prompt out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        } catch (Exception e) {
            EliteSession.eLog.error("ScreenUnlockReceiver", e.getMessage());
        }
    }


}
