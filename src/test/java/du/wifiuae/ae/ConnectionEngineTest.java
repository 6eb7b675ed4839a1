/*
 * Tests the app's connection handling on a simulated phone. Each test configures the device and
 * preferences, then sends system broadcasts or fires the app's scheduled alarms. AppDriver runs
 * the app's queued work for a set time or until a condition holds. The test then checks
 * preferences, the shadow Wi-Fi manager, scheduled alarms, logs, toasts, dialogs and the usage
 * database. The static fields are shared by every helper and are reassigned by device() before
 * each test, so no helper can be used until setup has run.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.welnolio.easyconnect.task.impl.StartupTaskDurationCount;
import com.welnolio.easyconnect.task.impl.StartupTaskUsageCount;
import com.welnolio.easyconnect.task.impl.StartupTaskWifiScan;
import com.welnolio.easyconnect.task.receiver.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import du.wifiuae.ae.activity.SplashActivity;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.WifiSignalSubject;

/** The connection engine, each job from its broadcast or alarm; the device is the shadow Wi-Fi manager. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionEngineTest {

	/**
	 * Shared by the static helpers so they take no context parameters; each value is replaced by
	 * device() before every test.
	 */
	static Application app;
	static WifiManager wifi;
	static AlarmManager alarms;
	static PreferenceStore prefs;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the same first-run phone, so nothing a test writes to preferences
		// or Wi-Fi carries into the next one through these fields.
		device();
	}

	/** The phone after a first run: the app on, its screens named, a SIM, Wi-Fi on. */
	static void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The keys written below are the ones the app reads when it starts or reacts to
		// broadcasts; a test overrides them afterwards as needed.
		prefs = AppContext.getInstance().getPreferences();
		prefs.putBoolean("ISON", true);
		// Both screen names point at SplashActivity, so any launch built from these preferences
		// resolves to a class the tests can compare against.
		prefs.putString("SplashActivityName", SplashActivity.class.getName());
		prefs.putString("DashboardActivityName", SplashActivity.class.getName());
		// The permission is granted before the SIM and identifiers are set, so app code that reads
		// subscriber or device ids gets these values back.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("424030000000001");
		shadowOf(tm).setDeviceId(AppDriver.IMEI);
		wifi.setWifiEnabled(true);
		// As on a device, each manifest receiver is built after the application (Robolectric builds them before onCreate).
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			app.unregisterReceiver(w.broadcastReceiver);
			// Each receiver needs a public no-argument constructor; otherwise getConstructor
			// throws and setup fails. The filter and flags are copied so the new instance hears
			// the same broadcasts as the old one.
			app.registerReceiver(w.broadcastReceiver.getClass().getConstructor().newInstance(), w.intentFilter, w.flags);
		}
		// Called last, once preferences, telephony, Wi-Fi and the rebuilt receivers are all in
		// place.
		AppDriver.newProcess();
	}

	/** Boot with the app on and auto start set: the startup tasks run, the connection task last. */
	static void boot(long millis) {
		// AUTOSTART must be set before the broadcast. bootWithoutAutoStartStartsNothing shows that
		// the same broadcast without it starts nothing.
		prefs.putBoolean("AUTOSTART", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With boot(0), no time is run here, so callers follow with await to let the startup tasks
		// progress.
		AppDriver.run(millis);
	}

	/**
	 * Configured SSIDs are stored in quotes, so "Cafe" is matched against "\"Cafe\"". A result of
	 * -1 means no configuration, which tests use to show that a network was never added or was
	 * removed.
	 */
	static int networkIdOf(String ssid) {
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			if (c.SSID.equals("\"" + ssid + "\"")) {
				return c.networkId;
			}
		}
		return -1;
	}

	/** Lets the app run until the condition holds, at most the given time. */
	static boolean await(java.util.function.BooleanSupplier condition, long millis) {
		// AppDriver.await re-evaluates this lambda on each poll. As soon as the connection info
		// carries an id of 0 or more, that network is marked COMPLETED, so connection code waiting
		// for the join sees it finish on the next check.
		return AppDriver.await(() -> {
			// The device completes joining the network the app enabled.
			WifiInfo info = wifi.getConnectionInfo();
			if (info.getNetworkId() >= 0) {
				shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
			}
			return condition.getAsBoolean();
		}, millis);
	}

	/** The alarm of the receiver goes off (as a repeating alarm does, it stays set). */
	static void fire(Class<?> receiver) throws Exception {
		// Every scheduled alarm that targets the receiver class is sent, so duplicates all fire.
		// Nothing is cancelled, so the same alarm can be fired again later in the test.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				alarm.operation.send();
			}
		}
		// Gives the receivers the alarms reached 50 ms to handle them before the caller asserts.
		AppDriver.run(50);
	}

	/**
	 * Sends a Wi-Fi state change carrying both the previous and the new state, then runs 100 ms so
	 * the app's receiver can react.
	 */
	static void wifiState(int previous, int state) {
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		AppDriver.run(100);
	}

	/**
	 * Passes if any log line under the tag contains the message as a substring.
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(message)) {
				return true;
			}
		}
		return false;
	}

	/** The connection results reported to the connection task so far. */
	static long connections(boolean success) {
		// Counts exact message matches, so a test can wait for the first or second success, e.g.
		// connections(true) == 2 after the app switches networks.
		return ShadowLog.getLogsForTag("StartupTaskConnection").stream().filter(l -> l.msg.equals("connection status is :" + success)).count();
	}

	@Test
	public void bootWithAutoStartArmsTheStartupTasksAndOpensTheSplash() throws Exception {
		// Wi-Fi starts off, so the later isWifiEnabled check shows that boot switched it on.
		wifi.setWifiEnabled(false);
		AppDriver.scan("Cafe", -50);
		ShadowTrafficStats.setTotalRxBytes(3000);
		prefs.putBoolean("ISCONNECTED", true);
		boot(0);
		// Waits for five alarms: the four startup tasks plus the notification receiver.
		assertTrue(await(() -> shadowOf(alarms).getScheduledAlarms().size() == 5, 3000));
		assertEquals(SplashActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		assertTrue(wifi.isWifiEnabled());
		List<String> armed = new ArrayList<String>();
		// Each alarm's target is recorded and the alarm is sent in the order the shadow lists
		// them; the exact-order comparison below depends on that listing.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			armed.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
			alarm.operation.send();
		}
		assertEquals(Arrays.asList("com.welnolio.easyconnect.task.impl.StartupTaskDurationCount", "com.welnolio.easyconnect.task.impl.StartupTaskUsageCount",
				"com.welnolio.easyconnect.task.impl.StartupTaskWifiNetworkScan", "com.welnolio.easyconnect.task.impl.StartupTaskWifiScan",
				"com.welnolio.easyconnect.task.receiver.NotificationReceiver"), armed);
		// Each alarm reached its receiver: the duration and usage counts started, the network scan listed
		// the hotspot, the Wi-Fi scan ran a connection task and the notification budget was armed.
		assertTrue(await(() -> ShadowLog.getLogsForTag("StartupTaskConnection").stream().filter(l -> l.msg.contains(app.getString(R.string.add_profile))).count() == 2, 8000));
		// Startup stored a non-zero time and data baseline, taken from the 3000 received bytes set
		// above.
		assertTrue(prefs.getLong("TIMEATSTARTUP") > 0);
		assertTrue(prefs.getLong("DATAUSAGEATSTARTUP") > 0);
		// The network scan handed the single scanned hotspot, Cafe, to the signal subject as its
		// first entry.
		assertEquals("Cafe", WifiSignalSubject.getInstance().getConnectionIterator().next().getTitle());
		assertTrue(prefs.getBoolean("HANDLESCREENLOCK"));
	}

	@Test
	public void bootWithoutAutoStartStartsNothing() throws Exception {
		wifi.setWifiEnabled(false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.run(500);
		// With AUTOSTART unset, the boot broadcast starts no screen, arms no alarm and leaves
		// Wi-Fi off.
		assertNull(AppDriver.nextStarted());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void autoConnectJoinsTheFirstProfileNetworkInRange() throws Exception {
		// The profile order is Far, Cafe, Mall. Far is not scanned, and Mall at -45 is stronger
		// than Cafe at -50, yet Cafe is joined. So the first in-range network in profile order
		// wins, and the other two are never configured.
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Far',security:'OPEN'},{ssidName:'Cafe',security:'OPEN'},{ssidName:'Mall',security:'OPEN'}]}");
		prefs.putBoolean("ISSIGNALASSISTANCE", true);
		// With signal assistance on, level 30 is the threshold: -50 passes here, while -85 in the
		// next test fails.
		prefs.putInt("REQUIREDSIGNALLEVEL", 30);
		AppDriver.scan("Cafe", -50, "Mall", -45);
		boot(0);
		assertTrue(await(() -> prefs.getBoolean("ISCONNECTED"), 8000));
		assertEquals("Cafe", prefs.getString("ACTIVECONNECTION"));
		assertEquals("\"Cafe\"", wifi.getConnectionInfo().getSSID());
		assertTrue(networkIdOf("Cafe") >= 0);
		assertEquals(networkIdOf("Cafe"), prefs.getInt("NETWORKID"));
		assertEquals(-1, networkIdOf("Far"));
		assertEquals(-1, networkIdOf("Mall"));
		// After joining, the app shows the toast for a network without this login setup.
		assertTrue(await(() -> app.getString(R.string.wisprnotconfigured).equals(ShadowToast.getTextOfLatestToast()), 2000));
	}

	@Test
	public void autoConnectGivesUpOnAWeakSignal() throws Exception {
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Cafe',security:'OPEN'}]}");
		prefs.putBoolean("ISSIGNALASSISTANCE", true);
		prefs.putInt("REQUIREDSIGNALLEVEL", 30);
		// A single profile network at -85 falls below level 30, so the app turns Wi-Fi off, shows
		// the low-signal toast naming Cafe and configures nothing.
		AppDriver.scan("Cafe", -85);
		boot(0);
		assertTrue(await(() -> !wifi.isWifiEnabled(), 5000));
		assertTrue(await(() -> (app.getString(R.string.signal_strength_low) + " Cafe").equals(ShadowToast.getTextOfLatestToast()), 2000));
		assertFalse(prefs.getBoolean("ISCONNECTED"));
		assertEquals(-1, networkIdOf("Cafe"));
	}

	@Test
	public void autoConnectWithoutActiveProfileLeavesWifiAlone() throws Exception {
		// There is no profile, so the connection task logs the add-profile message and leaves
		// Wi-Fi on with no configured networks.
		AppDriver.scan("Cafe", -50);
		boot(0);
		assertTrue(await(() -> logged("StartupTaskConnection", app.getString(R.string.add_profile)), 5000));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertFalse(prefs.getBoolean("ISCONNECTED"));
		// Turning Wi-Fi off after a run that joined nothing still runs the exit tasks.
		wifi.setWifiEnabled(false);
		wifiState(WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLING);
		// No alarms remain once the exit tasks have run.
		assertTrue(await(() -> shadowOf(alarms).getScheduledAlarms().isEmpty(), 2000));
	}

	@Test
	public void wifiOnReopensTheRegisteredAppThroughTheSplash() throws Exception {
		// The device is set up as already registered before Wi-Fi comes on; the splash is then
		// opened with the WIFILAUNCHED extra set to its own name.
		AppDriver.registeredDevice();
		prefs.putBoolean("AUTOSTART", true);
		wifiState(WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_ENABLED);
		Intent next = AppDriver.nextStarted();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("WIFILAUNCHED", next.getStringExtra("WIFILAUNCHED"));
	}

	@Test
	public void wifiOffRecordsUsageRunsTheExitTasksRemovesTheNetworkAndEndsTheFreeSession() throws Exception {
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Cafe',security:'OPEN'}]}");
		AppDriver.scan("Cafe", -50);
		// Received bytes are 5000 at boot, which becomes the session's data baseline.
		ShadowTrafficStats.setTotalRxBytes(5000);
		boot(0);
		assertTrue(await(() -> prefs.getBoolean("ISCONNECTED"), 8000));
		// Usage is sampled at 5000 and then at 7000, so the session total is 7000 - 5000 = 2000.
		fire(StartupTaskUsageCount.class);
		ShadowTrafficStats.setTotalRxBytes(7000);
		fire(StartupTaskUsageCount.class);
		fire(StartupTaskDurationCount.class);
		assertEquals(2000, prefs.getLong("CURRENTDATAUSAGE"));
		// The action and the free-login marker are set just before Wi-Fi goes off, so the check
		// that LOGIN_FREE is empty shows the exit path ended the free session.
		prefs.putString("STATE_CHANGE_RECEIVER_ACTION", "du.wifiuae.ae.ElitelibUtility.STATE_CHANGED");
		prefs.putString("LOGIN_FREE", "oneHour");
		wifi.setWifiEnabled(false);
		// Two broadcasts, DISABLING and then DISABLED, reach the app as on a phone.
		wifiState(WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLING);
		wifiState(WifiManager.WIFI_STATE_DISABLING, WifiManager.WIFI_STATE_DISABLED);
		assertTrue(await(() -> shadowOf(alarms).getScheduledAlarms().isEmpty(), 2000));
		assertEquals("", prefs.getString("LOGIN_FREE"));
		assertEquals(-1, networkIdOf("Cafe"));
		// The 2000 session bytes are added to the running application total.
		assertEquals(2000, prefs.getLong("TOTALAPPLICATIONDATAUSAGE"));
		// The exit path wrote exactly one usage row, for Cafe, with the session total of 2000.
		try (Cursor row = app.openOrCreateDatabase("easyconnect.db", 0, null).rawQuery("SELECT ssid, sessionTotalData FROM usage_detail", null)) {
			assertTrue(row.moveToFirst());
			assertEquals("Cafe", row.getString(0));
			assertEquals("2000", row.getString(1));
			assertFalse(row.moveToNext());
		}
	}

	@Test
	public void droppedConnectionSchedulesTheReconnectCheck() throws Exception {
		// Clears retryScheduled so that the flag can only come from this broadcast.
		AppUtils.reset();
		prefs.putString("ACTIVECONNECTION", "Cafe");
		prefs.putString("get_last_connection_ssid", "Cafe");
		// A disconnected Wi-Fi network info arrives while Cafe is both the active and the last
		// connection, which leads the app to schedule a reconnect check.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)));
		AppDriver.run(100);
		assertTrue(AppUtils.retryScheduled);
	}

	@Test
	public void unlockOffersAKnownNetworkWithinTheBudgetWhichADateChangeRenews() throws Exception {
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Cafe',security:'OPEN'}]}");
		AppDriver.scan("Cafe", -50);
		prefs.putBoolean("isCheckedWifiNotification", true);
		// The notification budget starts at 0, so the first unlock offers nothing and
		// NETWORKTONOTIFY stays empty.
		prefs.putInt("NumberOfNotification", 0);
		app.sendBroadcast(new Intent(app, NotificationReceiver.class));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		AppDriver.run(100);
		assertEquals("", prefs.getString("NETWORKTONOTIFY"));
		// A date or time change renews the budget to 5.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		AppDriver.run(100);
		assertEquals(5, prefs.getInt("NumberOfNotification"));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		AppDriver.run(100);
		// The second unlock offers Cafe and spends one notification: 5 - 1 = 4. HANDLESCREENLOCK
		// is then false.
		assertEquals("Cafe", prefs.getString("NETWORKTONOTIFY"));
		assertEquals(4, prefs.getInt("NumberOfNotification"));
		assertFalse(prefs.getBoolean("HANDLESCREENLOCK"));
	}

	@Test
	public void countersTrackTheSessionAndAWindowWithoutDataTurnsWifiOff() throws Exception {
		// Boot without a profile; once the connection task has logged, the test marks the session
		// connected with a one-minute no-data timeout.
		boot(0);
		assertTrue(await(() -> logged("StartupTaskConnection", app.getString(R.string.add_profile)), 5000));
		prefs.putBoolean("ISCONNECTED", true);
		prefs.putBoolean("ISDATAUSAGETIMEOUT", true);
		prefs.putInt("DATAUSAGETIMEOUT", 1);
		// First sample: 5000 received in total, of which 1000 are mobile, and 800 sent.
		ShadowTrafficStats.setTotalRxBytes(5000);
		ShadowTrafficStats.setMobileRxBytes(1000);
		ShadowTrafficStats.setTotalTxBytes(800);
		fire(StartupTaskUsageCount.class);
		fire(StartupTaskDurationCount.class);
		// Second sample: received 6500 - 5000 = 1500 and sent 1000 - 800 = 200, for 1700 in all.
		// Mobile bytes are unchanged, so all 1500 count as Wi-Fi download.
		ShadowTrafficStats.setTotalRxBytes(6500);
		ShadowTrafficStats.setTotalTxBytes(1000);
		fire(StartupTaskUsageCount.class);
		assertEquals(1700, prefs.getLong("CURRENTDATAUSAGE"));
		assertEquals(1500, prefs.getLong("CURRENTWIFIDOWNLOADDATA"));
		assertEquals(200, prefs.getLong("CURRENTWIFIUPLOADDATA"));
		// A minute passes (the window's end moves back, the wall clock cannot be moved): data was used.
		prefs.putLong("SESSIONENDTIME", prefs.getLong("SESSIONENDTIME") - 61000);
		// The window that ended contained the 1700 bytes, so Wi-Fi stays on and the counters keep
		// values of 0 or more.
		fire(StartupTaskDurationCount.class);
		assertTrue(wifi.isWifiEnabled());
		assertTrue(prefs.getLong("CURRENTUSEDTIME") >= 0 && prefs.getLong("TIMEATSTARTUP") > 0);
		// The next minute passes without data.
		prefs.putLong("SESSIONENDTIME", prefs.getLong("SESSIONENDTIME") - 61000);
		// This window saw no new bytes, so the app turns Wi-Fi off and shows the no-data message
		// in a progress dialog.
		fire(StartupTaskDurationCount.class);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(app.getString(R.string.nodatausage), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void aWeakCurrentNetworkIsDroppedForAStrongerOneOfTheProfile() throws Exception {
		// The profile lists Mall first, but only Cafe is in range at -60, so the first success is
		// on Cafe.
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Mall',security:'OPEN'},{ssidName:'Cafe',security:'OPEN'}]}");
		prefs.putBoolean("ISSIGNALASSISTANCE", true);
		prefs.putInt("REQUIREDSIGNALLEVEL", 30);
		AppDriver.scan("Cafe", -60);
		boot(0);
		assertTrue(await(() -> connections(true) == 1, 8000));
		assertEquals(networkIdOf("Cafe"), prefs.getInt("NETWORKID"));
		// Cafe weakens to -85 and Mall appears at -50. The scan alarm's connection task reports a
		// second success on Mall and removes Cafe's configuration.
		AppDriver.scan("Cafe", -85, "Mall", -50);
		fire(StartupTaskWifiScan.class);
		assertTrue(await(() -> connections(true) == 2, 8000));
		assertEquals("\"Mall\"", wifi.getConnectionInfo().getSSID());
		assertEquals("Mall", prefs.getString("ACTIVECONNECTION"));
		assertEquals(networkIdOf("Mall"), prefs.getInt("NETWORKID"));
		assertEquals(-1, networkIdOf("Cafe"));
	}

	/** The notification alarm has gone off within the day's budget, then the screen is unlocked. */
	static void unlock() {
		// The order matters: the flag is turned on, the time change renews the budget, and the
		// notification alarm arrives before the screen is unlocked.
		prefs.putBoolean("isCheckedWifiNotification", true);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		app.sendBroadcast(new Intent(app, NotificationReceiver.class));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		AppDriver.run(100);
	}

	/** Runs the action while the phone will not switch Wi-Fi on or off; one still running after the time is stopped (an error). */
	@SuppressWarnings("removal")
	static void withWifiStuck(Runnable action, long millis) throws Exception {
		// From here until the end of the test, the shadow ignores requests to switch Wi-Fi, so its
		// state stays as it was; the helper never restores this.
		shadowOf(wifi).setWifiModifiable(false);
		Thread main = Thread.currentThread();
		// This thread sleeps for the time limit and then stops the test thread. If interrupted
		// first, it ends through the catch.
		Thread deadline = new Thread(() -> {
			try {
				Thread.sleep(millis);
				main.stop();
			} catch (InterruptedException e) {
				// the action returned in time
			}
		});
		deadline.start();
		action.run();
		// The action returned in time, so the sleeping thread is interrupted and joined to make
		// sure it cannot stop the test thread later.
		deadline.interrupt();
		deadline.join();
	}

	@Test
	public void unlockChecksEveryProfileNetworkBeforeTurningWifiOff() throws Exception {
		// Far is out of range and Cafe is in range, so the app must look past Far to offer Cafe,
		// and Wi-Fi stays on.
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Far',security:'OPEN'},{ssidName:'Cafe',security:'OPEN'}]}");
		AppDriver.scan("Cafe", -50);
		unlock();
		assertEquals("Cafe", prefs.getString("NETWORKTONOTIFY"));
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void unlockReturnsWhenThePhoneWillNotSwitchWifi() throws Exception {
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Cafe',security:'OPEN'}]}");
		// The first unlock starts with Wi-Fi off and cannot switch it. The second forces the
		// reported state to ENABLED while switching still has no effect. Each must return within
		// 30 s.
		wifi.setWifiEnabled(false);
		withWifiStuck(ConnectionEngineTest::unlock, 30000);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		withWifiStuck(ConnectionEngineTest::unlock, 30000);
	}

	@Test
	public void wifiOnThatNeverCompletesReturns() throws Exception {
		wifi.setWifiEnabled(false);
		// The state change stops at ENABLING, since the shadow cannot finish enabling; the app's
		// handling must still return within 30 s.
		withWifiStuck(() -> wifiState(WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_ENABLING), 30000);
	}

	@Test
	public void bootReturnsWhenThePhoneWillNotSwitchWifiOn() throws Exception {
		wifi.setWifiEnabled(false);
		// Boot must return and open the splash even though Wi-Fi cannot be switched on.
		withWifiStuck(() -> boot(0), 30000);
		assertEquals(SplashActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		// the connection task's own wait for Wi-Fi ends too
		assertTrue(await(() -> logged("StartupTaskConnection", app.getString(R.string.add_profile)), 15000));
	}
}
