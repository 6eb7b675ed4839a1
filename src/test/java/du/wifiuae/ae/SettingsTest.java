/*
 * Tests the settings screen, reached through the splash and the drawer, against a local test
 * server. setUp starts the server, seeds the locale and success preferences, grants
 * READ_PHONE_STATE, turns Wi-Fi on and marks EliteConnect as not connected. Each test clicks a
 * control, checks the preference key it writes, and then triggers the part of the app that reads
 * that key. Those parts are the push service, the Wi-Fi state broadcast, the startup connection
 * task, the battery broadcast and the level screens. setLevel hands a level screen's result back
 * to the settings by hand, because Robolectric does not return it on its own.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.gcm.GCMIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import du.wifiuae.ae.activity.SplashActivity;
import du.wifiuae.ae.activity.menu.LanguageSelectionActivity;
import du.wifiuae.ae.activity.menu.PreferencesActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.PreferenceStore;
import unnamed.StartupTaskConnection;

/** The settings screen: each toggle's key and the reader that acts on it, its buttons, and the level screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	final StandInServer server = new StandInServer();
	final PreferenceStore prefs = AppContext.getInstance().getPreferences();
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager is used both to switch Wi-Fi and to read its state.
	 */
	final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	@Before
	public void setUp() throws Exception {
		server.start();
		prefs.putString("SUCCESS", "SUCCESS");
		prefs.putString("LOCALE_KEY", "English");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Every test starts with Wi-Fi on and the app not connected.
		wifi.setWifiEnabled(true);
		EliteConnect.getInstance().setConnected(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The app's start, then the settings from the drawer; the controller lets a test leave and return. */
	static ActivityController<PreferencesActivity> settings() {
		AppDriver.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("du.wifiuae.ae", SplashActivity.class.getName()));
		// Gives the splash time to move on before the settings screen is built.
		AppDriver.run(2500);
		// visible() attaches the activity to a window, so the performClick calls below act on a
		// displayed screen.
		return Robolectric.buildActivity(PreferencesActivity.class, AppDriver.fromDrawer(4)).setup().visible();
	}

	@Test
	public void notificationToggleGatesAPushedNotification() {
		Activity screen = settings().get();
		// onHandleIntent is called directly on a created service, so the same message is handled
		// once per toggle state without a broadcast.
		GCMIntentService push = Robolectric.buildService(GCMIntentService.class).create().get();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Free coffee at the mall");
		// Each click flips the key between DISABLE and ENABLE; the first click disables.
		screen.findViewById(R.id.preferences_notification_toggle).performClick();
		assertEquals("DISABLE", prefs.getString("APPLICATION_NOTIFICATION"));
		push.onHandleIntent(message);
		assertTrue(AppDriver.notices().isEmpty());
		screen.findViewById(R.id.preferences_notification_toggle).performClick();
		assertEquals("ENABLE", prefs.getString("APPLICATION_NOTIFICATION"));
		push.onHandleIntent(message);
		assertEquals("[Free coffee at the mall]", AppDriver.notices().toString());
		// The location toggle behaves the same way, writing DISABLE to TRACK_LOCATION on its first
		// click.
		screen.findViewById(R.id.preferences_locationupdate_toggle).performClick();
		assertEquals("DISABLE", prefs.getString("TRACK_LOCATION"));
	}

	@Test
	public void autoStartGatesTheLaunchWhenWifiComesOn() {
		Activity screen = settings().get();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(AppDriver.IMEI);
		AppDriver.registeredDevice();
		// The only running task has the launcher on top, which is the state in which this test
		// expects the Wi-Fi broadcast to launch the app.
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(launcher));
		// A previous state of DISABLED makes the broadcast read as Wi-Fi coming on.
		Intent wifiOn = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

		screen.findViewById(R.id.autostart_checkbox).performClick();
		assertTrue(prefs.getBoolean("AUTOSTART"));
		app.sendBroadcast(wifiOn);
		AppDriver.run(300);
		Intent launched = AppDriver.nextStarted();
		assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
		assertEquals("WIFILAUNCHED", launched.getStringExtra("WIFILAUNCHED"));

		screen.findViewById(R.id.autostart_checkbox).performClick();
		assertFalse(prefs.getBoolean("AUTOSTART"));
		app.sendBroadcast(wifiOn);
		AppDriver.run(300);
		// With AUTOSTART off, the same broadcast starts no activity.
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void signalAssistanceStopsTheAutoConnectBelowTheLevel() {
		// The level is stored before the screen opens, so the screen and the connection task both
		// read 30.
		prefs.putInt("REQUIREDSIGNALLEVEL", 30);
		Activity screen = settings().get();
		// One open network in the profile, a ready SIM, and a join and scan at -75 set up a
		// connected but weak network.
		AppDriver.profile("{androidSettingName:'du WiFi UAE',wifiSettingSet:[{ssidName:'@WiFi UAE',security:'OPEN'}]}");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("424030123456789");
		AppDriver.join("@WiFi UAE");
		AppDriver.scan("@WiFi UAE", -75);

		screen.findViewById(R.id.signalassistance_toogle_checkbox).performClick();
		assertTrue(prefs.getBoolean("ISSIGNALASSISTANCE"));
		// With signal assistance on, a signal of -75 falls short of level 30, so the task shows
		// the low-signal toast and turns Wi-Fi off.
		new StartupTaskConnection().execute();
		AppDriver.run(300);
		assertEquals("Signal strength is low for @WiFi UAE", ShadowToast.getTextOfLatestToast());
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void batteryAssistanceTurnsWifiOffBelowTheThreshold() {
		AppDriver.newProcess(); // the battery receiver is registered by nothing yet
		prefs.putInt("PROGRESS_BATTERY", 20);
		ActivityController<PreferencesActivity> settings = settings();
		settings.get().findViewById(R.id.batteryassistance_checkbox).performClick();
		assertTrue(prefs.getBoolean("ISBETTERYTHRESHOLDENABLE"));
		// The settings screen is paused and stopped before the battery broadcast, so only the
		// battery receiver reacts to it.
		settings.pause().stop();
		// A level of 30 on a scale of 200 is 15 %, below the threshold of 20. The broadcast is
		// sticky, so a receiver registered afterwards still receives it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		AppDriver.run(300);
		assertFalse(wifi.isWifiEnabled());
		assertTrue(prefs.getBoolean("ISBATTERYLEVELLOW"));
		assertEquals("Battery is low: Wi-Fi is turned off.", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void levelScreensShowTheStoredLevelStoreTheSavedOneAndTheSettingsShowIt() {
		prefs.putInt("REQUIREDSIGNALLEVEL", 40);
		ActivityController<PreferencesActivity> settings = settings();
		Activity screen = settings.get();
		screen.findViewById(R.id.signalassistance_level_layout).performClick();
		// The signal screen shows the stored 40 and saves 30.
		assertEquals(40, setLevel(settings, 30));
		screen.findViewById(R.id.batteryassistance_level_layout).performClick();
		// Nothing stored a battery level here, so the screen shows 5 and, with the bar left alone
		// at -1, saves 5.
		assertEquals(5, setLevel(settings, -1));
		assertEquals(30, prefs.getInt("REQUIREDSIGNALLEVEL"));
		assertEquals(5, prefs.getInt("PROGRESS_BATTERY"));
		List<String> texts = AppDriver.texts(screen);
		assertTrue(texts.contains("Required signal level is 30 Tap to edit."));
		assertTrue(texts.contains("Battery threshold is 5 % . Tap to edit."));
	}

	/** Opens the level screen the settings started, moves its bar (unless level is -1), saves and returns; the level it showed. */
	static int setLevel(ActivityController<PreferencesActivity> settings, int level) {
		// Takes the activity-for-result request that the last click on the settings made, so
		// exactly one level screen must have been started.
		Intent open = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
		Activity screen = AppDriver.open(open);
		SeekBar bar = (SeekBar) screen.findViewById(R.id.assistance_level_seekbar);
		// The level is read before the bar is moved, so the caller sees what the screen first
		// showed.
		int shown = bar.getProgress();
		if (level >= 0) {
			bar.setProgress(level);
		}
		screen.findViewById(R.id.setlevel_update_button).performClick();
		// Pausing, delivering the result and resuming is the order a real return takes; the resume
		// lets the settings refresh the summaries checked above.
		settings.pause();
		shadowOf(settings.get()).receiveResult(open, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settings.resume();
		return shown;
	}

	@Test
	public void wifiToggleConnectsInRangeAndTheButtonsSyncAndOpenTheLanguage() throws Exception {
		Activity screen = settings().get();
		// The first click turns Wi-Fi off, and the screen shows that Wi-Fi is off.
		screen.findViewById(R.id.preferences_wifi_checkbox).performClick();
		assertFalse(wifi.isWifiEnabled());
		assertTrue(AppDriver.texts(screen).contains("Wi-Fi is off"));
		AppDriver.scan("@WiFi UAE", -60);
		screen.findViewById(R.id.preferences_wifi_checkbox).performClick();
		assertTrue(wifi.isWifiEnabled());
		// Waits up to 50 rounds of 100 ms for the app to enable a network after seeing the scan at
		// -60.
		for (int i = 0; i < 50 && shadowOf(wifi).getLastEnabledNetwork() == null; i++) {
			AppDriver.run(100);
		}
		AppDriver.join("@WiFi UAE"); // the phone joins the network the app enabled
		AppDriver.run(1500);
		// The toast text ends with a space after the full stop.
		assertEquals("Connected to @WiFi UAE. ", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.help_button).performClick(); // not registered yet: nothing to sync with
		AppDriver.run(300);
		assertFalse(server.requests.toString().contains("syncLocation"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Once the device is registered, the same button sends syncLocation, shows the up-to-date
		// toast and sets HOTSPOT_SYNC_STATUS.
		AppDriver.register();
		screen.findViewById(R.id.help_button).performClick();
		AppDriver.run(1500);
		assertEquals("The hotspot list is up to date.", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("HOTSPOT_SYNC_STATUS"));

		screen.findViewById(R.id.share_contact_us_button).performClick();
		Intent language = AppDriver.nextStarted();
		assertEquals(LanguageSelectionActivity.class.getName(), language.getComponent().getClassName());
		// After registration, the language screen is opened with PREF_REGSTATUS set to true.
		assertTrue(language.getBooleanExtra("PREF_REGSTATUS", false));
	}

	@Test
	public void anEmptyHotspotListClosesTheSyncDialog() throws Exception {
		AppDriver.register();
		// With an empty hotspot list on the server, the sync request is still sent and its dialog
		// must still close.
		server.monetization.hotspots = new JsonArray();
		Activity screen = settings().get();
		screen.findViewById(R.id.help_button).performClick();
		AppDriver.run(1500);
		assertTrue(server.requests.toString().contains("syncLocation"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aResumeDuringTheSyncLeavesItsDialogForTheReplyToClose() throws Exception {
		AppDriver.register();
		ActivityController<PreferencesActivity> settings = settings();
		settings.get().findViewById(R.id.help_button).performClick();
		// The latest dialog is the sync progress dialog that the click opened.
		ProgressDialog sync = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(sync.isShowing());
		settings.pause().resume(); // say the notification shade was pulled down and up
		AppDriver.run(1500);
		// The dialog stays open through the pause and resume, and the sync reply is what closes
		// it.
		assertFalse(sync.isShowing());
	}
}
