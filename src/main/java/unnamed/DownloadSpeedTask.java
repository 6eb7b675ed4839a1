/*
 * Runnable that reads the download-speed URL from the config properties and passes it to
 * ConnectivityChecker.measureDownloadSpeed, without touching wifiApi.
 */
package unnamed;

import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.welnolio.wifi.api.EliteWiFiAPI;

public class DownloadSpeedTask implements Runnable {

    final EliteWiFiAPI wifiApi;

    public DownloadSpeedTask(EliteWiFiAPI wifiApi) {
        this.wifiApi = wifiApi;
    }

    @Override
    public void run() {

        ConnectivityChecker.measureDownloadSpeed(ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_DOWNLOADSPEED_URL"));
    }
}
