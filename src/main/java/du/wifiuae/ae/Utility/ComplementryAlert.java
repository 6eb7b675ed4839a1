/*
 * Broadcast receiver that, when triggered, posts a notification with the app name and the
 * app_recom text as notification ID 144, but only while the stored ISLOGOUTDO preference holds a
 * non-empty value.
 */
package du.wifiuae.ae.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;

import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.PreferenceStore;

public class ComplementryAlert extends BroadcastReceiver {

    private final String logTag = "ComplementryAlert";
    private PreferenceStore appPrefs = AppContext.getInstance().getPreferences();

    @Override
    public void onReceive(Context context, Intent intent) {
        EliteSession.eLog.debug(logTag,"Call ComplementryAlert");
        // An empty ISLOGOUTDO posts nothing; ID 144 is the same one SplashActivity cancels at
        // launch.
        if (!appPrefs.getString("ISLOGOUTDO").equalsIgnoreCase("")) {
            AppUtility.showNotification(context,
                    context.getString(R.string.app_name),
                    context.getString(R.string.app_recom),
                    144);
        }
    }
}
