/*
 * Handles a scan-results broadcast by logging each visible SSID, then checking for an exact match
 * with the target ssid. A match sets wifiApi.isInRange, and the listener then receives that flag's
 * value through isWiFiInRange. Because the flag is only ever set to true here, a value left from
 * an earlier scan would also report the network as in range.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-shot scan receiver: it reports whether the target SSID is in range, then unregisters
 * wifiApi.wifiReceiver.
 */
public class WifiScanReceiver extends BroadcastReceiver {

    final EliteWiFiAPI wifiApi;
    final WifiManager wifiManager;
    /**
     * Compared with each ScanResult.SSID using equals, so the match is case-sensitive: "Home" does
     * not match "home".
     */
    final String ssid;
    final OnWiFiTaskCompleteListner listener;

    public WifiScanReceiver(EliteWiFiAPI wifiApi, WifiManager wifiManager, String ssid, OnWiFiTaskCompleteListner listener) {

        this.wifiApi = wifiApi;
        this.wifiManager = wifiManager;
        this.ssid = ssid;
        this.listener = listener;


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // getScanResults may return null. Both the logging block and the matching loop check for
        // this, and a null list reports not in range unless isInRange is already true.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            // The scan results are serialized with Gson only to log each visible SSID; a
            // serialization or parse error is logged and does not stop the range check.
            try {
                String wifiSSIDList = new Gson().toJson(scanResults);
                JSONArray jsonArray = new JSONArray(wifiSSIDList);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ssid = jsonArray.getJSONObject(i);
                        EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " WiFi in range are, " + ssid.getString("SSID"));
                    }
                }
            } catch (Exception e) {
                EliteSession.eLog.error(EliteWiFiAPI.MODULE, e.getMessage());
            }
        }

        // Putting the null check in the loop condition skips the matching entirely for a null
        // list.
        for (int i = 0; scanResults != null && i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);
            if (scanResult.SSID.equals(ssid)) {
                EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " " + scanResult.SSID);
                EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " " + scanResult.level + " is signal Level");
                wifiApi.isInRange = true;
                // Stops at the first match, so later entries with the same SSID are not examined.
                break;
            }
        }

        // isInRange is set to true only here; EliteWiFiAPI.isWiFiInRange resets it before each scan.
        if (wifiApi.isInRange) {
            listener.isWiFiInRange(true);
            EliteSession.eLog.debug(EliteWiFiAPI.MODULE, "  Scanning is completed,Wifi In the range");
        } else {
            listener.isWiFiInRange(false);
            EliteSession.eLog.debug(EliteWiFiAPI.MODULE, "  Scanning is completed,Wifi Not in range, Cancel the thread for connection");
        }
        // Unregisters wifiApi.wifiReceiver rather than this, which works only if the caller
        // registered this instance under that field.
        context.unregisterReceiver(wifiApi.wifiReceiver);
    }
}
