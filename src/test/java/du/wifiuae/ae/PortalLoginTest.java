/*
 * Runs the connection engine set up by ConnectionEngineTest against a StandInServer whose portal
 * is captive. Robolectric only records started services, so the WISPrLoggerService that the engine
 * starts is then built and run here by hand. Each test checks the outcome through the latest
 * toast, the portal's session user and whether the connectivity probe URL can be reached.
 */
package du.wifiuae.ae;

import static du.wifiuae.ae.ConnectionEngineTest.app;
import static du.wifiuae.ae.ConnectionEngineTest.await;
import static du.wifiuae.ae.ConnectionEngineTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;

import com.welnolio.easyconnect.wispr.WISPrLoggerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.AppContext;
import unnamed.ConnectivityChecker;

/** Logging in to the captive portal of an open hotspot after the connection task joined it, and logging off. */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		ConnectionEngineTest.device();
		server = new StandInServer();
		server.start();
		// While captive, the probe URL stays unreachable until a login succeeds.
		server.portal.captive(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Joins the open hotspot of the profile (with the given portal password) and runs the login the connection task started. */
	private void joinHotspot(String password) {
		// The profile has one open SSID whose identity and password the portal login uses; scan
		// puts it at -50 dBm, boot(0) starts the engine, and it gets 8 s to start a service.
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Cafe',security:'OPEN',identity:'guest@wifiuae.ae',password:'"
				+ password + "'}]}");
		AppDriver.scan("Cafe", -50);
		ConnectionEngineTest.boot(0);
		assertTrue(await(() -> shadowOf(app).peekNextStartedService() != null, 8000));
		runStartedService();
	}

	/** Runs the service the app started last, as the system does. */
	private static void runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		// Fails unless the started service is the portal logger; building it with that intent
		// gives it the same action and extras.
		assertEquals(WISPrLoggerService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(WISPrLoggerService.class, started).create().startCommand(0, 1);
	}

	private static boolean toast(int text) {
		// Polls up to 5 s for the latest toast to equal the string resource.
		return await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()), 5000);
	}

	@Test
	public void loginAtTheHotspotPortalAndLogoffWhenWifiGoesOff() {
		String probe = AppContext.getConfig().get("CONNECTIVITYPROBEURL");
		assertFalse(ConnectivityChecker.isReachable(probe));
		joinHotspot("Hotspot-01");
		assertTrue(toast(R.string.authsuccess));
		assertEquals("guest@wifiuae.ae", server.portal.sessionUser());
		assertTrue(ConnectivityChecker.isReachable(probe));
		// Turning Wi-Fi off and sending the ENABLED to DISABLING change makes the app start the
		// logger again, this time to log off, which ends the portal session.
		wifi.setWifiEnabled(false);
		ConnectionEngineTest.wifiState(WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLING);
		runStartedService();
		assertTrue(toast(R.string.logoffsuccess));
		assertNull(server.portal.sessionUser());
	}

	@Test
	public void aWrongPasswordIsRefusedByThePortal() {
		// Hotspot-02 is refused: an error toast, no session, and the probe stays unreachable.
		joinHotspot("Hotspot-02");
		assertTrue(toast(R.string.autherror));
		assertNull(server.portal.sessionUser());
		assertFalse(ConnectivityChecker.isReachable(AppContext.getConfig().get("CONNECTIVITYPROBEURL")));
	}

	@Test
	public void reservedCharactersInTheAccountReachThePortalUnchanged() {
		// The identity and password hold '+', '&', '=' and a space, which must reach the portal
		// unchanged.
		AppDriver.profile("{androidSettingName:'Home',wifiSettingSet:[{ssidName:'Cafe',security:'OPEN',identity:'guest+cafe@wifiuae.ae',password:'Tea & Cake=1'}]}");
		AppDriver.scan("Cafe", -50);
		ConnectionEngineTest.boot(0);
		assertTrue(await(() -> shadowOf(app).peekNextStartedService() != null, 8000));
		runStartedService();
		assertTrue(toast(R.string.authsuccess));
		assertEquals("guest+cafe@wifiuae.ae", server.portal.sessionUser());
	}
}
