/*
 * Drives the app's first run under Robolectric: launching from the launcher, picking a language,
 * and agreeing to or refusing the terms. It also covers changing the language later from the
 * settings screen. Each test starts its own StandInServer in setUp and grants the permissions the
 * screens ask for. chooseAtFirstRun and languageFromSettings are shared helpers that return the
 * screen reached after a click. Results are checked through preferences, the local connection
 * database, shown texts, started screens and the ordered list of calls the server logged under
 * /monetization/. Joining "@WiFi UAE" or "HomeNet" decides whether agreeing or changing the
 * language contacts the server at all.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.welnolio.easyconnect.EliteConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import du.wifiuae.ae.activity.SplashActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiPINVerificationActivity;
import du.wifiuae.ae.activity.menu.LanguageSelectionActivity;
import du.wifiuae.ae.activity.menu.TermAndCondition;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.PreferenceStore;

/** The first run (language, terms, registration) and the language change from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * JUnit builds a new test instance per test method, so every test gets its own server, started
	 * in setUp and stopped in tearDown.
	 */
	final StandInServer server = new StandInServer();
	/**
	 * The app's preference store, read directly to check what the screens saved and written
	 * directly to set up state before a screen opens.
	 */
	final PreferenceStore prefs = AppContext.getInstance().getPreferences();

	@Before
	public void setUp() throws Exception {
		server.start();
		// These static fields outlive a single test; clearing them keeps the location set in
		// agreeOnTheHotspotRegistersAndOpensTheDashboard from reaching later tests.
		AppUtils.location = null;
		AppUtils.locationResponse = null;
		// READ_SMS is granted here but denied again in
		// aDeniedPermissionIsNotAskedForAgainOnTheResumeAfterThePrompt, so that test sees the
		// denied path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_SMS);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the launcher to the language choice, then the chosen language. */
	static Activity chooseAtFirstRun(int button) {
		// Starts SplashActivity as the launcher would, expects the language screen within 4000 ms,
		// clicks the given button id and returns whatever screen follows within 2000 ms; callers
		// pass R.id.arabicButton or R.id.englishButton.
		AppDriver.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("du.wifiuae.ae", SplashActivity.class.getName()));
		Activity language = AppDriver.follow(4000);
		assertEquals(LanguageSelectionActivity.class, language.getClass());
		language.findViewById(button).performClick();
		return AppDriver.follow(2000);
	}

	@Test
	public void firstRunLanguageSetsTheLocaleAndOpensTheTermsInIt() {
		Activity terms = chooseAtFirstRun(R.id.arabicButton);
		// One choice writes two keys in two forms: the language code under ADVERTISEMENT_LANGUAGE
		// and the language name under LOCALE_KEY.
		assertEquals("ar", prefs.getString("ADVERTISEMENT_LANGUAGE"));
		assertEquals("Arabic", prefs.getString("LOCALE_KEY"));
		assertEquals(TermAndCondition.class, terms.getClass());
		// The first-run flag travels as the string "true", not a boolean extra.
		assertEquals("true", terms.getIntent().getStringExtra("TERM_AND_CONDI_FIRST"));
		// The layout direction is read only after 200 ms of looper time, once the screen has
		// applied the Arabic locale.
		AppDriver.run(200);
		assertEquals(View.LAYOUT_DIRECTION_RTL, terms.getWindow().getDecorView().getLayoutDirection());
		assertEquals(Arrays.asList("موافق", "غير موافق", "الشروط والأحكام"), AppDriver.texts(terms));
		// The first-run terms load the asset for the chosen language; the read-only terms reached
		// from the PIN screen load TermsCondition.html instead.
		assertEquals("file:///android_asset/termscondition_ar.html",
				shadowOf((WebView) terms.findViewById(R.id.regTermsAndCon)).getLastLoadedUrl());
	}

	@Test
	public void agreeOnTheHotspotRegistersAndOpensTheDashboard() {
		AppDriver.join("@WiFi UAE");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(AppDriver.IMEI);
		// The server derives the user's city from this location; the record is expected to say
		// "Dubai".
		AppUtils.location = new LatLng(25.2048, 55.2708);
		Activity terms = chooseAtFirstRun(R.id.englishButton);
		terms.findViewById(R.id.btnAgree).performClick();
		// Up to 15000 ms, because agreeing runs four server calls in turn before the dashboard
		// opens.
		Activity dashboard = AppDriver.follow(15000);
		assertEquals(WiFiDashboardActivity.class, dashboard.getClass());
		assertTrue(terms.isFinishing());
		assertTrue(prefs.getBoolean("REGSTATUS"));
		assertEquals("SUCCESS", prefs.getString("SUCCESS"));
		JsonObject user = server.monetization.user(prefs.getString("userIdentity"));
		assertEquals(user.get("SecretKey").getAsString(), prefs.getString("SecretKey"));
		assertEquals("Dubai", user.get("city").getAsString());
		assertEquals("en", user.get("language").getAsString());
		ConnectionDatabase database = ConnectionDatabase.getInstance();
		database.reopen();
		// isRegistered answers with an int; 1 is expected for the device id set above.
		assertEquals(1, database.isRegistered(AppDriver.IMEI));
		assertEquals(7, database.getLocations().size());
		assertEquals("@WiFi UAE", database.getConnectionsForProfile(prefs.getString("ACTIVEPROFILE")).get(0).getSsid());
		database.close();
		// Compared as one string, so this checks both the order of the calls and that no other
		// /monetization/ call was made.
		assertEquals("[registerUserProfile, syncLocation, getWifiData, getDynamicAdvertise]", AppDriver.paths(server, "/monetization/").toString());
		assertTrue(EliteConnect.getInstance().getAdMappings().containsKey("DASHBOARD_SCREENFOOTER"));
	}

	@Test
	public void disagreeStaysAndAgreeOffTheHotspotOpensTheDashboardUnregistered() {
		AppDriver.join("HomeNet");
		prefs.putString("UAEUSERMOBILENUMBER", "971501234567");
		Activity pin = AppDriver.open(WiFiPINVerificationActivity.class);
		pin.findViewById(R.id.termsTextView).performClick();
		Activity readOnly = AppDriver.follow(2000);
		// The read-only terms show only the title, with no agree or disagree buttons among the
		// texts.
		assertEquals(Arrays.asList("Terms and conditions"), AppDriver.texts(readOnly));
		assertEquals("file:///android_asset/TermsCondition.html",
				shadowOf((WebView) readOnly.findViewById(R.id.regTermsAndCon)).getLastLoadedUrl());

		TermAndCondition terms = (TermAndCondition) chooseAtFirstRun(R.id.englishButton);
		// Empty permission and result arrays act as a cancelled request; the screen still shows
		// its warning toast.
		terms.onRequestPermissionsResult(1, new String[0], new int[0]); // the permission request was cancelled
		assertEquals("Wi-Fi Automation does not work, if you have denied this permission", ShadowToast.getTextOfLatestToast());
		terms.findViewById(R.id.btnDisAgree).performClick();
		assertEquals("Registration cancelled: agree to the terms to register.", ShadowToast.getTextOfLatestToast());
		assertFalse(terms.isFinishing());
		// Disagreeing starts nothing and keeps the terms screen open.
		assertNull(AppDriver.nextStarted());
		terms.findViewById(R.id.btnAgree).performClick();
		assertEquals(WiFiDashboardActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
		// Off the hotspot, agreeing opens the dashboard without registering: REGSTATUS stays
		// false, yet the terms are marked accepted and the server sees no call.
		assertFalse(prefs.getBoolean("REGSTATUS"));
		assertEquals("SUCCESS", prefs.getString("SUCCESS"));
		assertTrue(AppDriver.paths(server, "/monetization/").isEmpty());
	}

	/** The language screen from the settings' language button. */
	static Activity languageFromSettings() {
		// The settings screen is opened through AppDriver.fromDrawer; its share_contact_us_button
		// is the button that leads to the language screen.
		Activity settings = AppDriver.open(AppDriver.fromDrawer(4));
		settings.findViewById(R.id.share_contact_us_button).performClick();
		return AppDriver.follow(2000);
	}

	@Test
	public void languageFromTheSettingsTellsTheServerOnTheHotspotAndOnlyChangesLocallyOffIt() throws Exception {
		// Registers first so a userIdentity exists whose server record can be checked.
		AppDriver.register();
		String user = prefs.getString("userIdentity");
		AppDriver.join("@WiFi UAE");
		Activity language = languageFromSettings();
		language.findViewById(R.id.arabicButton).performClick();
		AppDriver.run(1500);
		assertEquals("ar", server.monetization.user(user).get("appLanguage").getAsString());
		assertEquals("Arabic", prefs.getString("LOCALE_KEY"));
		assertEquals("ar", prefs.getString("ADVERTISEMENT_LANGUAGE"));
		assertTrue(language.isFinishing());

		AppDriver.join("HomeNet");
		language = languageFromSettings();
		// The Arabic chosen in the first half is still active, so the language screen itself opens
		// right to left.
		assertEquals(View.LAYOUT_DIRECTION_RTL, language.getWindow().getDecorView().getLayoutDirection());
		language.findViewById(R.id.englishButton).performClick();
		AppDriver.run(500);
		assertEquals("English", prefs.getString("LOCALE_KEY"));
		// Off the hotspot the English choice is only saved locally: the call list still holds the
		// single changeUserConfiguration from the hotspot half, and the server keeps "ar".
		assertEquals("[registerUserProfile, changeUserConfiguration]", AppDriver.paths(server, "/monetization/").toString());
		assertEquals("ar", server.monetization.user(user).get("appLanguage").getAsString());
		assertTrue(language.isFinishing());
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void theLanguageAlreadySetChangesNothingAndARefusedChangeKeepsIt() throws Exception {
		AppDriver.register();
		AppDriver.join("@WiFi UAE");
		Activity language = languageFromSettings();
		// English is already the language, so the click changes nothing: the screen stays open and
		// no call is made.
		language.findViewById(R.id.englishButton).performClick();
		AppDriver.run(500);
		assertFalse(language.isFinishing());
		assertEquals("[registerUserProfile]", AppDriver.paths(server, "/monetization/").toString());

		// A SecretKey the server does not hold makes it refuse the change. The call is still made,
		// its progress dialog closes, and the screen stays open with the locale unchanged.
		prefs.putString("SecretKey", "stale");
		language.findViewById(R.id.arabicButton).performClick();
		AppDriver.run(1500);
		assertEquals("[registerUserProfile, changeUserConfiguration]", AppDriver.paths(server, "/monetization/").toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(language.isFinishing());
		assertEquals("English", prefs.getString("LOCALE_KEY"));
		assertEquals("en", prefs.getString("ADVERTISEMENT_LANGUAGE"));
	}

	@Test
	public void aDeniedPermissionIsNotAskedForAgainOnTheResumeAfterThePrompt() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_SMS);
		// With READ_SMS denied, setup asks for five permissions at once. The result below grants
		// the first four and denies the last (-1 is PackageManager.PERMISSION_DENIED).
		ActivityController<TermAndCondition> terms = Robolectric.buildActivity(TermAndCondition.class, AppDriver.screen(TermAndCondition.class)).setup();
		ShadowActivity.PermissionsRequest asked = shadowOf(terms.get()).getLastRequestedPermission();
		assertEquals(5, asked.requestedPermissions.length);
		terms.get().onRequestPermissionsResult(1, asked.requestedPermissions, new int[] { 0, 0, 0, 0, -1 });
		terms.pause().resume(); // the prompt closes
		// The same request object after the resume means the screen did not ask again once the
		// user had answered.
		assertSame(asked, shadowOf(terms.get()).getLastRequestedPermission());
	}

	@Test
	public void aRefusedHotspotSyncEndsTheFirstRunOnTheDashboardOnce() {
		// The server refuses syncLocation, so the call list ends there, yet registration has
		// already succeeded and REGSTATUS stays true.
		server.monetization.refused = "syncLocation";
		AppDriver.join("@WiFi UAE");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(AppDriver.IMEI);
		chooseAtFirstRun(R.id.englishButton).findViewById(R.id.btnAgree).performClick();
		assertEquals(WiFiDashboardActivity.class.getName(), AppDriver.started(15000).getComponent().getClassName());
		AppDriver.run(2000);
		// Two more seconds start no further screen, so the refused sync opens the dashboard only
		// once.
		assertNull(AppDriver.nextStarted());
		assertEquals("[registerUserProfile, syncLocation]", AppDriver.paths(server, "/monetization/").toString());
		assertTrue(prefs.getBoolean("REGSTATUS"));
	}
}
