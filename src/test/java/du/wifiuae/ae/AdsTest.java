package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnolio.easyconnect.EliteConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.ConnectionDatabase;

/** The ad banners of a screen on the hotspot, from the stored ad mappings. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	static final String CLICK = "http://127.0.0.1:18787/ads/ck.php?n=AdNet&oadest=http%3A%2F%2F127.0.0.1%3A18787%2Foffer";
	static final String FOOTER = "<a href='" + CLICK + "'><img src='http://127.0.0.1:18787/ads/footer.png'></a>";
	static final String HEADER = "<a href='" + CLICK + "'>Header offer</a>";
	static final String FULL = "<a href='" + CLICK + "'>Full screen offer</a>";
	final StandInServer server = new StandInServer();

	@Before
	public void setUp() throws Exception {
		server.start();
		AppContext.getInstance().getPreferences().putString("SUCCESS", "SUCCESS");
		AppContext.getInstance().getPreferences().putString("LOCALE_KEY", "English");
		AppContext.getInstance().getPreferences().putString("adEnable", "1");
		// The test expects the footer reload between 4900 ms and about 6900 ms after the screen is
		// created, around these five seconds.
		AppContext.getInstance().getPreferences().putString("adRefreshInterval", "5");
		AppDriver.join("@WiFi UAE");
		ConnectionDatabase database = ConnectionDatabase.getInstance();
		// The database is reopened before the inserts and closed after the mappings have been
		// read.
		database.reopen();
		database.insertAdMapping("FOOTER", "PHONE", FOOTER, "OFFERS_SCREEN");
		database.insertAdMapping("HEADER", "PHONE", HEADER, "OFFERS_SCREEN");
		database.insertAdMapping("FULLSCREEN", "PHONE", FULL, "OFFERS_SCREEN");
		// as the splash loads them
		EliteConnect.getInstance().setAdMappings(database.getAdMappings());
		database.close();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * This moves the paused main looper's clock without waiting in real time, running whatever
	 * falls due.
	 */
	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void offersShowTheMappedAdsRefreshedWhileShownAndOpenAClickOnlyOnline() {
		Intent drawer = AppDriver.fromDrawer(DealsTest.OFFERS);
		long created = SystemClock.uptimeMillis(); // Robolectric's clock, which each drawn frame moves on
		ActivityController<DealHomeActivity> offers = Robolectric.buildActivity(DealHomeActivity.class, drawer).setup().visible();
		WebView footer = (WebView) offers.get().findViewById(R.id.webview_footer);
		WebView header = (WebView) offers.get().findViewById(R.id.webview_header);
		// A reload creates a new load record even with the same HTML, so comparing identity tells
		// a refresh from no refresh.
		Object shown = shadowOf(footer).getLastLoadDataWithBaseURL();
		AppDriver.run(500);
		assertTrue(footer.isShown() && header.isShown());
		assertEquals(FOOTER, shadowOf(footer).getLastLoadDataWithBaseURL().data);
		assertEquals(HEADER, shadowOf(header).getLastLoadDataWithBaseURL().data);
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(full.isShowing());
		assertEquals(FULL, shadowOf((WebView) shadowOf(full).getView()).getLastLoadDataWithBaseURL().data);

		// Moves the clock to 4900 ms after creation; if drawing has already used 300 ms this idles
		// 4600 ms, and max keeps it from going negative.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, created + 4900 - SystemClock.uptimeMillis())));
		assertSame(shown, shadowOf(footer).getLastLoadDataWithBaseURL());
		// Now about 6900 ms have passed, beyond the five-second refresh.
		idle(2);
		assertNotSame(shown, shadowOf(footer).getLastLoadDataWithBaseURL());
		assertEquals(FOOTER, shadowOf(footer).getLastLoadDataWithBaseURL().data);

		WebViewClient client = shadowOf(footer).getWebViewClient();
		// This stands in for the user tapping the ad link inside the footer.
		client.shouldOverrideUrlLoading(footer, CLICK);
		AppDriver.run(1500);
		Intent target = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_VIEW, target.getAction());
		assertEquals(CLICK, target.getDataString());

		// With the server down, the same tap must start nothing and instead show a toast and a
		// notification.
		server.stop();
		client.shouldOverrideUrlLoading(footer, CLICK);
		AppDriver.run(1500);
		assertNull(AppDriver.nextStarted());
		assertEquals("Network error: the offer cannot be opened.", ShadowToast.getTextOfLatestToast());
		assertEquals("Connect to AdNet to open this offer.", AppDriver.notices().get(0));

		// Once the screen is paused and stopped, ten more seconds bring no reload.
		offers.pause().stop();
		shown = shadowOf(footer).getLastLoadDataWithBaseURL();
		idle(10);
		assertSame(shown, shadowOf(footer).getLastLoadDataWithBaseURL());
	}
}
