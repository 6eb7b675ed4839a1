/*
 * Part of the stand-in server: the monetization server: registerUserProfile, syncLocation, getWifiData, getDynamicAdvertise, changeUserConfiguration, updateDeviceToken, sendNotificationByLocation.
 */
package standin;

public class MonetizationService {

	private final StandInServer server;

	MonetizationService(StandInServer server) {
		this.server = server;
	}

	void register() {
	}
}
