package unnamed;

import android.content.res.Configuration;

import com.elitecorelib.core.EliteSession;
import com.elitecorelib.core.pojo.PojoSubscriber;
import com.welnolio.easyconnect.database.pojo.PojoConfigModel;
import com.welnolio.easyconnect.database.pojo.PojoProfile;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.welnolio.easyconnect.database.pojo.PojoWiFiConnections;
import com.welnolio.easyconnect.database.pojo.PojoWiFiProfiles;
import com.welnolio.wifi.pojo.PojoConnection;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared calls of the app's screens, receivers and services: the subscriber and configuration
 * records of the monetization server, the stored Wi-Fi profiles, push message texts, and the
 * connection engine's shared state.
 */
public class AppUtils {

	/** True while a reconnect check (scheduleRetry) is pending; a new connection or reset() clears it. */
	public static boolean retryScheduled;

	/** The progress dialog the connection engine shows on the current screen, or null. */
	private static android.app.ProgressDialog engineDialog;

	/** Signal icons by level (0 weakest), open and locked. */
	private static final int[][] SIGNAL_IMAGES = {
			{ du.wifiuae.ae.R.drawable.wifi_signal_0, du.wifiuae.ae.R.drawable.wifi_signal_1, du.wifiuae.ae.R.drawable.wifi_signal_2, du.wifiuae.ae.R.drawable.wifi_signal_3 },
			{ du.wifiuae.ae.R.drawable.wifi_signal_lock_0, du.wifiuae.ae.R.drawable.wifi_signal_lock_1, du.wifiuae.ae.R.drawable.wifi_signal_lock_2, du.wifiuae.ae.R.drawable.wifi_signal_lock_3 } };

	/** Makes sure the app's session (context, Wi-Fi manager, settings) is set when a broadcast starts the app. */
	public static void init(android.content.Context context) {
		// The application context is kept, so the session does not hold on to a receiver's or
		// screen's context.
		android.content.Context app = context.getApplicationContext();
		// Only filled when unset, so a session the app already started is kept as it is.
		if (com.welnolio.easyconnect.EliteConnect.getInstance().getContext() == null) {
			com.welnolio.easyconnect.EliteConnect.getInstance().setContext(app);
			com.welnolio.easyconnect.EliteConnect.getInstance().setWifiManager((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE));
		}
		// Checked apart from EliteConnect: either session may be set without the other.
		if (AppContext.getInstance().getContext() == null)
			EliteSession.setEliteConnectSession(app);
	}

	/** After a lost connection, checks the internet again in the given seconds (InternetCheckTask). */
	public static void scheduleRetry(int seconds) {
		retryScheduled = true;
		// A daemon timer: its thread does not hold up the process exit. The task gets the timer.
		java.util.Timer timer = new java.util.Timer(true);
		// Computed in long: 30 seconds gives 30000 ms, with no int overflow for large values.
		timer.schedule(new InternetCheckTask(timer), seconds * 1000L);
		EliteSession.eLog.debug("Utility", "internet check scheduled in " + seconds + " s");
	}

	/** Wi-Fi connected: a later loss may schedule a new reconnect check. */
	public static void onConnected() {
		retryScheduled = false;
		EliteSession.eLog.debug("Utility", "Wi-Fi connected");
	}

	/** Wi-Fi dropped while an app screen is in front: closes the engine's progress dialog and tells the user. */
	public static void onDisconnected() {
		dismissProgressDialog();
		showMessage("", AppContext.getInstance().getContext().getString(du.wifiuae.ae.R.string.wifi_disconnected));
	}

	/** A connection run ended: closes the engine's progress dialog and clears the reconnect flag. */
	public static void reset() {
		// The dismiss is posted, so the dialog closes a moment after the flag is already cleared.
		dismissProgressDialog();
		retryScheduled = false;
	}

	/** The signal icon of a network from its signal in dBm (four levels), locked when it is secured. */
	public static int getSignalLevelImage(boolean secured, int dBm) {
		// The level index must stay within 0..3, the four icons of a row; row 1 is the locked set.
		return SIGNAL_IMAGES[secured ? 1 : 0][NetworkUtil.getSignalLevel(dBm, 4)];
	}

	/** Shows the message in the given dialog, from any thread; a toast where the dialog cannot be shown. */
	public static void showMessage(final String message, final android.app.ProgressDialog dialog) {
		// Posted to the main looper, since a dialog may be touched only on the UI thread.
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
			try {
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.show();
			} catch (Exception e) {
				android.widget.Toast.makeText(AppContext.getInstance().getContext(), message, android.widget.Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Shows a message (after its title, when there is one) as a toast, from any thread. */
	public static void showMessage(final String title, final String message) {
		// A null or empty title gives the bare message; ("Error", "No network") shows "Error: No
		// network".
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> android.widget.Toast.makeText(AppContext.getInstance().getContext(),
				title == null || title.length() == 0 ? message : title + ": " + message, android.widget.Toast.LENGTH_LONG).show());
	}

	/** Shows the engine's progress dialog on the current screen, from any thread; nothing without a screen. */
	public static void showProgressDialog(final String title, final String message) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
			android.app.Activity activity = com.welnolio.easyconnect.EliteConnect.getInstance().getActivity();
			// A finishing screen cannot host a new dialog.
			if (activity == null || activity.isFinishing())
				return;
			// There is only one engine dialog: the earlier one is closed before it is replaced, so
			// it cannot stay open with no reference left.
			if (engineDialog != null && engineDialog.isShowing())
				engineDialog.dismiss();
			// The two trues make the dialog indeterminate and cancelable.
			engineDialog = android.app.ProgressDialog.show(activity, title, message, true, true);
		});
	}

	/** Closes the engine's progress dialog, from any thread. */
	public static void dismissProgressDialog() {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
			try {
				if (engineDialog != null && engineDialog.isShowing())
					engineDialog.dismiss();
			} catch (Exception e) {
				EliteSession.eLog.error("Utility", e.getMessage());
			}
			// Cleared even when dismiss failed, so the next show starts fresh.
			engineDialog = null;
		});
	}

	/** The device's last known position, kept by BackgroundLocationService; null before the first fix. */
	public static com.google.android.gms.maps.model.LatLng location;

	/** The raw reply of the reverse geocode lookup made before registration. */
	public static String locationResponse;

	/**
	 * Schedules the repeating alarm that starts BackgroundLocationService every LOCATIONCALLINTERVAL
	 * minutes (configuration), the timed location call a server asks for with nfCallBackMode 1.
	 */
	public static void refresh(android.app.Activity activity) {
		// Minutes to ms: LOCATIONCALLINTERVAL 15 gives 900000 ms. An empty or non-numeric setting
		// throws NumberFormatException here, before any alarm is set.
		long interval = 60000L * Long.parseLong(AppContext.getConfig().get("LOCATIONCALLINTERVAL").trim());
		// Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent, so a new call replaces
		// the earlier alarm instead of adding one. The first run is one interval from now;
		// inexact, so the system may shift it.
		android.app.PendingIntent pendingIntent = android.app.PendingIntent.getService(activity, 0, new android.content.Intent(
				activity, com.welnolio.easyconnect.location.BackgroundLocationService.class), android.app.PendingIntent.FLAG_UPDATE_CURRENT);
		((android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE)).setInexactRepeating(
				android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP, android.os.SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
		EliteSession.eLog.debug("Utility", "Location service call scheduled every " + interval + " ms");
	}

	/**
	 * Fills the subscriber record with this device's facts (IMEI, IMSI, operators, maker, model,
	 * OS, push id), the chosen language, the current location and its reverse-geocoded address.
	 */
	public static PojoSubscriberData prepareSubscriber(PojoSubscriberData subscriber) {
		PreferenceStore store = AppContext.getInstance().getPreferences();
		PojoSubscriber device = new PojoSubscriber();
		try {
			// A failure leaves the device record partly filled; the fields below then copy
			// whatever nulls it holds.
			ElitelibUtility.fillSubscriberInfo(device, AppContext.getInstance().getContext());
		} catch (Exception e) {
			EliteSession.eLog.error("Utility", "Device information incomplete " + e.getMessage());
		}
		subscriber.setImei(device.getImei());
		subscriber.setImsi(device.getImsi());
		// The IMSI is stored only when read; a null does not wipe one stored earlier.
		if (device.getImsi() != null)
			store.putString("imsi", device.getImsi());
		subscriber.setSimOperator(device.getSimOperator());
		subscriber.setNetworkOperator(device.getNetworkOperator());
		subscriber.setBrand(device.getBrand());
		subscriber.setManufacturer(device.getManufacturer());
		subscriber.setModel(device.getModel());
		subscriber.setOperatingSystem(device.getOperatingSystem());
		subscriber.setRegisteredDeviceId(device.getRegisteredDeviceId());
		subscriber.setLanguage(store.getString("ADVERTISEMENT_LANGUAGE"));
		if (location != null)
			subscriber.setLocation(location.latitude + "," + location.longitude);
		if (locationResponse != null) {
			try {
				// Only the first address is used. Only JSONException is caught; any other
				// exception from parsing goes to the caller.
				List<android.location.Address> addresses = new GeocodeJsonParser().parseAddresses(locationResponse);
				if (addresses.size() > 0) {
					android.location.Address address = addresses.get(0);
					subscriber.setGeoAddress(address.getAddressLine(0));
					// A null part leaves the subscriber's existing value in place.
					if (address.getLocality() != null)
						subscriber.setCity(address.getLocality());
					if (address.getAdminArea() != null)
						subscriber.setState(address.getAdminArea());
					if (address.getCountryName() != null)
						subscriber.setCountry(address.getCountryName());
					// Only digits, optionally with a decimal part, become a number: "01234" gives
					// 1234.0, losing the leading zero; codes with letters or spaces are skipped.
					if (address.getPostalCode() != null && address.getPostalCode().matches("[0-9]+(\\.[0-9]+)?"))
						subscriber.setPostalCode(Double.parseDouble(address.getPostalCode()));
				}
			} catch (JSONException e) {
				EliteSession.eLog.error("Utility", "Address of the location not read " + e.getMessage());
			}
		}
		return subscriber;
	}

	/**
	 * Stores each setting of the registration reply under its own name in the preferences.
	 */
	public static void saveConfigData(PojoConfigModel config) {
		PreferenceStore store = AppContext.getInstance().getPreferences();
		// Each top-level key of the reply becomes one preference; nested values are stored as
		// their JSON text.
		JSONObject settings = ElitelibUtility.toJsonObject(config);
		Iterator<String> keys = settings.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Existing keys are overwritten; keys absent from this reply keep their old values.
			store.putString(key, settings.optString(key));
		}
		EliteSession.eLog.debug("Utility", "Configuration saved " + settings.names());
	}

	/**
	 * Stores a Wi-Fi profile of the server (replacing an earlier one of that name and its
	 * relations) and makes it the active profile.
	 */
	public static void saveWifiProfile(PojoWiFiProfiles wifiProfile) {
		String name = wifiProfile.getAndroidSettingName();
		PojoProfile profile = new PojoProfile();
		profile.setName(name);
		profile.setDefault(false);
		profile.setActive(true);
		ConnectionDatabase database = ConnectionDatabase.getInstance();
		// The database is reopened before any row work and closed at the end.
		database.reopen();
		// The old profile and its relations go first, so a repeated name leaves one profile row;
		// connection rows are not touched here.
		database.deleteRows("profile", new String[] { "name" }, new String[] { name });
		database.deleteRows("relation", new String[] { "profileName" }, new String[] { name });
		database.insertProfile(profile);
		database.close();
		AppContext.getInstance().getPreferences().putString("ACTIVEPROFILE", name);
	}

	/**
	 * Stores the networks of a Wi-Fi profile as connections related to it; the first becomes the
	 * active connection.
	 */
	public static void saveWifiConnections(String profileName, List<PojoWiFiConnections> wifiConnections) {
		ConnectionDatabase database = ConnectionDatabase.getInstance();
		database.reopen();
		// An empty list stores nothing and keeps the stored ACTIVECONNECTION.
		for (PojoWiFiConnections wifiConnection : wifiConnections) {
			PojoConnection connection = new PojoConnection();
			connection.setSsid(wifiConnection.getSsidName());
			connection.setSecurity(wifiConnection.getSecurity());
			connection.setEncryptionMethod(wifiConnection.getEncryptionMethod());
			connection.setAuthenticationMethod(wifiConnection.getAuthenticationMethod());
			connection.setPhase2Authentication(wifiConnection.getPhase2Authentication());
			connection.setIdentity(wifiConnection.getIdentity());
			connection.setPassword(wifiConnection.getPassword());
			// Every stored connection is flagged active; the chosen one is marked by the
			// ACTIVECONNECTION preference below.
			connection.setActive(true);
			// Delete, then insert, by SSID: an SSID already stored, even under another profile,
			// takes the settings of this list.
			database.deleteRows("connection", new String[] { "ssid" }, new String[] { connection.getSsid() });
			database.insertConnection(connection);
			database.insertRelation(profileName, connection.getSsid());
		}
		database.close();
		if (!wifiConnections.isEmpty())
			AppContext.getInstance().getPreferences().putString("ACTIVECONNECTION", wifiConnections.get(0).getSsidName());
	}

	/**
	 * "TABLET" on a large or extra-large screen, else "MOBILE": the device category of the ad
	 * requests.
	 */
	public static String getDeviceCategory() {
		// The mask keeps just the size bits; since SMALL < NORMAL < LARGE < XLARGE, >= LARGE takes
		// both large sizes, and UNDEFINED (0) counts as MOBILE.
		int size = AppContext.getInstance().getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "TABLET" : "MOBILE";
	}

	/** Splits a push text into its messages, one per line; blank lines and a null text give none. */
	public static List<String> splitMessages(String message) {
		List<String> messages = new java.util.ArrayList<String>();
		if (message != null) {
			// Splits on \n or \r\n; a lone \r stays in the line. Blank lines are dropped; kept
			// lines are not trimmed.
			for (String line : message.split("\r?\n")) {
				if (line.trim().length() > 0) {
					messages.add(line);
				}
			}
		}
		return messages;
	}

	/** Encodes a push text (URL form, UTF-8) so that decodeMessage gives it back unchanged. */
	public static String encodeMessage(String message) {
		try {
			// Spaces become "+" and decode turns them back. A null message throws
			// NullPointerException.
			return java.net.URLEncoder.encode(message, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a required charset on every Java platform, so this branch is not reached.
			return message;
		}
	}

	/** Decodes a text made by encodeMessage; null when the text cannot be decoded. */
	public static String decodeMessage(String message) {
		try {
			// A malformed % sequence or a null text throws; both are caught, so callers must
			// handle a null result.
			return java.net.URLDecoder.decode(message, "UTF-8");
		} catch (Exception e) {
			EliteSession.eLog.error("Utility", "Message not decoded: " + e.getMessage());
			return null;
		}
	}

	/** Asks ANDSFPullPolicyReceiver to pull the ANDSF policy now. */
	public static void updatePolicy(android.content.Context context) {
		// An explicit intent: only that receiver gets it.
		context.sendBroadcast(new android.content.Intent(context, com.welnolio.easyconnect.task.receiver.ANDSFPullPolicyReceiver.class));
	}

	/** Marks the hotspot list as synced and redraws the map screen, when it is showing, from the stored rows. */
	public static void reloadLocations() {
		// Set even when no map screen is showing.
		AppContext.getInstance().getPreferences().putBoolean("HOTSPOT_SYNC_STATUS", true);
		final android.app.Activity activity = com.welnolio.easyconnect.EliteConnect.getInstance().getActivity();
		// Redraws only when the map screen is in front and its map is ready.
		if (activity instanceof du.wifiuae.ae.activity.menu.GoogelMapActivity
				&& du.wifiuae.ae.activity.menu.GoogelMapActivity.getMap((du.wifiuae.ae.activity.menu.GoogelMapActivity) activity) != null) {
			// syncData calls this from a worker thread, so drawing is moved to the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					du.wifiuae.ae.activity.menu.GoogelMapActivity.redrawMarkers((du.wifiuae.ae.activity.menu.GoogelMapActivity) activity);
				}
			});
		}
	}

	/**
	 * The periodic data sync (SyncDataService): replaces the hotspot locations with the syncLocation
	 * reply of the monetization server, then stores when the next sync is due (setting
	 * SYNCDATAINTERVAL, in minutes). Runs on a worker thread.
	 */
	public static void syncData() {
		PreferenceStore prefs = AppContext.getInstance().getPreferences();
		try {
			JSONObject request = new JSONObject();
			request.put("SecretKey", prefs.getString("SecretKey"));
			request.put("operatingSystem", "ANDROID");
			request.put("userIdentity", prefs.getString("userIdentity"));
			// get() blocks until the POST finishes, so syncData must not run on the main thread. A
			// null reply makes Gson return null, which the check below covers.
			String response = (String) new ConnectionManagerTask(null, 3).execute(request.toString(),
					AppContext.getConfig().getSERVERHOSTMONETIZATION() + "syncLocation").get();
			com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation reply = new com.google.gson.Gson().fromJson(response,
					com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation.class);
			// Rows are replaced only on code 1 with at least one location; an empty list or an
			// error reply keeps the stored hotspots.
			if (reply != null && reply.getResponseCode() == 1 && reply.getResponseData() != null && reply.getResponseData().size() > 0) {
				ConnectionDatabase database = ConnectionDatabase.getInstance();
				database.reopen();
				// A full replacement: the server's list is the whole set.
				database.clearTable("location");
				for (com.welnolio.easyconnect.database.pojo.PojoLocation l : reply.getResponseData()) {
					database.insertLocation(l.getLocationId(), l.getLocationName(), l.getLatitude(), l.getLongitude(), l.getRadius(),
							l.getCategory(), l.getLocationDescription(), l.getZoneId(), l.getParam1(), l.getParam2());
				}
				database.close();
				reloadLocations();
			}
		} catch (Exception e) {
			EliteSession.eLog.error("Utility", "Data sync failed: " + e.getMessage());
		}
		// Runs even when the sync failed, so a failing server is tried again at the next interval
		// rather than at once.
		try {
			// SYNCDATAINTERVAL 60 gives now + 3600000 ms. The value is not trimmed, so " 60"
			// fails; a missing or non-numeric setting keeps the old due time.
			prefs.putLong("next_syncIntervalTime",
					System.currentTimeMillis() + 60000L * Long.parseLong(AppContext.getConfig().get("SYNCDATAINTERVAL")));
		} catch (NumberFormatException e) {
			EliteSession.eLog.error("Utility", "SYNCDATAINTERVAL is not a number");
		}
	}

	/** The ANDSF policy server's address (setting ANDSFSERVERURL), or null when it is no http(s) address. */
	public static String getServer(android.content.Context context) {
		String server = AppContext.getConfig().get("ANDSFSERVERURL");
		return android.webkit.URLUtil.isNetworkUrl(server) ? server : null;
	}

	/** Forgets the captive-portal session after a logout: the probe address and the portal's parameters. */
	public static void clearSession() {
		RedirectParams.url = null;
		// A new empty map rather than null.
		RedirectParams.params = new java.util.HashMap<String, String>();
	}

	/** The reconnect check (InternetCheckTask) reached the internet again: a later loss may schedule a new check. */
	public static void onInternetAvailable() {
		EliteSession.eLog.debug("Utility", "internet connection is back");
		retryScheduled = false;
	}

	/** True once an ad page shown with a progress dialog has finished loading (AdWebViewClient). */
	public static boolean pageFinished;

	/**
	 * An ad could not be opened offline: a notification asks the user to join networkName (the
	 * ad's "n" parameter); tapping it opens url.
	 */
	public static void showNetworkAlert(String networkName, String url) {
		android.content.Context context = AppContext.getInstance().getContext();
		// A null or empty name falls back to the app name.
		String network = networkName == null || networkName.length() == 0 ? context.getString(du.wifiuae.ae.R.string.app_name) : networkName;
		android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Android 12 and later require a PendingIntent to state its mutability, hence
		// FLAG_IMMUTABLE. url must not be null, or Uri.parse throws.
		android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
				.setSmallIcon(du.wifiuae.ae.R.drawable.ic_launcher).setContentTitle(network).setAutoCancel(true)
				.setContentText(context.getString(du.wifiuae.ae.R.string.network_alert, network))
				.setContentIntent(android.app.PendingIntent.getActivity(context, 0, new android.content.Intent(android.content.Intent.ACTION_VIEW,
						android.net.Uri.parse(url)).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
						android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
		// Notification channels exist from Android 8 (O) on; creating an existing channel id again
		// does not add a second channel.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new android.app.NotificationChannel("ads", context.getString(du.wifiuae.ae.R.string.deals), android.app.NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("ads");
		}
		// The url's hash is the id, so a second alert for the same url replaces the first; two
		// urls with equal hashes also replace each other.
		manager.notify(url.hashCode(), builder.build());
	}
}
