/*
 * Static helpers used by the app's screens: AES encryption of strings, year lists, a five-minute
 * reminder alarm, notifications, progress dialogs and advertisement display. All methods share one
 * preference store taken from the application context when the class is first used. The alarm
 * methods also share the static pending intent, and they build matching broadcast intents so that
 * cancelling removes what scheduling set. Advertisements are shown only on one fixed Wi-Fi network
 * and only when the stored ad flag is "1", and saveAdvertisementData copies targeting values into
 * the same store.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;
import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import du.wifiuae.ae.Utility.ComplementryAlert;
import du.wifiuae.ae.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtility {

    /**
     * Overwritten by both alarm methods, so it holds the intent from the last schedule or cancel
     * call.
     */
    static PendingIntent pendingIntent;
    /**
     * Fetched once when the class initialises; every method reads and writes this same store.
     */
    private static final PreferenceStore preferences = AppContext.getInstance().getPreferences();
    private static boolean adLoaded = false;


    public static Typeface getPantonTypeface() {
        // A new Typeface is created from the asset on each call, and nothing here caches it.
        return Typeface.createFromAsset(AppContext.getInstance().getContext().getAssets(), "fonts/panton_regular.otf");
    }

    /**
     * @param str
     * @return String encrypt string using AES
     */
    public static String encrypt(String str) {
        String cString = null;
        try {

            // The key string's bytes, in the platform default charset, form the AES key. They must
            // be 16, 24 or 32 bytes long, or init throws and the method returns null.
            String AESSecretKey = AppContext.getConfig().getAESSECUREKEY();
            // Only the algorithm is named, so the cipher mode and padding are the provider's
            // defaults; decrypting this output needs the same defaults.
            Cipher c = Cipher.getInstance("AES");
            SecretKeySpec k = new SecretKeySpec(AESSecretKey.getBytes(), "AES");
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] encryptedData = c.doFinal(str.getBytes());
            BytesEncoder bytesEnc = new BytesEncoder();
            // BytesEncoder turns the ciphertext into text. Any failure above leaves cString null,
            // and callers get that null back.
            cString = bytesEnc.encode(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cString;
    }


    /**
     * @return list of consecutive years, starting with the current year
     */
    public static ArrayList<String> getYearsList(int lengthOfList) {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        ArrayList<String> yearList = new ArrayList<String>();
        // Example: lengthOfList 3 gives the current year and the two years after it, as strings in
        // ascending order. Zero or a negative length gives an empty list.
        for (int i = 0; i < lengthOfList; i++) {
            yearList.add(String.valueOf(year));
            year++;
        }
        EliteSession.eLog.debug("UaeUtility", "Years List - " + yearList);
        return yearList;
    }

    /**
     * @param activity set alarm at 5 minutes complimentary notification
     */
    public static void scheduleLogoutAlarm(Activity activity) {
        // Stored before the try, so the marker is set even if the alarm cannot be scheduled.
        preferences.putString("ISLOGOUTDO", "ISLOGOUTDO");
        try {
            EliteSession.eLog.debug("UaeUtility", "Set Five minute Timer for the notification");
            AlarmManager manager = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);

            Intent alarmIntent = new Intent(activity, ComplementryAlert.class);
            // Request code 144 and the receiver class match cancelLogoutAlarm, which rebuilds the
            // same intent to find this one.
            pendingIntent = PendingIntent.getBroadcast(activity, 144, alarmIntent, 0);

            // Elapsed-realtime time keeps counting while the device sleeps, and the wakeup type
            // wakes the device when the alarm is due. 5 * 60 * 1000L is 300000 ms after this call.
            // A second call before the alarm fires replaces the earlier alarm, because the pending
            // intent matches.
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + 5 * 60 * 1000L, pendingIntent);
        } catch (Exception e) {
            EliteSession.eLog.error("UaeUtility", e.getMessage());
        }
    }

    /**
     * @param progressDialog dismiss progress dialog
     */
    public static void dismissDialog(ProgressDialog progressDialog) {
        // Callers must pass a non-null dialog, which is dismissed directly.
        progressDialog.dismiss();
    }

    /**
     * @param context cancel the notification with the given id
     */
    public static void cancelNotification(Context context, int id) {
        try {
            EliteSession.eLog.debug("UaeUtility", "Nofication remove");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Any failure is logged and not rethrown.
            notificationManager.cancel(id);
        } catch (Exception e) {
            EliteSession.eLog.error("UaeUtility", e.getMessage());
        }
    }

    /**
     * @param context
     * @param progressDialog Updating progressDialog
     * @param title
     * @param message
     */
    public static void showProgressDialog(Context context, final ProgressDialog progressDialog, final String title, final String message, final boolean flag) {

        ((Activity) context).runOnUiThread(new ProgressDialogUpdater(progressDialog, title, message, flag));

    }

    /**
     * @param context
     * @param title
     * @param message
     * @param id      simple notification generate without sound
     */
    public static void showNotification(Context context, String title, String message, int id) {
        try {
            int logoResourceId = preferences.getInt("logo");
            int notificationLogoResourceId = preferences.getInt("Notification_logo");

            int notificationIconId;
            // The separate notification logo is used only when one is stored (non-zero) and the
            // device is at API level LOLLIPOP or later. Otherwise the app logo is used; for
            // example, a stored notification logo of 0 falls back to logo.
            if (notificationLogoResourceId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationIconId = notificationLogoResourceId;
            } else {
                notificationIconId = logoResourceId;
            }
            Intent intent = ExtendedIntentFactory.createIntent(context, SplashActivity.class);
            // Tapping the notification opens the splash screen and clears activities above it if
            // it is already in the stack. The message travels as an extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("notificationMessage", message);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), logoResourceId);
            // The id argument serves as the request code here. With FLAG_UPDATE_CURRENT, a later
            // call with the same id replaces the stored message extra.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context).setWhen(System.currentTimeMillis())
                    .setContentText(message).setContentTitle(preferences.getString("MENU_TITLE_PREF")).setSmallIcon(notificationIconId).setAutoCancel(true).setLargeIcon(largeIcon).setPriority(Notification.PRIORITY_MAX).setContentIntent(pendingIntent);

            // Big-text style lets the full message show when the notification is expanded. The
            // content title comes from the stored menu-title preference.
            Notification notification = new Notification.BigTextStyle(builder).bigText(message).build();

            // Posted under notification id 1 whatever id was passed, so each new notification
            // replaces the previous one, and cancelNotification with 1 removes it.
            notificationManager.notify(1, notification);
            EliteSession.eLog.debug("UaeUtility", "Notification for ---> " + message);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadAdvertisement(WebView webView, Activity activity, View.OnClickListener onClickListener, String screenParam) {
        String adData;
        // Ads load only on the matching Wi-Fi network and only when the stored adEnable value is
        // exactly "1". Otherwise a debug line is the only effect.
        if (isConnectedToAdWifi() && preferences.getString("adEnable").compareTo("1") == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Screen width and height are used only to size the full-screen ad.
            int screenWidth = display.getWidth();
            int screenheight = display.getHeight();
            try {
                EliteSession.eLog.debug("UaeUtility", "getting advertisement if available");
                // The three placements are checked independently, so one screen can show footer,
                // header and full-screen ads together. Example: screenParam HOME needs a mapping
                // under HOME_SCREENFOOTER whose location is FOOTER.
                if (EliteConnect.getInstance().getAdMappings() != null) {
                    if (EliteConnect.getInstance().getAdMappings().size() > 0) {
                        if (EliteConnect.getInstance().getAdMappings().containsKey(screenParam + "_SCREENFOOTER")) {
                            if (EliteConnect.getInstance().getAdMappings().get(screenParam + "_SCREENFOOTER").getScreenLocation().compareTo("FOOTER") == 0) {
                                WebView web = (WebView) activity.findViewById(R.id.webview_footer);
                                // A layout without the footer WebView only logs, and that
                                // placement is skipped.
                                if (web != null) {
                                    web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                    web.setVisibility(View.VISIBLE);
                                    adData = AdViewHelper.getAdHtml(screenParam + "_SCREENFOOTER");
                                    AdViewHelper.showAd(web, screenParam, adData, activity, onClickListener);
                                } else {
                                    EliteSession.eLog.debug("UaeUtility", "footer component not declared in layout");
                                }
                            }
                        }
                        if (EliteConnect.getInstance().getAdMappings().containsKey(screenParam + "_SCREENHEADER")) {
                            if (EliteConnect.getInstance().getAdMappings().get(screenParam + "_SCREENHEADER").getScreenLocation().compareTo("HEADER") == 0) {
                                WebView web = (WebView) activity.findViewById(R.id.webview_header);
                                if (web != null) {
                                    web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                    web.setVisibility(View.VISIBLE);
                                    adData = AdViewHelper.getAdHtml(screenParam + "_SCREENHEADER");
                                    // The header ad gets an empty screen name, while the footer ad
                                    // gets screenParam.
                                    AdViewHelper.showAd(web, "", adData, activity, onClickListener);
                                } else {
                                    EliteSession.eLog.debug("UaeUtility", "header component not declared in layout");
                                }
                            }
                        }
                        if (EliteConnect.getInstance().getAdMappings().containsKey(screenParam + "_SCREENFULLSCREEN")) {
                            if (EliteConnect.getInstance().getAdMappings().get(screenParam + "_SCREENFULLSCREEN").getScreenLocation().compareTo("FULLSCREEN") == 0) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

                                // The full-screen ad is a new WebView with JavaScript enabled,
                                // sized to the whole display and placed inside an alert dialog.
                                WebView fullScreenWebView = new WebView(activity);

                                fullScreenWebView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenheight));
                                fullScreenWebView.getSettings().setJavaScriptEnabled(true);
                                adData = AdViewHelper.getAdHtml(screenParam + "_SCREENFULLSCREEN");
                                fullScreenWebView.loadDataWithBaseURL(null, adData, "text/html", "utf-8", null);

                                fullScreenWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                // Keeps link clicks inside this WebView instead of leaving the
                                // dialog.
                                fullScreenWebView.setWebViewClient(new SameViewWebClient());
                                alertDialog.setView(fullScreenWebView);
                                // The dialog's only button, Close, dismisses it.
                                alertDialog.setNegativeButton("Close", new DismissClickListener());
                                alertDialog.show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in one placement stops the placements after it, and the error is only
                // logged.
                EliteSession.eLog.error("UaeUtility", " Error in whilte getting advertisement " + e.getMessage());
            }
        } else {
            EliteSession.eLog.debug("UaeUtility", "Internet not available or Advertisement Disable while loading ads for " + screenParam);
        }

    }

    public static void saveAdvertisementData(JSONObject advertisementJSONObject) throws JSONException {
        EliteSession.eLog.debug("UaeUtility", "Set data sharePreference for Advertisement");

        // Each of the four fields is looked up under a key name read from the config properties
        // and is copied only when present. An absent key keeps the value stored earlier, so the
        // value logged after each step may come from a previous call.
        if (advertisementJSONObject.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM1"))) {
            preferences.putString("ADVERTISEMENT_AGERANGE", advertisementJSONObject.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM1")));
        }
        EliteSession.eLog.debug("UaeUtility", "ADVERTISEMENT_AGERANGE=" + preferences.getString("ADVERTISEMENT_AGERANGE"));
        //Set value of gender
        if (advertisementJSONObject.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM2"))) {
            preferences.putString("ADVERTISEMENT_GENDER", advertisementJSONObject.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM2")));
        }
        EliteSession.eLog.debug("UaeUtility", "ADVERTISEMENT_GENDER=" + preferences.getString("ADVERTISEMENT_GENDER"));
        //Set Value of country
        if (advertisementJSONObject.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM3"))) {
            preferences.putString("ADVERTISEMENT_COUNTRY", advertisementJSONObject.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM3")));
        }
        EliteSession.eLog.debug("UaeUtility", "ADVERTISEMENT_COUNTRY=" + preferences.getString("ADVERTISEMENT_COUNTRY"));
        //Set value of live in
        if (advertisementJSONObject.has(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM4"))) {
            preferences.putString("ADVERTISEMENT_LIVEIN", advertisementJSONObject.getString(ElitePropertiesUtil.getInstance().getConfigProperty("KEY_PARAM4")));
        }
        EliteSession.eLog.debug("UaeUtility", "ADVERTISEMENT_LIVEIN=" + preferences.getString("ADVERTISEMENT_LIVEIN"));

    }

    /**
     * @return return current time in milli
     */
    public static String currentTimestamp() {
        // Milliseconds since the epoch, as a decimal string.
        return "" + new Date().getTime();

    }

    /**
     * @param activity cancel alarm at 5 minutes complimentary notification
     */

    public static void cancelLogoutAlarm(Activity activity) {

        try {
            EliteSession.eLog.debug("UaeUtility", "Cancel Five minute Timer of Notification");
            AlarmManager manager = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);

            Intent alarmIntent = new Intent(activity, ComplementryAlert.class);
            // Uses the same receiver and request code 144 as scheduleLogoutAlarm, so this pending
            // intent matches the scheduled one.
            pendingIntent = PendingIntent.getBroadcast(activity, 144, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.cancel();
            // The pending intent itself is cancelled, and the alarm is also removed from
            // AlarmManager.
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            EliteSession.eLog.error("UaeUtility", e.getMessage());
        }

    }


    public static boolean isConnectedToAdWifi() {

        WifiManager wifiMan = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null && wifiMan.getConnectionInfo() != null) {
            EliteSession.eLog.debug("UaeUtility", " Connected with " + wifiMan.getConnectionInfo().getSSID());
            if (wifiMan.getConnectionInfo().getSSID() != null) {
                // The SSID may be reported with or without surrounding double quotes, so both
                // forms of the fixed network name are accepted.
                if (wifiMan.getConnectionInfo().getSSID().compareTo("@WiFi UAE") == 0 || wifiMan.getConnectionInfo().getSSID().compareTo("\"@WiFi UAE\"") == 0) {
                    return true;
                }
            }
        }

        // No Wi-Fi service, no connection info, a null SSID or any other network all give false.
        return false;
    }

}
