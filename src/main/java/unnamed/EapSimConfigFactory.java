/*
 * Builds an Android Wi-Fi profile that authenticates with EAP-SIM, registers it with the
 * WifiManager and returns the network id that addNetwork gives back. It first enables Wi-Fi
 * through ConnectivityChecker and removes any saved profile for the same SSID. It then fills a
 * WifiConfiguration whose priority is one above the highest saved priority. Any exception along
 * the way makes the method return -1.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

final class EapSimConfigFactory implements WifiConfigFactory
{
	private String tag = "EAPSIMWiFiSettings";
	/**
	 * Holds the result of the latest createConfiguration call on this instance, which is also the
	 * method's return value.
	 */
	private int networkId;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public int createConfiguration( final Context context, final PojoConnection connection )
	{

		try
		{
			final WifiManager mgr = (WifiManager)context.getSystemService( Context.WIFI_SERVICE );
			final String outerId = connection.getIdentity();
			
			EliteSession.eLog.info( this.tag + " createWiFiSettings invked" );
			EliteSession.eLog.info( this.tag + " Turning on wifi if disabled" );
			ConnectivityChecker.enableWifi( mgr );
			EliteSession.eLog.info( this.tag + " Removing network= " + connection.getSsid() + " if already configured" );
			ConnectivityChecker.removeNetworkBySsid( mgr, connection.getSsid() );
			EliteSession.eLog.info( this.tag + " createWiFiSettings createing wificonfiguration" );
			final WifiConfiguration wifiConfig = new WifiConfiguration();
			connection.getPhase2Authentication();
			final WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
			// A null identity or password is simply not set, so the enterprise config keeps its
			// default for that field.
			if( outerId != null )
			{
				enterpriseConfig.setIdentity( outerId );
			}
			if( connection.getPassword() != null )
			{
				enterpriseConfig.setPassword( connection.getPassword() );
			}
			enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);
			wifiConfig.enterpriseConfig = enterpriseConfig;
			// WifiConfiguration expects a plain-text SSID wrapped in double quotes, so MyNet is
			// stored as "MyNet" with the quote characters included.
			wifiConfig.SSID = "\"" + connection.getSsid() + "\"";
			// The new profile outranks every saved one. For example, if the highest saved priority
			// is 5, this profile gets 6.
			wifiConfig.priority = ConnectivityChecker.getMaxPriority( mgr ) + 1;
			EliteSession.eLog.info( this.tag + " wifiConfiguration.priority " + wifiConfig.priority );
			// A connection marked default is saved as a hidden network, so the device probes for
			// the SSID even when it is not broadcast.
			if( connection.isDefault() )
			{
				wifiConfig.hiddenSSID = true;
			}
			else
			{
				wifiConfig.hiddenSSID = false;
			}
			// Each BitSet is cleared before bits are set, so only the key management, ciphers and
			// protocols listed here stay allowed.
			wifiConfig.allowedKeyManagement.clear();
			wifiConfig.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.IEEE8021X );
			wifiConfig.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_EAP );
			wifiConfig.allowedGroupCiphers.clear();
			wifiConfig.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
			wifiConfig.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
			wifiConfig.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );
			wifiConfig.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
			wifiConfig.allowedPairwiseCiphers.clear();
			wifiConfig.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );
			wifiConfig.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
			wifiConfig.allowedProtocols.clear();
			wifiConfig.allowedProtocols.set( WifiConfiguration.Protocol.RSN );
			wifiConfig.allowedProtocols.set( WifiConfiguration.Protocol.WPA );
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			EliteSession.eLog.info( this.tag + " Created wifi Configuration " + wifiConfig.toString() );
			EliteSession.eLog.info( this.tag, " createWiFiSettings adding network" );
			this.networkId = mgr.addNetwork( wifiConfig );
			EliteSession.eLog.info( this.tag + " Netowrk id is " + this.networkId );
			
		}
		catch( Exception e )
		{
			// Failures collapse to -1, the same value addNetwork returns when it rejects a
			// configuration, so callers can check for a single failure value.
			this.networkId = -1;
			EliteSession.eLog.error( this.tag + " " + e.getMessage() );
		}
		return this.networkId;
	}

	@Override
	public String toString()
	{
		return "EAPSIMWiFiSettings Factory Created";
	}
}
