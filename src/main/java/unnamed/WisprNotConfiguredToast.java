/*
 * Shows the wisprnotconfigured string as a short toast. The toast uses the connection manager's
 * context, while the string comes from the shared app context's resources.
 */
package unnamed;

import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;

class WisprNotConfiguredToast
    implements Runnable
{

    WisprNotConfiguredToast(StartupTaskConnection connectionManager)
    {
        this.connectionManager = connectionManager;
    }

    public void run()
    {
        Toast.makeText(connectionManager.context, EliteConnect.getInstance().getContext().getResources().getString(StringResources.wisprnotconfigured), Toast.LENGTH_SHORT).show();
    }

    final StartupTaskConnection connectionManager;
}
