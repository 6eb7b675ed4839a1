package unnamed;

import android.content.Context;

import com.elitecorelib.core.EliteSession;
import com.welnolio.wifi.api.EliteWiFiAPI;
import com.welnolio.wifi.pojo.PojoConnection;

/**
 * Chooses the settings factory for a connection's security (EAP-TTLS, EAP-SIM, WPA, or OPEN for
 * anything else) and adds the network through it.
 */
final class WifiConfigurator {

	private final WifiConfigFactory factory;

	private WifiConfigurator(WifiConfigFactory factory) {
		this.factory = factory;
	}

	static WifiConfigurator getInstance(PojoConnection connection) {
		// A missing security value counts as OPEN; upper-casing makes the checks below
		// case-insensitive.
		String security = connection.getSecurity() == null ? "OPEN" : connection.getSecurity().toUpperCase();
		WifiConfigFactory factory;
		// Order matters: "EAP-TTLS" also contains "EAP", so TTLS is tested first; e.g. "WPA2-EAP"
		// gets the EAP-SIM factory, not the WPA one.
		if (security.contains("TTLS"))
			factory = new EapTtlsConfigFactory();
		else if (security.contains("EAP"))
			factory = new EapSimConfigFactory();
		else if (security.contains("WPA"))
			factory = new PersonalConfigFactory(true);
		else
			factory = new PersonalConfigFactory(false);
		EliteSession.eLog.debug(EliteWiFiAPI.MODULE, " " + factory);
		return new WifiConfigurator(factory);
	}

	/**
	 * @return the network id of the configured network, or -1
	 */
	int connect(Context context, PojoConnection connection) {
		return factory.createConfiguration(context, connection);
	}
}
