package unnamed;

import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.List;

/**
 * Background job that either warns about a missing active user and turns WiFi off, or walks the
 * active profile's saved connections until one reports connected.
 */
class StartupConnectionTask
    implements Runnable
{

    StartupConnectionTask(StartupTaskConnection s)
    {
        connectionManager = s;
    }

    public void run()
    {
        try
        {
            List llist;
            llist = null;
            AutoStartManager autostartmanager = AutoStartManager.getInstance();
            // The one-second pause runs before any state is read, so the caller's setup gets a
            // head start.
            Thread.sleep(1000L);
            // With no active user, the toast goes out and WiFi is switched off.
            if(autostartmanager.getActiveUser() == null)
            {
                // The SIM hint is appended only when both the slot text and the stored operator
                // name exist.
                String s = EliteConnect.getInstance().getContext().getResources().getString(StringResources.sim_insert_first_slot);
                String s1 = AppContext.getInstance().getPreferences().getString("SimOperatorName");
                String s2 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.nosimcardmessage);
                if(s != null && s1 != null)
                    s2 = s2 + " Or " + s1 + " " + s;
                EliteSession.eLog.error("StartupTaskConnection", s2);
                if(null != EliteConnect.getInstance().getActivity())
                {
                    // Wait (at most 10 s each) until the splash screen is left and the dashboard is shown
                    for(long since = System.currentTimeMillis(); Class.forName(connectionManager.settings.getString("SplashActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                    for(long since = System.currentTimeMillis(); !Class.forName(connectionManager.settings.getString("DashboardActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                }
                (new Handler(Looper.getMainLooper())).post(new ToastRunnable(this, s2));
                if(connectionManager.wifiManager.isWifiEnabled())
                {
                    // The setConnected(true) call is made before each WiFi toggle and is paired with it.
                    EliteConnect.getInstance().setConnected(true);
                    connectionManager.wifiManager.setWifiEnabled(false);
                    // Waits (at most 10 s) until WiFi reports disabled.
                    for(long since = System.currentTimeMillis(); connectionManager.wifiManager.isWifiEnabled() && NetworkUtil.pause(since););
                }
            } else
            {
                // Cleared here and set back to true by ConnectionFinishedRunnable once the result
                // is shown.
                connectionManager.settings.setBoolean("isDismissByThread", false);
                if(connectionManager.settings.isFlagSet("ISCONNECTIONTHROUGHTNOTIFICATION") || connectionManager.settings.isFlagSet("ISON"))
                {
                    connectionManager.settings.setBoolean("ISCONNECTIONTHROUGHTNOTIFICATION", false);
                    // Drops the previous connection, so a later result only refers to one chosen
                    // in this run.
                    StartupTaskConnection.activeConnection = null;
                    if(!connectionManager.wifiManager.isWifiEnabled())
                    {
                        EliteConnect.getInstance().setConnected(true);
                        connectionManager.wifiManager.setWifiEnabled(true);
                        // Waits (at most 10 s) until WiFi reports enabled.
                        for(long since = System.currentTimeMillis(); !connectionManager.wifiManager.isWifiEnabled() && NetworkUtil.pause(since););
                    }
                    String s3 = connectionManager.settings.getString("ACTIVEPROFILE");
                    // This compares references, not contents, so an equal string from another
                    // instance still passes.
                    if(s3 != "")
                    {
                        if(!ConnectionDatabase.getInstance().isOpen())
                            ConnectionDatabase.getInstance().reopen();
                        llist = ConnectionDatabase.getInstance().getConnectionsForProfile(s3);
                        // The database is closed right after the read; later code relies only on
                        // the returned list.
                        ConnectionDatabase.getInstance().close();
                        if(llist != null)
                        {
                            List list = null;
                            // Wait (at most 5 s) for scan results when signal assistance is on
                            if(connectionManager.settings.getBoolean("ISSIGNALASSISTANCE"))
                                for(long end = System.currentTimeMillis() + 5000L; list == null && System.currentTimeMillis() < end; list = connectionManager.wifiManager.getScanResults());
                            // Tries each saved connection in order and stops at the first run that
                            // leaves ISCONNECTED set.
                            for(int i = 0; i < llist.size(); i++)
                            {
                                PojoConnection pojoconnection = (PojoConnection)llist.get(i);
                                String s6 = pojoconnection.getSsid();
                                // Stored first, because the messages and startConnection below
                                // read the SSID back from settings.
                                connectionManager.settings.setString("ACTIVECONNECTION", s6);
                                if(list != null)
                                {
                                    // A weak signal from any scan entry with this SSID aborts the
                                    // whole run, not just this candidate.
                                    for(int j = -1 + list.size(); j >= 0; j--)
                                        if(((ScanResult)list.get(j)).SSID.equals(s6))
                                        {
                                            // Minimum signal level in dBm derived from the required level
                                            int k = -(100 - connectionManager.settings.getInt("REQUIREDSIGNALLEVEL"));
                                            // With REQUIREDSIGNALLEVEL 30, k is -70, so an entry
                                            // at -75 dBm counts as too weak.
                                            if(((ScanResult)list.get(j)).level < k)
                                            {
                                                // WiFi is turned off and the method returns.
                                                connectionManager.wifiManager.setWifiEnabled(false);
                                                String s7 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.signal_strength_low);
                                                connectionManager.errorMessage = s7 + " " + s6;
                                                EliteSession.eLog.debug("StartupTaskConnection", connectionManager.errorMessage);
                                                connectionManager.notifyConnectionState(false);
                                                return;
                                            }
                                        }

                                }
                                if(pojoconnection.isOutOfRange())
                                    pojoconnection.setOutOfRange(false);
                                // If already connected, the success is reported on every pass; the
                                // loop continues unless ISCONNECTED is set.
                                if(connectionManager.isWifiConnected())
                                {
                                    if(null != EliteConnect.getInstance().getActivity())
                                    {
                                        for(long since = System.currentTimeMillis(); Class.forName(connectionManager.settings.getString("SplashActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                                    }
                                    String s4 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.already_connected);
                                    connectionManager.errorMessage = s4 + " " + connectionManager.settings.getString("ACTIVECONNECTION");
                                    EliteSession.eLog.debug("StartupTaskConnection", connectionManager.errorMessage);
                                    connectionManager.notifyConnectionState(true);
                                } else
                                {
                                    // The "connecting" message is shown only when the enabled flag
                                    // is set, but startConnection runs either way.
                                    if(StartupTaskConnection.enabled)
                                    {
                                        if(null != EliteConnect.getInstance().getActivity())
                                        {
                                            for(long since = System.currentTimeMillis(); Class.forName(connectionManager.settings.getString("SplashActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                                        }
                                        String s5 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.connection_to_wifi);
                                        String s8 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.connecting_to);
                                        if(s5 != null && s8 != null)
                                            AppUtils.showMessage("", s8 + " " + connectionManager.settings.getString("ACTIVECONNECTION"));
                                        else
                                            AppUtils.showMessage("", s8 + " " + connectionManager.settings.getString("ACTIVECONNECTION"));
                                    }
                                    connectionManager.startConnection();
                                    connectionManager.waitForAttempt();
                                }
                                if(connectionManager.settings.getBoolean("ISCONNECTED"))
                                    break;
                                try
                                {
                                    // Short pause between candidates; an interrupt is logged and
                                    // the loop still goes on.
                                    Thread.sleep(500L);
                                    continue;
                                }
                                catch(InterruptedException interruptedexception)
                                {
                                    EliteSession.eLog.error("StartupTaskConnection", interruptedexception.getMessage());
                                    continue;
                                }
                                catch(Exception exception1)
                                {
                                    EliteSession.eLog.error("StartupTaskConnection", exception1.getMessage());
                                }
                            }

                        } else
                        {
                            String s9 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.add_connection);
                            connectionManager.errorMessage = s9;
                            EliteSession.eLog.error("StartupTaskConnection", "ConnectionList is null , " + connectionManager.errorMessage);
                        }
                    } else
                    {
                        String s10 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.add_profile);
                        connectionManager.errorMessage = s10;
                        EliteSession.eLog.error("StartupTaskConnection", "activeProfile not got from SharedPreferences " + connectionManager.errorMessage);
                    }
                } else
                {
                    String s11 = EliteConnect.getInstance().getContext().getResources().getString(StringResources.click_on_off_button);
                    connectionManager.errorMessage = s11;
                    EliteSession.eLog.debug("StartupTaskConnection", connectionManager.errorMessage);
                    connectionManager.notifyConnectionState(false);
                }
            }
        }
        catch(Exception exception)
        {
            // Any failure, including a missing activity class name, ends the task with only a log
            // entry.
            EliteSession.eLog.error("StartupTaskConnection", exception.getMessage());
        }
        finally
        {
            // Every path hands back to the caller waiting in execute().
            connectionManager.signalReady();
        }
    }

    final StartupTaskConnection connectionManager;
}
