/*
 * Tests how the app handles push intents, driven through Robolectric against a local test server.
 * setUp starts the server and calls launched, which seeds preferences, opens the splash and posts
 * a profile registration. It then copies four values from the reply into the preference store and
 * grants the push SEND permission. Each test delivers push intents through push, which broadcasts
 * to the app's package and then creates and starts every service that broadcast queued. Assertions
 * read the preference store, the server's records, the app's notices and the last display-message
 * broadcast.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import du.wifiuae.ae.activity.SplashActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.ConnectionDatabase;
import unnamed.PreferenceStore;

/**
 * Push messages as the push service delivers them (through PushLibraryBroadcastReceiver), against
 * the stand-in monetization server: registration ids, text messages, module updates and deleted
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own server, started
	 * in setUp and stopped in tearDown.
	 */
	final StandInServer server = new StandInServer();
	/**
	 * The tests seed the settings the app reads, and check the ones it writes, through this store.
	 */
	final PreferenceStore prefs = AppContext.getInstance().getPreferences();
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server.start();
		launched(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The state a launched app registered with the monetization server leaves: the splash's settings, the keys and settings of the registration. */
	static void launched(StandInServer server) throws Exception {
		PreferenceStore prefs = AppContext.getInstance().getPreferences();
		// Both values are written before the splash is opened, so it starts with them already in
		// place.
		prefs.putString("SUCCESS", "SUCCESS");
		prefs.putString("LOCALE_KEY", "English");
		AppDriver.open(new Intent(Intent.ACTION_MAIN).setClassName("du.wifiuae.ae", SplashActivity.class.getName()));
		// getJSONObject throws a JSONException when the reply has no responseData, which fails the
		// setup before any test runs.
		JSONObject config = new JSONObject(AppDriver.post("/monetization/registerUserProfile", "{imei:'" + AppDriver.IMEI + "'}"))
				.getJSONObject("responseData");
		// Only these four keys are copied, and getString throws if the reply lacks any of them.
		for (String key : new String[] { "SecretKey", "userIdentity", "isANDSFEnabled", "out_range_message" }) {
			prefs.putString(key, config.getString(key));
		}
		// The permission is granted after the registration, so it only bears on the push
		// broadcasts the tests send later.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
	}

	/** Delivers an intent of the push service to the app and runs the services the app starts with it. */
	static void push(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits delivery to the app's own receivers, and the package name added as a
		// category lets a filter that lists it match.
		app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
		AppDriver.run(100);
		// getNextStartedService removes each intent it returns, so the loop ends only once no
		// started service is left, including services that were started by earlier ones.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			// asSubclass throws ClassCastException if the started component is not a Service.
			Class<? extends Service> type = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
			// The service gets one start command, with flags 0 and start id 1.
			Robolectric.buildService(type, start).create().startCommand(0, 1);
			AppDriver.run(1500);
		}
	}

	static void message(String text) throws Exception {
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text));
	}

	/**
	 * Sends a registration intent with one extra: registration_id, error or unregistered in the
	 * tests below.
	 */
	static void registration(String extra, String value) throws Exception {
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value));
	}

	/**
	 * Scans the recorded broadcasts from newest to oldest and returns the GCMMessage extra of the
	 * latest display-message intent, or null if none was sent.
	 */
	String lastDisplayed() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.welnolio.easyconnect.gcm.DISPLAY_MESSAGE".equals(sent.get(i).getAction())) {
				return sent.get(i).getStringExtra("GCMMessage");
			}
		}
		return null;
	}

	@Test
	public void registrationIdIsStoredThenSentToTheServerOnceTheDeviceIsRegistered() throws Exception {
		registration("registration_id", "APA91-first");
		assertEquals("APA91-first", prefs.getString("deviceId"));
		// The only request so far is the profile registration made in launched, so an id pushed
		// before the device is registered is kept locally and not sent.
		assertEquals(1, server.requests.size());

		// The stored imei and the registered device are what let the next id reach the server.
		prefs.putString("imei", AppDriver.IMEI);
		AppDriver.registeredDevice();
		registration("registration_id", "APA91-second");
		// The server's user record is found by the userIdentity that launched copied from the
		// registration reply.
		assertEquals("APA91-second", server.monetization.user(prefs.getString("userIdentity")).get("registeredDeviceId").getAsString());
		assertEquals("APA91-second", prefs.getString("deviceId"));

		registration("error", "INVALID_SENDER");
		assertEquals("Could not register for messages: INVALID_SENDER", lastDisplayed());
		// An error reply leaves the stored id unchanged.
		assertEquals("APA91-second", prefs.getString("deviceId"));
		registration("unregistered", "APA91-second");
		assertEquals("Device unregistered from messages.", lastDisplayed());
	}

	@Test
	public void textMessageIsNotifiedAndOpensTheAppWithItInTheDashboardPopup() throws Exception {
		message("Free Wi-Fi at Dubai Mall today");
		assertEquals(List.of("Free Wi-Fi at Dubai Mall today"), AppDriver.notices());
		// The message notification is posted with id 1, and its content intent is opened as the
		// user's tap.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		AppDriver.open(open);
		Intent next = null;
		// Polls for up to 50 rounds of 100 ms and skips any started intent that does not carry
		// notificationMessage.
		for (int i = 0; i < 50 && (next == null || !next.hasExtra("notificationMessage")); i++) {
			AppDriver.run(100);
			next = AppDriver.nextStarted();
		}
		Activity dashboard = AppDriver.open(next);
		assertTrue(dashboard instanceof WiFiDashboardActivity);
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup text ends in a newline after the message.
		assertEquals("Free Wi-Fi at Dubai Mall today\n", ((TextView) popup.findViewById(R.id.popup_message)).getText().toString());

		message("Deals at Mall of the Emirates\nNew hotspot at the airport");
		// A message with two lines counts as two, and the notices then hold only the summary text.
		assertEquals(List.of("2 messages for you"), AppDriver.notices());
	}

	@Test
	public void messageWithNotificationsDisabledIsNotShown() throws Exception {
		prefs.putString("APPLICATION_NOTIFICATION", "DISABLE");
		message("Free Wi-Fi at Dubai Mall today");
		assertEquals(0, AppDriver.notices().size());
	}

	@Test
	public void locationUpdateReplacesTheHotspotsAndDeletedMessagesAreCounted() throws Exception {
		ConnectionDatabase database = ConnectionDatabase.getInstance();
		database.reopen();
		// A hotspot with id 9 is inserted so the test can see whether the update replaces the
		// whole list.
		database.insertLocation(9, "Closed hotspot", 25, 55, 10, "Mall", "", 1, "", "");
		database.close();
		message("moduleUpdate:Location");
		database.reopen();
		// The update leaves exactly the 7 locations that come from the server, so the inserted row
		// is gone.
		assertEquals(7, database.getLocations().size());
		database.close();
		// A module update produces no notice.
		assertEquals(0, AppDriver.notices().size());

		// The deleted count arrives as the string "3" and appears in the notice text.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals(List.of("Server deleted 3 pending messages."), AppDriver.notices());
	}
}
