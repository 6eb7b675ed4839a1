/*
 * Runnable that configures the given connection through WifiConfigurator and hands the returned
 * network ID to WifiConnectionHandler, along with the listener and keepWifiOn. The ID is also
 * stored on wifiApi.networkId. On success, the SSID and a cleared settings-deleted flag are saved
 * to preferences before the handoff. When configuration yields -1, Wi-Fi is switched off unless
 * keepWifiOn is set, and the listener is told "NOTCONNECTED" directly.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.listener.OnWiFiTaskCompleteListner;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

public class WifiConnectTask implements Runnable {

    final EliteWiFiAPI wifiApi;
    final PojoConnection connection;
    final Context context;
    final boolean deleteAfterWifiOff;
    final OnWiFiTaskCompleteListner listener;
    final boolean keepWifiOn;

    public WifiConnectTask(EliteWiFiAPI wifiApi, PojoConnection connection, Context context, boolean deleteAfterWifiOff, OnWiFiTaskCompleteListner listener, boolean keepWifiOn) {
        this.wifiApi = wifiApi;
        this.connection = connection;
        this.context = context;
        this.deleteAfterWifiOff = deleteAfterWifiOff;
        this.listener = listener;
        this.keepWifiOn = keepWifiOn;
    }

    @Override
    public void run() {
        // -1 marks failure and stays in place if connect throws, so an exception leads down the
        // NOTCONNECTED branch.
        int networkId = -1;

        EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " ==============Input WiFi "
                + "Connection Parameters Sent By user======================");
        EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " "
                + ElitelibUtility.toJsonObject(connection).toString());

        try {
            networkId = WifiConfigurator.getInstance(connection).connect(context, connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " Network ID : " + networkId);
        // Written for both outcomes, so wifiApi.networkId holds -1 after a failed attempt.
        wifiApi.networkId = networkId;

        if (networkId != -1) {
            // The delete flag is set to true here and cleared by WifiSwitchReceiver when it removes
            // the network, so a value from an earlier run persists when this one passes false.
            if (deleteAfterWifiOff) {
                AppContext.getInstance().getPreferences().putBoolean("DELETE_AFTER_WIFI_OFF", true);
            }
            // These preferences are written before WifiConnectionHandler starts, so they are
            // already in place for the connection step.
            AppContext.getInstance().getPreferences().putString("SSIDNAME", connection.getSsid());
            AppContext.getInstance().getPreferences().putBoolean("ISWIFISETTINGSDELETED", false);
            EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " invoke proecess for WiFI connection");
            // From here, completion is reported by WifiConnectionHandler through the listener, not
            // by this task.
            WifiConnectionHandler.getInstance().connect(context, networkId, connection.getSsid(), listener, keepWifiOn);
        } else {
            // Wi-Fi is disabled before the callback only when the caller did not ask to keep it
            // on.
            if (!keepWifiOn) {
                EliteSession.eLog.debug(EliteWiFiAPI.MODULE, "Keep wifi on is false, turning off the WIFi");
                ConnectivityChecker.disableWifi((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            }
            listener.onWiFiTaskComplete("NOTCONNECTED");
        }
    }
}
