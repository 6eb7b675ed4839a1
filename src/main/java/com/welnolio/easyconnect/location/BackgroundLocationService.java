package com.welnolio.easyconnect.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import com.elitecorelib.core.EliteSession;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import du.wifiuae.ae.R;
import unnamed.AppContext;
import unnamed.AppUtility;
import unnamed.AppUtils;
import unnamed.LocationBinder;
import unnamed.LocationNotifier;
import unnamed.PreferenceStore;

/**
 * Keeps the device's current position in AppUtils.location, where the map, the nearby deals and the
 * policy pull read it. While location tracking is not disabled (TRACK_LOCATION), each start sends
 * the next known position to the server's sendNotificationByLocation service, and a reply with a
 * message becomes a notification. Started by the map screen and by the alarm of AppUtils.refresh;
 * it stops at its next start or position once stopRequested is set.
 */
public class BackgroundLocationService extends Service implements LocationListener {

	/**
	 * Static, so one flag is shared by every start and by a recreated service in the same process;
	 * nothing here sets it back to false.
	 */
	public static boolean stopRequested = false;

	private final String logTag = "BackgroundLocationService";
	/**
	 * Read when the service object is built, so AppContext must already hold its preferences by
	 * then.
	 */
	private final PreferenceStore preferences = AppContext.getInstance().getPreferences();
	private LocationManager locationManager;
	/** Set by each start: the next position is sent to the server. */
	private boolean reportPending = false;

	@Override
	public IBinder onBind(Intent intent) {
		return new LocationBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Checked first so a stopped service registers no listeners; START_NOT_STICKY keeps the
		// system from restarting it.
		if (stopRequested) {
			stopSelf();
			return START_NOT_STICKY;
		}
		reportPending = true;
		Location latest = null;
		try {
			// Listeners are registered once per service instance; later starts only reread the
			// last known positions.
			if (locationManager == null) {
				locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				for (String provider : locationManager.getProviders(true)) {
					// At most one update per 60 s and per 50 m on each enabled provider, delivered
					// on the main thread.
					locationManager.requestLocationUpdates(provider, 60000L, 50f, this, Looper.getMainLooper());
				}
			}
			for (String provider : locationManager.getProviders(true)) {
				Location known = locationManager.getLastKnownLocation(provider);
				// Keeps the newest fix by timestamp across providers; a provider with no fix is
				// skipped.
				if (known != null && (latest == null || known.getTime() > latest.getTime())) {
					latest = known;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the service keeps running but has no position to report.
			EliteSession.eLog.error(logTag, "Location permission missing " + e.getMessage());
		}
		if (latest != null) {
			onLocationChanged(latest);
		}
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (stopRequested) {
			stopSelf();
			return;
		}
		// The position is stored on every fix, even when nothing is sent.
		AppUtils.location = new LatLng(location.getLatitude(), location.getLongitude());
		EliteSession.eLog.debug(logTag, "Current location " + AppUtils.location);
		// Sends only when tracking is not "DISABLE" and a userIdentity exists, and at most once
		// per start, since reportPending is cleared first.
		if (reportPending && preferences.getString("TRACK_LOCATION").compareTo("DISABLE") != 0
				&& preferences.getString("userIdentity").length() > 0) {
			reportPending = false;
			try {
				JSONObject payload = new JSONObject();
				payload.put("SecretKey", preferences.getString("SecretKey"));
				payload.put("operatingSystem", "ANDROID");
				payload.put("userIdentity", preferences.getString("userIdentity"));
				payload.put("latitude", location.getLatitude());
				payload.put("longitude", location.getLongitude());
				// The request runs on its own thread because this callback runs on the main
				// looper.
				new Thread(new LocationNotifier(this, payload)).start();
			} catch (JSONException e) {
				EliteSession.eLog.error(logTag, "Location payload error " + e.getMessage());
			}
		}
	}

	/**
	 * A reply with responseCode 1 and a responseMessage is shown as a notification, unless the user
	 * turned notifications off (APPLICATION_NOTIFICATION "DISABLE").
	 */
	public static void handleNotificationResponse(BackgroundLocationService service, String response) {
		try {
			JSONObject reply = new JSONObject(response);
			String message = reply.optString("responseMessage");
			// optInt gives 0 for a missing code, so a reply without responseCode 1 or without a
			// message shows nothing.
			if (reply.optInt("responseCode") == 1 && message.length() > 0
					&& service.preferences.getString("APPLICATION_NOTIFICATION").compareTo("DISABLE") != 0) {
				AppUtility.showNotification(service, service.getString(R.string.app_name), message, 2);
			}
		} catch (JSONException e) {
			EliteSession.eLog.error("BackgroundLocationService", "Notification reply error " + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			// One call removes this listener from every provider it was registered on.
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}
}
