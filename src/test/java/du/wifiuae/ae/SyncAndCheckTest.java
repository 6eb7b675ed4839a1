/*
 * Tests the data sync that opening the dashboard or session screen starts on the hotspot, and the
 * reconnect and speed checks. syncStartedBy clears earlier service starts, opens a screen, and
 * runs SyncDataService if the screen started it. The first test shows the sync runs once per
 * 24-hour interval and stores seven locations. The second drives the retry schedule with the
 * server up and then down.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.services.SyncDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiLogoutActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.ConnectivityChecker;
import unnamed.DownloadSpeedTask;
import unnamed.PreferenceStore;

/**
 * The periodic data sync that the dashboard and session screens start on the hotspot, and the
 * network checks against this machine: the reconnect probe and the download speed.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAndCheckTest {

	final StandInServer server = new StandInServer();
	final PreferenceStore prefs = AppContext.getInstance().getPreferences();
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server.start();
		PushTest.launched(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Whether the screen started the data sync; runs it when it did. */
	boolean syncStartedBy(Class<? extends Activity> screen, String loginFree) throws Exception {
		// The empty loop only drains services started earlier, so only starts made by this screen
		// are counted below.
		while (shadowOf(app).getNextStartedService() != null) {
			// started before
		}
		AppDriver.open(AppDriver.screen(screen).putExtra("LOGIN_FREE", loginFree));
		AppDriver.run(300);
		boolean started = false;
		// Of the services started, only SyncDataService is created and run; it then gets 1500 ms
		// to finish its requests.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			if (SyncDataService.class.getName().equals(start.getComponent().getClassName())) {
				Robolectric.buildService(SyncDataService.class, start).create().startCommand(0, 1);
				AppDriver.run(1500);
				started = true;
			}
		}
		return started;
	}

	@Test
	public void dashboardAndSessionScreenOnTheHotspotSyncWhenTheIntervalHasPassed() throws Exception {
		// Joins the "@WiFi UAE" hotspot, marks registration done and grants the listed permissions
		// before the first screen opens.
		AppDriver.join("@WiFi UAE");
		prefs.putBoolean("REGSTATUS", true);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		long start = System.currentTimeMillis();
		assertTrue(syncStartedBy(WiFiDashboardActivity.class, null));
		// Exactly one syncLocation request reaches the server's /monetization/ path.
		assertEquals(1, Collections.frequency(AppDriver.paths(server, "/monetization/"), "syncLocation"));
		// The database is reopened to read what the service wrote, and then closed again.
		ConnectionDatabase.getInstance().reopen();
		assertEquals(7, ConnectionDatabase.getInstance().getLocations().size());
		ConnectionDatabase.getInstance().close();
		long next = prefs.getLong("next_syncIntervalTime");
		// 1440 minutes × 60000 ms is one day, so the next sync time must fall one day after a
		// moment during this sync.
		assertTrue(next >= start + 1440 * 60000L && next <= System.currentTimeMillis() + 1440 * 60000L);

		// Within the interval neither screen syncs again; setting next_syncIntervalTime to 0 makes
		// the sync due, which brings the syncLocation count to 2.
		assertFalse(syncStartedBy(WiFiDashboardActivity.class, null));
		prefs.putString("LOGIN_FREE", "oneHour");
		assertFalse(syncStartedBy(WiFiLogoutActivity.class, "oneHour"));
		prefs.putLong("next_syncIntervalTime", 0);
		assertTrue(syncStartedBy(WiFiLogoutActivity.class, "oneHour"));
		assertEquals(2, Collections.frequency(AppDriver.paths(server, "/monetization/"), "syncLocation"));
	}

	@Test
	public void reconnectCheckFindsTheProbeOrTellsOutOfRangeAndSpeedIsMeasuredHere() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the server up, a retry scheduled with 0 clears itself within 1 s and shows no
		// notification.
		AppUtils.scheduleRetry(0);
		AppDriver.run(1000);
		assertFalse(AppUtils.retryScheduled);
		assertEquals(0, shadowOf(notifications).size());

		// Runs the measurement on the test thread; the result is stored as a number followed by
		// MBPS or KBPS.
		new DownloadSpeedTask(null).run();
		assertTrue(ConnectivityChecker.downloadSpeed, ConnectivityChecker.downloadSpeed.matches("[0-9.]+ (MBPS|KBPS)"));

		// With the server stopped, the retry stays scheduled and notification 1 reports being out
		// of range.
		server.stop();
		AppUtils.scheduleRetry(0);
		AppDriver.run(1000);
		assertTrue(AppUtils.retryScheduled);
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("You are out of @WiFi UAE range.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
