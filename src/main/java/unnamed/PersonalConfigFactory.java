/*
 * Builds and adds a WifiConfiguration for one PojoConnection. Wi-Fi is switched on first, and any
 * saved network with the same SSID is removed. The new entry then gets a priority above every
 * saved one. A secured factory whose connection has a null password falls back to an open, keyless
 * configuration.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

/**
 * Wi-Fi settings of an OPEN network (no key) or a WPA personal network (the connection's password
 * as pre-shared key).
 */
final class PersonalConfigFactory implements WifiConfigFactory
{
	private final String tag;
	private final boolean secured;

	PersonalConfigFactory( final boolean secured )
	{
		this.secured = secured;
		this.tag = secured ? "WPAWiFiSettings" : "OPENWiFiSettings";
	}

	@Override
	public int createConfiguration( final Context context, final PojoConnection connection )
	{
		try
		{
			final WifiManager mgr = (WifiManager)context.getSystemService( Context.WIFI_SERVICE );
			ConnectivityChecker.enableWifi( mgr );
			ConnectivityChecker.removeNetworkBySsid( mgr, connection.getSsid() );
			final WifiConfiguration wifiConfig = new WifiConfiguration();
			// The platform expects the SSID, like the pre-shared key below, wrapped in double
			// quotes.
			wifiConfig.SSID = "\"" + connection.getSsid() + "\"";
			// One above the largest saved priority, so this network ranks first; for example,
			// saved priorities 3 and 7 give 8.
			wifiConfig.priority = ConnectivityChecker.getMaxPriority( mgr ) + 1;
			wifiConfig.hiddenSSID = connection.isDefault();
			wifiConfig.allowedKeyManagement.clear();
			if( secured && connection.getPassword() != null )
			{
				wifiConfig.preSharedKey = "\"" + connection.getPassword() + "\"";
				wifiConfig.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
			}
			else
			{
				wifiConfig.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
			}
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			final int networkId = mgr.addNetwork( wifiConfig );
			EliteSession.eLog.info( this.tag, " Network id is " + networkId );
			return networkId;
		}
		catch( Exception e )
		{
			EliteSession.eLog.error( this.tag, " " + e.getMessage() );
			// Returns the same -1 that addNetwork gives on failure, so callers check a single
			// failure value.
			return -1;
		}
	}

	@Override
	public String toString()
	{
		return this.tag + " Factory Created";
	}
}
