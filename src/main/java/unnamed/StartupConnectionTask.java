/*
 * Runs the blocking part of a startup connection attempt on a worker thread. It reads and writes
 * the settings, wifiManager and errorMessage of the StartupTaskConnection it was given, as well as
 * that class's static activeConnection. Without an active user, it builds a no-SIM message, waits
 * for the screens to change, toasts the message on the main thread and switches WiFi off. With a
 * user and the ON or notification flag set, it turns WiFi on, loads the active profile's saved
 * connections and tries them in order until the ISCONNECTED setting turns true. Results leave
 * through errorMessage and notifyConnectionState.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.List;

class StartupConnectionTask
    implements Runnable
{

    StartupConnectionTask(StartupTaskConnection connectionManager)
    {
        this.connectionManager = connectionManager;
    }

    public void run()
    {
        try
        {
            // Stays null unless the active profile yields a list from the database.
            List<PojoConnection> connections = null;
            AutoStartManager autostartmanager = AutoStartManager.getInstance();
            // A fixed one-second pause comes before every run, before the active user is read.
            Thread.sleep(1000L);
            // With no active user, the toast goes out and WiFi is switched off.
            if(autostartmanager.getActiveUser() == null)
            {
                // The two extra strings are appended only when both are non-null, giving the
                // no-SIM message followed by " Or ", the operator name, a space and the slot hint.
                String slotHint = EliteConnect.getInstance().getContext().getResources().getString(StringResources.sim_insert_first_slot);
                String operatorName = AppContext.getInstance().getPreferences().getString("SimOperatorName");
                String message = EliteConnect.getInstance().getContext().getResources().getString(StringResources.nosimcardmessage);
                if(slotHint != null && operatorName != null)
                    message = message + " Or " + operatorName + " " + slotHint;
                EliteSession.eLog.error("StartupTaskConnection", message);
                // The screen waits run only when an activity is present; without one, the toast is
                // posted at once.
                if(null != EliteConnect.getInstance().getActivity())
                {
                    // Wait (at most 10 s each) until the splash screen is left and the dashboard is shown
                    for(long since = System.currentTimeMillis(); Class.forName(connectionManager.settings.getString("SplashActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                    for(long since = System.currentTimeMillis(); !Class.forName(connectionManager.settings.getString("DashboardActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                }
                // A Toast needs a Looper thread, so it is posted to the main looper instead of
                // being shown from this worker thread.
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, message));
                // WiFi is switched off only if it is on; otherwise the run ends once the toast is
                // posted.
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
                // ConnectionFinishedRunnable is what sets this flag back to true.
                connectionManager.settings.putBoolean("isDismissByThread", false);
                // Either flag lets the run go on. The notification flag is reset at once so it
                // counts for this run only, while ISON is left as it is.
                if(connectionManager.settings.getBoolean("ISCONNECTIONTHROUGHTNOTIFICATION") || connectionManager.settings.getBoolean("ISON"))
                {
                    connectionManager.settings.putBoolean("ISCONNECTIONTHROUGHTNOTIFICATION", false);
                    // The previous active connection is dropped before any new attempt.
                    StartupTaskConnection.activeConnection = null;
                    // WiFi is switched on and awaited only when it is off; a radio that is already
                    // on goes straight to loading the profile.
                    if(!connectionManager.wifiManager.isWifiEnabled())
                    {
                        EliteConnect.getInstance().setConnected(true);
                        connectionManager.wifiManager.setWifiEnabled(true);
                        // Waits (at most 10 s) until WiFi reports enabled.
                        for(long since = System.currentTimeMillis(); !connectionManager.wifiManager.isWifiEnabled() && NetworkUtil.pause(since););
                    }
                    String activeProfile = connectionManager.settings.getString("ACTIVEPROFILE");
                    if(activeProfile != "")
                    {
                        // The database is closed right after each query, so it may need reopening
                        // here; a null result goes to the add_connection branch.
                        if(!ConnectionDatabase.getInstance().isOpen())
                            ConnectionDatabase.getInstance().reopen();
                        connections = ConnectionDatabase.getInstance().getConnectionsForProfile(activeProfile);
                        ConnectionDatabase.getInstance().close();
                        if(connections != null)
                        {
                            List<ScanResult> scanResults = null;
                            // Wait (at most 5 s) for scan results when signal assistance is on
                            if(connectionManager.settings.getBoolean("ISSIGNALASSISTANCE"))
                                for(long end = System.currentTimeMillis() + 5000L; scanResults == null && System.currentTimeMillis() < end; scanResults = connectionManager.wifiManager.getScanResults());
                            // Connections are tried in list order. Each SSID is written to
                            // ACTIVECONNECTION first, and the messages below read it back from
                            // that setting.
                            for(int i = 0; i < connections.size(); i++)
                            {
                                PojoConnection pojoconnection = connections.get(i);
                                String ssid = pojoconnection.getSsid();
                                connectionManager.settings.putString("ACTIVECONNECTION", ssid);
                                if(scanResults != null)
                                {
                                    // Every scan entry with this SSID is checked, from the end of
                                    // the list. Any one weaker than the minimum ends the whole
                                    // run, not just this connection.
                                    for(int j = scanResults.size() - 1; j >= 0; j--)
                                        if(scanResults.get(j).SSID.equals(ssid))
                                        {
                                            // Minimum signal level in dBm derived from the required level
                                            int minLevel = -(100 - connectionManager.settings.getInt("REQUIREDSIGNALLEVEL"));
                                            // With REQUIREDSIGNALLEVEL 30, minLevel is -70, so an entry
                                            // at -75 dBm counts as too weak.
                                            if(scanResults.get(j).level < minLevel)
                                            {
                                                // WiFi is turned off and the method returns.
                                                connectionManager.wifiManager.setWifiEnabled(false);
                                                String signalLow = EliteConnect.getInstance().getContext().getResources().getString(StringResources.signal_strength_low);
                                                connectionManager.errorMessage = signalLow + " " + ssid;
                                                EliteSession.eLog.debug("StartupTaskConnection", connectionManager.errorMessage);
                                                connectionManager.notifyConnectionState(false);
                                                return;
                                            }
                                        }

                                }
                                // A connection marked out of range has that mark cleared before it
                                // is tried.
                                if(pojoconnection.isOutOfRange())
                                    pojoconnection.setOutOfRange(false);
                                // When WiFi is already connected, no attempt is made: success is
                                // reported with the current ACTIVECONNECTION once the splash
                                // screen is left. The loop still goes on unless ISCONNECTED is
                                // true.
                                if(connectionManager.isWifiConnected())
                                {
                                    if(null != EliteConnect.getInstance().getActivity())
                                    {
                                        for(long since = System.currentTimeMillis(); Class.forName(connectionManager.settings.getString("SplashActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                                    }
                                    String alreadyConnected = EliteConnect.getInstance().getContext().getResources().getString(StringResources.already_connected);
                                    connectionManager.errorMessage = alreadyConnected + " " + connectionManager.settings.getString("ACTIVECONNECTION");
                                    EliteSession.eLog.debug("StartupTaskConnection", connectionManager.errorMessage);
                                    connectionManager.notifyConnectionState(true);
                                } else
                                {
                                    // The connecting message is shown only while the static
                                    // enabled flag is set, and only after the splash screen is
                                    // left.
                                    if(StartupTaskConnection.enabled)
                                    {
                                        if(null != EliteConnect.getInstance().getActivity())
                                        {
                                            for(long since = System.currentTimeMillis(); Class.forName(connectionManager.settings.getString("SplashActivityName")).isInstance(EliteConnect.getInstance().getActivity()) && NetworkUtil.pause(since););
                                        }
                                        String connectionToWifi = EliteConnect.getInstance().getContext().getResources().getString(StringResources.connection_to_wifi);
                                        String connectingTo = EliteConnect.getInstance().getContext().getResources().getString(StringResources.connecting_to);
                                        if(connectionToWifi != null && connectingTo != null)
                                            AppUtils.showMessage("", connectingTo + " " + connectionManager.settings.getString("ACTIVECONNECTION"));
                                        else
                                            AppUtils.showMessage("", connectingTo + " " + connectionManager.settings.getString("ACTIVECONNECTION"));
                                    }
                                    // waitForAttempt() is called right after startConnection(), so
                                    // ISCONNECTED is checked only once both have returned.
                                    connectionManager.startConnection();
                                    connectionManager.waitForAttempt();
                                }
                                // A true ISCONNECTED stops the loop; otherwise the next connection
                                // is tried after a half-second pause.
                                if(connectionManager.settings.getBoolean("ISCONNECTED"))
                                    break;
                                try
                                {
                                    Thread.sleep(500L);
                                    continue;
                                }
                                catch(InterruptedException interruptedexception)
                                {
                                    // An interrupt during the pause is only logged, and the loop
                                    // moves on to the next connection.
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
                            // This branch and the add_profile branch only set errorMessage;
                            // neither calls notifyConnectionState.
                            connectionManager.errorMessage = EliteConnect.getInstance().getContext().getResources().getString(StringResources.add_connection);
                            EliteSession.eLog.error("StartupTaskConnection", "ConnectionList is null , " + connectionManager.errorMessage);
                        }
                    } else
                    {
                        connectionManager.errorMessage = EliteConnect.getInstance().getContext().getResources().getString(StringResources.add_profile);
                        EliteSession.eLog.error("StartupTaskConnection", "activeProfile not got from SharedPreferences " + connectionManager.errorMessage);
                    }
                } else
                {
                    // With neither flag set, the click_on_off_button string becomes the error and
                    // failure is reported.
                    connectionManager.errorMessage = EliteConnect.getInstance().getContext().getResources().getString(StringResources.click_on_off_button);
                    EliteSession.eLog.debug("StartupTaskConnection", connectionManager.errorMessage);
                    connectionManager.notifyConnectionState(false);
                }
            }
        }
        catch(Exception exception)
        {
            // Any exception, including a ClassNotFoundException from a bad activity-name setting,
            // is logged by its message and the run ends.
            EliteSession.eLog.error("StartupTaskConnection", exception.getMessage());
        }
        finally
        {
            // Every path hands back to the caller waiting in execute().
            connectionManager.signalReady();
        }
    }

    /**
     * Owns the settings, wifiManager, context and errorMessage that this task reads and writes;
     * ToastRunnable also reaches the context through this field.
     */
    final StartupTaskConnection connectionManager;
}
