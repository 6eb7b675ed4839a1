/*
 * Launch screen that cancels notifications 143 and 144 and seeds shared preferences such as the
 * power button flag, logger mode, menu title, sender id, activity class names, logos and
 * state-change action. It then applies the saved locale to EliteConnect and shows the splash
 * layout. Last, it loads ad mappings from ConnectionDatabase into EliteConnect and starts a
 * SplashSessionTask on a new background thread.
 */
package du.wifiuae.ae.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;

import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.ConnectionDatabase;
import unnamed.FeatureFlags;
import unnamed.PreferenceStore;
import unnamed.SplashSessionTask;

/**
 * {@link SplashActivity} use for Splash Screen of the Application.
 */
public class SplashActivity extends Activity {

    private final String logTag = "SplashActivity";
    private PreferenceStore appPrefs = AppContext.getInstance().getPreferences();
    private String pendingData;
    private Context activityContext;
    private Uri launchUri = null;

    /**
     * Activity Called Create Method.
     *
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        EliteSession.eLog.debug(logTag, "splash screen invoked");
        super.onCreate(savedInstanceState);
        activityContext = this;
        AppUtility.cancelNotification(this, 143);
        AppUtility.cancelNotification(this, 144);
        appPrefs.putBoolean("POWER_BUTTON", FeatureFlags.ENABLED);
        appPrefs.putString("loggerMode", "DEVELOPMENT_MODE");
        appPrefs.putString("MENU_TITLE_PREF", getResources().getString(R.string.app_name));
        appPrefs.putString("GOOGLE_SENDER_ID", getResources().getString(R.string.google_project_number));
        // StateChangeReceiver resolves this name with Class.forName to launch it when Wi-Fi is
        // enabled, so it must be a fully qualified class name.
        appPrefs.putString("DashboardActivityName", "du.wifiuae.ae.activity.SplashActivity");
        appPrefs.putBoolean("ISON", true);
        appPrefs.putString("SplashActivityName", "du.wifiuae.ae.activity.SplashActivity");
        appPrefs.putInt("logo", R.drawable.ic_launcher);
        appPrefs.putInt("Notification_logo", R.drawable.logo);
        appPrefs.putString("STATE_CHANGE_RECEIVER_ACTION", "du.wifiuae.ae.ElitelibUtility.STATE_CHANGED");

        /** Apply the saved locale to the connection library */

        String languageLocale = AppContext.getInstance().getPreferences().getString("LOCALE_KEY");
        // Only the exact, case-sensitive values English or Arabic change the locale; null or any
        // other value leaves EliteConnect's locale as it was.
        if (languageLocale != null && languageLocale.compareTo("English") == 0) {
            EliteConnect.getInstance().setLocale("English");
        } else if (languageLocale != null && languageLocale.compareTo("Arabic") == 0) {
            EliteConnect.getInstance().setLocale("Arabic");
        }

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splah_screen_layout);
        Intent intent = getIntent();
        launchUri = intent.getData();
        if (launchUri != null && !launchUri.getPathSegments().isEmpty()) {
            // Only a data URI with a path shows its first segment.
            Toast.makeText(this, launchUri.getPathSegments().get(0), Toast.LENGTH_LONG).show();
        }
        // The database is reopened for the read and closed after it; any exception is only logged,
        // and the splash carries on without ad mappings.
        try {
            ConnectionDatabase.getInstance().reopen();
            EliteConnect.getInstance().setAdMappings(ConnectionDatabase
                    .getInstance().getAdMappings());
            ConnectionDatabase.getInstance().close();
        } catch (Exception ex) {
            EliteSession.eLog.debug(logTag,"Error loadin ad map" + ex.getMessage());
        }
        // Session work runs off the main thread, and the task is handed this activity.
        new Thread(new SplashSessionTask(this)).start();
    }
}
