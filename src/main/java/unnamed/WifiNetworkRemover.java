/*
 * TimerTask that deletes every saved Wi-Fi profile matching an SSID, coordinating through
 * ConnectivityChecker's static fields. On a run where inProgress is false, it records the start
 * time. If Wi-Fi is off it enables Wi-Fi and sets wifiWasOff; if Wi-Fi is on and already connected
 * to the SSID, it cancels without removing anything. Each run then tries the removal. Once a
 * removal succeeds, or more than 2000 ms have passed since the start time, it saves the
 * configuration, turns Wi-Fi back off if it had been off, and cancels itself.
 */
package unnamed;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import java.util.List;
import java.util.TimerTask;

final class WifiNetworkRemover extends TimerTask{
	final WifiManager mgr;
	final String ssid;
	WifiNetworkRemover(WifiManager mgr, String ssid)
	{
		this.mgr = mgr;
		this.ssid = ssid;
		
	}
	@Override
	public void run() {
	  try{
		  
	  	// inProgress makes only the first run after it was cleared record the start time and the
	  	// original Wi-Fi state. Later runs skip straight to removal.
	  	if(!ConnectivityChecker.inProgress)
	  	{
	  		ConnectivityChecker.startTime = System.currentTimeMillis();
	  		ConnectivityChecker.inProgress = true;
	  		if (!mgr.isWifiEnabled()) {
	  				ConnectivityChecker.wifiWasOff = true;
	  			 
	  			   EliteConnect.getInstance().setConnected(true);
	  			   mgr.setWifiEnabled(true);
	  			   
	  			  while(mgr.isWifiEnabled() && !mgr.isWifiEnabled())
	                {
	  				  EliteSession.eLog.error(ConnectivityChecker.TAG," enabling");
	                    
	                }
	  		}
	  		else
	  		{
	  			if(ConnectivityChecker.isConnectedTo(mgr,this.ssid) ){
	  				cancel();
	  				return;
	  			}
	  			
	  			
	  			ConnectivityChecker.wifiWasOff = false;
		  		
	  		}
	  	}
	  	
		try{ 
        	List<WifiConfiguration> configuredNetworks = mgr.getConfiguredNetworks();
        	
        	// The list can be null, for instance right after Wi-Fi was just enabled. It gets one
        	// retry after a one-second sleep, which blocks the timer thread.
        	if(configuredNetworks == null)
        	{
        		Thread.sleep(1000);
        		configuredNetworks = mgr.getConfiguredNetworks();
        	}
        	if(configuredNetworks != null)
        	{
	            for( WifiConfiguration config : configuredNetworks )
	            {
	                // Profiles stored with quotes or without both match. For ssid MyNet, a saved
	                // SSID of "MyNet" or MyNet is removed.
	                if( (config.SSID.compareTo( '"' + this.ssid + '"' ) == 0) || config.SSID.equals(this.ssid))

		                {
		                	
		                	// Each match overwrites removed, so with several matches the flag
		                	// reflects the last removeNetwork result. Because it is static, it
		                	// carries over to later runs.
		                	ConnectivityChecker.removed = mgr.removeNetwork( config.networkId );
		                	
		                }
	            }
        	}	
        	else
        	{
        		EliteSession.eLog.info(ConnectivityChecker.TAG, "WiFi scan is empty");
        		
        	}
		}catch(Exception e){
			EliteSession.eLog.error(ConnectivityChecker.TAG , " "+e.getMessage());
		}
            EliteSession.eLog.info(ConnectivityChecker.TAG , " ************************Remove WiFi Status  "+ConnectivityChecker.removed);
            if(ConnectivityChecker.removed){
                 
                // A successful removal is recorded in preferences before the configuration is
                // saved.
                AppContext.getInstance().getPreferences().putBoolean("ISWIFISETTINGSDELETED", true);
                mgr.saveConfiguration();
                EliteSession.eLog.info(ConnectivityChecker.TAG, " ************disabling wifi");
                if(ConnectivityChecker.wifiWasOff) {
                  EliteConnect.getInstance().setConnected(true);
                  mgr.setWifiEnabled(false);
                }
                cancel();
            }
            	  
            
            
            // The timeout is measured from the startTime set on the first run. Until removal
            // succeeds or this limit passes, the timer keeps rescheduling the task.
            if((System.currentTimeMillis() - ConnectivityChecker.startTime) > 2000)
            {
            	mgr.saveConfiguration();
                EliteSession.eLog.info(ConnectivityChecker.TAG, " ************disabling wifi");
                if(ConnectivityChecker.wifiWasOff) {
                  EliteConnect.getInstance().setConnected(true);
                  mgr.setWifiEnabled(false);
                }
                cancel();
            }      
			}catch(Exception e){
			EliteSession.eLog.error(ConnectivityChecker.TAG , " "+e.getMessage());
		}
}

};
