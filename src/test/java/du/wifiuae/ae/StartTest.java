/*
 * Checks which screen the splash opens after launch. Each test sets preferences, opens
 * SplashActivity with a chosen intent, waits out the splash and inspects the next activity started
 * and its extras. With no SUCCESS preference the language choice comes next, with it the
 * dashboard, and with LOGIN_FREE also set the free session screen.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import du.wifiuae.ae.activity.SplashActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiLogoutActivity;
import du.wifiuae.ae.activity.menu.LanguageSelectionActivity;
import unnamed.AppContext;

/** The launcher opens the splash, which leads to the first real screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * setClassName forces the splash as the target whatever the intent's action, category or data.
	 * The 2500 ms run must cover the splash's delay before nextStarted reads the activity it
	 * started.
	 */
	private static Intent launch(Intent splash) {
		AppDriver.open(splash.setClassName("du.wifiuae.ae", SplashActivity.class.getName()));
		AppDriver.run(2500);
		return AppDriver.nextStarted();
	}

	@Test
	public void firstRunOpensTheLanguageChoice() {
		Intent next = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void laterRunOpensTheDashboardWithTheSplashExtras() {
		// With SUCCESS stored, the dashboard opens and receives the launch intent's extras
		// unchanged.
		AppContext.getInstance().getPreferences().putString("SUCCESS", "SUCCESS");
		Intent next = launch(new Intent().putExtra("notificationMessage", "Welcome").putExtra("notificationCount", 1)
				.putExtra("WIFILAUNCHED", "WIFILAUNCHED"));
		assertEquals(WiFiDashboardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Welcome", next.getStringExtra("notificationMessage"));
		assertEquals(1, next.getIntExtra("notificationCount", 0));
		assertTrue(next.hasExtra("WIFILAUNCHED"));
	}

	@Test
	public void runningFreeSessionOpensItsSessionScreen() {
		AppContext.getInstance().getPreferences().putString("SUCCESS", "SUCCESS");
		// A stored LOGIN_FREE value sends the splash to the session screen and is passed on as an
		// extra.
		AppContext.getInstance().getPreferences().putString("LOGIN_FREE", "oneHour");
		Intent next = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(WiFiLogoutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("oneHour", next.getStringExtra("LOGIN_FREE"));
	}

	@Test
	public void launchWithALinkWithoutAPathOpensTheFirstScreen() {
		// A VIEW link without a path leads to the same first screen as a plain first launch.
		Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.du.ae")));
		assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
	}
}
