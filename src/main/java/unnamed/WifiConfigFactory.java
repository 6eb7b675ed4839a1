package unnamed;

import android.content.Context;

import com.welnolio.wifi.pojo.PojoConnection;

/**
 * Builds the Wi-Fi settings of one kind of security and adds them as a configured network.
 */
interface WifiConfigFactory {

	/**
	 * @return the network id of the added network, or -1
	 */
	int createConfiguration(Context context, PojoConnection connection);
}
