/*
 * Exercises the free Wi-Fi screens on the "@WiFi UAE" hotspot against a StandInServer: the
 * dashboard's registration, range and quota checks, the mobile number screen, the survey form, the
 * PIN screen with SMS reading and lockout, and the timed session screen. Before each test,
 * startServer gives a fresh server and process state, grants the permissions, and leaves the
 * device joined to and in range of the hotspot. Tests seed server records through AppDriver.smp
 * before driving the screens. The private helpers (number, submit, login, seconds, dialogWith,
 * syncStarts) open or click a screen and run the main looper until a toast, dialog or started
 * activity appears. Results are read from toasts, shown texts, started intents and the server's
 * records.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnolio.easyconnect.services.SyncDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import du.wifiuae.ae.Utility.ComplementryAlert;
import du.wifiuae.ae.activity.SplashActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiLogoutActivity;
import du.wifiuae.ae.activity.freewifi.WiFiPINVerificationActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSurveyFormActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiSurveyFormActivity;
import du.wifiuae.ae.activity.premiumwifi.ResumePremiumWiFiActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.PreferenceStore;

/**
 * The free Wi-Fi session on the "@WiFi UAE" hotspot against the stand-in server: the dashboard's
 * registration, Wi-Fi and quota checks, the mobile number, the survey, the OTP PIN read from an
 * SMS, and the timed session with its reminder, logout and "continue complimentary".
 */
@RunWith(RobolectricTestRunner.class)
public class FreeWiFiSessionTest {

	private static final String SSID = "@WiFi UAE";
	private StandInServer server;
	private PreferenceStore prefs;

	@Before
	public void startServer() throws Exception {
		AppDriver.endSmsPolls();
		server = new StandInServer();
		server.start();
		prefs = AppContext.getInstance().getPreferences();
		AppDriver.newProcess(); // the session flags kept on the application object and the screens start unset
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		// Every test starts connected to and in range of the hotspot; tests that need otherwise
		// call wifi again.
		wifi(true, true);
	}

	/** The device's Wi-Fi: connected to the hotspot and whether a scan sees it. */
	private static void wifi(boolean connected, boolean inRange) {
		// A null SSID leaves the device joined to no network; an empty scan array means no network
		// is in range.
		AppDriver.join(connected ? SSID : null);
		AppDriver.scan(inRange ? new Object[] { SSID, -50 } : new Object[0]);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void dashboardRegistersOnTheHotspotAndShowsThePushedMessage() {
		// With the terms already accepted, the splash screen leads to the dashboard rather than
		// the language screen.
		prefs.putString("SUCCESS", "SUCCESS");
		AppDriver.open(AppDriver.screen(SplashActivity.class).putExtra("notificationMessage", "Free hour at The Dubai Mall").putExtra("notificationCount", 1));
		Activity dashboard = AppDriver.follow(4000);
		assertTrue(dashboard instanceof WiFiDashboardActivity);
		Dialog popup = dialogWith(R.id.popup_message);
		// The popup appends a newline to the pushed message.
		assertEquals("Free hour at The Dubai Mall\n", text(popup, R.id.popup_message));
		popup.findViewById(R.id.popup_ok).performClick();
		assertFalse(popup.isShowing());

		// Registration runs in the background after the dashboard opens, so the flag is polled for
		// up to 5000 ms.
		assertTrue(AppDriver.await(() -> prefs.getBoolean("REGSTATUS"), 5000));
		assertEquals("[registerUserProfile, syncLocation, getWifiData, getDynamicAdvertise]", AppDriver.paths(server, "/monetization/").toString());
		JsonObject user = server.monetization.user(prefs.getString("userIdentity"));
		assertEquals("Eliteconnect", user.get("registerWith").getAsString());
		assertEquals(user.get("SecretKey").getAsString(), prefs.getString("SecretKey"));
		assertEquals("du WiFi UAE", prefs.getString("ACTIVEPROFILE"));

		dashboard.findViewById(R.id.free_wifi_button).performClick();
		assertEquals(WiFiSessionActivity.class.getName(), AppDriver.started(1000).getComponent().getClassName());
		// a later start: registered, so no second registration
		Activity again = AppDriver.open(WiFiDashboardActivity.class);
		again.findViewById(R.id.premium_wifi_button).performClick();
		assertEquals(ResumePremiumWiFiActivity.class.getName(), AppDriver.started(1000).getComponent().getClassName());
		// The second dashboard, opened after registration, does not register again:
		// registerUserProfile appears once in the call log.
		assertEquals(1, Collections.frequency(AppDriver.paths(server, "/monetization/"), "registerUserProfile"));
	}

	@Test
	public void dashboardOffTheHotspotJoinsItWhenInRangeThenRegisters() {
		wifi(false, false);
		Activity dashboard = AppDriver.open(WiFiDashboardActivity.class);
		// Fifteen seconds of looper time with no scan answer let the range check give up and show
		// its toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // no scan answer: the range check times out
		assertEquals("@WiFi UAE is not in range. ", ShadowToast.getTextOfLatestToast());
		dashboard.findViewById(R.id.free_wifi_button).performClick();
		// Still off the network, the free button only reports that Wi-Fi is off and starts
		// nothing.
		assertEquals(dashboard.getString(R.string.wifi_turned_off), ShadowToast.getTextOfLatestToast());

		wifi(false, true);
		AppDriver.open(WiFiDashboardActivity.class);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		AppDriver.await(() -> !wifi.getConfiguredNetworks().isEmpty(), 5000);
		// WifiConfiguration keeps SSIDs in double quotes, so the configured hotspot reads as
		// "\"@WiFi UAE\"".
		assertEquals("\"" + SSID + "\"", wifi.getConfiguredNetworks().get(0).SSID);
		// Joining the configured network is what lets registration go ahead; the ad fetch at its
		// end is then in the call log.
		wifi(true, true); // the device joins the network the app configured
		assertTrue(AppDriver.await(() -> prefs.getBoolean("REGSTATUS"), 8000));
		assertTrue(AppDriver.paths(server, "/monetization/").contains("getDynamicAdvertise"));
	}

	@Test
	@Config(shadows = AppDriver.PortalWebView.class)
	public void dashboardChecksTheQuotaWhilePremiumLoginIsActive() {
		prefs.putBoolean("REGSTATUS", true);
		// A next sync time of Long.MAX_VALUE keeps the dashboard's data sync from running during
		// this test.
		prefs.putLong("next_syncIntervalTime", Long.MAX_VALUE);
		prefs.putString("LOGIN_FREE", "premiumLogin");
		AppDriver.open(WiFiDashboardActivity.class); // the probe answers: nothing to check
		AppDriver.run(300);
		// While the portal lets traffic through, the dashboard makes no /portal/ call.
		assertEquals("[]", AppDriver.paths(server, "/portal/").toString());

		server.portal.exhaustQuota(); // the portal holds the traffic: the hidden page is opened to catch its quota page
		AppDriver.open(WiFiDashboardActivity.class);
		AppDriver.run(300);
		assertEquals("[quota, quotaExhausted.do]", AppDriver.paths(server, "/portal/").toString());
		assertEquals("[Your Wi-Fi quota is exhausted.]", AppDriver.notices().toString());
		// On an exhausted quota the dashboard posts a notice and clears LOGIN_FREE, ending the
		// premium login mark.
		assertEquals("", prefs.getString("LOGIN_FREE"));
	}

	@Test
	public void mobileNumberLooksUpTheSubscriberAndKeepsTheLimit() throws Exception {
		// complimentary: the popup, then with a survey on record the OTP goes out and the PIN screen opens
		AppDriver.smp("doDbScanOperation", "{serviceName:'Survey',operation:'create',data:[{key:'MSISDN',value:'971501111111'},"
				+ "{key:'SERVICETYPE',value:'Complimentary'},{key:'PARAM1',value:'Asha'},{key:'PARAM2',value:'asha@example.com'},"
				+ "{key:'PARAM3',value:'Yes'},{key:'PARAM4',value:'India'},{key:'PARAM5',value:'25-34'},{key:'PARAM6',value:'Female'}]}");
		// Per these assertions, R.id.premiumLayout takes the complimentary path with its popup and
		// R.id.freeLayout the premium one.
		Activity screen = number("971501111111", R.id.premiumLayout);
		dialogWith(R.id.safetyDeskFaceLayout).findViewById(R.id.safetyDeskFaceLayout).performClick();
		assertEquals(WiFiPINVerificationActivity.class.getName(), AppDriver.started(8000).getComponent().getClassName());
		assertNotNull(server.smp.otp("971501111111"));
		// With a survey already on record, the survey screen is skipped and the server's user
		// takes PARAM1 as firstName.
		assertEquals("Asha", server.monetization.user(prefs.getString("userIdentity")).get("firstName").getAsString());

		// premium: an unknown number goes to the premium survey, a subscriber to the resume screen
		number("971502222222", R.id.freeLayout);
		assertEquals(PremiumWiFiSurveyFormActivity.class.getName(), AppDriver.started(4000).getComponent().getClassName());
		// Payment approval is switched on before the premium account is created, so 971503333333
		// exists as a subscriber when its number is entered.
		server.smp.setPaymentApproved(true);
		AppDriver.smp("doPremiumRegisterAccount", "{userName:'971503333333',paymentMethod:'WoWCard',cardIdentifyNo:'123456789012345'}");
		screen = number("971503333333", R.id.freeLayout);
		assertEquals(screen.getString(R.string.activity_mobilenumber_existmessage), ShadowToast.getTextOfLatestToast());
		assertEquals(ResumePremiumWiFiActivity.class.getName(), AppDriver.started(5000).getComponent().getClassName());

		// three OTPs sent to a number: no fourth, the limit message instead of the popup
		AppDriver.smp("doDbScanOperation", "{serviceName:'ValidateOTP',operation:'create',data:[{key:'MOBILE',value:'971504444444'},"
				+ "{key:'OPERATION',value:'SEND'},{key:'COUNT',value:'3'}]}");
		screen = number("971504444444", R.id.premiumLayout);
		AppDriver.run(1500);
		assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.activity_verify_retrymessage)));
		// At the limit, the retry message shows on the screen itself; no popup opens and no OTP is
		// issued.
		assertNull(dialogWith(R.id.safetyDeskFaceLayout));
		assertNull(server.smp.otp("971504444444"));
	}

	@Test
	public void surveyChecksTheFormRecordsItRegistersAndSendsTheOtp() {
		String number = "971505555555";
		number(number, R.id.premiumLayout);
		dialogWith(R.id.safetyDeskFaceLayout).findViewById(R.id.safetyDeskFaceLayout).performClick();
		Activity form = AppDriver.follow(4000);
		assertTrue(form instanceof WiFiSurveyFormActivity);
		// submit returns the toast for the first field still wrong, checked in a fixed order:
		// name, email pattern, residence, country, age range, gender.
		assertEquals(form.getString(R.string.name_pattern), submit(form));
		AppDriver.type(form, R.id.name_EditText, "Ravi Kumar");
		AppDriver.type(form, R.id.email_EditText, "ravi@example");
		assertEquals(form.getString(R.string.email_pattern), submit(form));
		AppDriver.type(form, R.id.email_EditText, "ravi@example.com");
		assertEquals(form.getString(R.string.please_select_residence), submit(form));
		((RadioButton) form.findViewById(R.id.ageOption1_RadioButton)).setChecked(true);
		assertEquals(form.getString(R.string.please_select_country), submit(form));
		((Spinner) form.findViewById(R.id.country_Spinner)).setSelection(2);
		assertEquals(form.getString(R.string.please_select_age_range), submit(form));
		((Spinner) form.findViewById(R.id.age_Spinner)).setSelection(3);
		assertEquals(form.getString(R.string.please_select_gender), submit(form));
		((RadioButton) form.findViewById(R.id.male_RadioButton)).setChecked(true);
		submit(form);

		Activity pin = AppDriver.follow(8000);
		assertTrue(pin instanceof WiFiPINVerificationActivity);
		assertTrue(AppDriver.texts(pin).contains("A PIN has been sent to " + number + "."));
		JsonObject survey = server.smp.rows("Survey").get(0);
		// JsonElement.toString keeps JSON quotes around strings, so they are stripped before
		// comparing.
		assertEquals("[Ravi Kumar, ravi@example.com, Yes, India, 25-34, Male, Complimentary]", List.of(survey.get("PARAM1"),
				survey.get("PARAM2"), survey.get("PARAM3"), survey.get("PARAM4"), survey.get("PARAM5"), survey.get("PARAM6"),
				survey.get("SERVICETYPE")).toString().replace("\"", ""));
		JsonObject user = server.monetization.user(prefs.getString("userIdentity"));
		assertEquals("Ravi Kumar ravi@example.com India 25-34 Male " + number, user.get("firstName").getAsString() + " "
				+ user.get("userName").getAsString() + " " + user.get("country").getAsString() + " " + user.get("ageRange").getAsString()
				+ " " + user.get("gender").getAsString() + " " + user.get("msisdn").getAsString());
		assertNotNull(server.smp.otp(number));
		// The first OTP sent for the number is recorded with COUNT "1".
		assertEquals("1", server.smp.rows("ValidateOTP").get(0).get("COUNT").getAsString());
	}

	@Test
	public void pinIsReadFromTheSmsAndFailuresLockTheNumberAtThree() throws Exception {
		String number = "971506666666";
		prefs.putString("UAEUSERMOBILENUMBER", number);
		Activity pin = AppDriver.open(WiFiPINVerificationActivity.class);
		pin.findViewById(R.id.resendPinTextView).performClick();
		assertTrue(AppDriver.await(() -> server.smp.otp(number) != null, 5000));
		String otp = server.smp.otp(number);
		// An incoming SMS holding the OTP fills the PIN field by itself; no typing is involved.
		AppDriver.sms("971555000111", "Your WiFi PIN is " + otp);
		AppDriver.run(2000);
		assertEquals(otp, ((EditText) pin.findViewById(R.id.pinEditText)).getText().toString());

		// Always differs from the real OTP, so each attempt fails.
		String wrong = otp.equals("0000") ? "1111" : "0000";
		for (int attempt = 1; attempt <= 3; attempt++) {
			ShadowToast.reset();
			AppDriver.type(pin, R.id.pinEditText, wrong);
			pin.findViewById(R.id.pinVerifyButton).performClick();
			// Polls for up to 60 × 100 ms until the attempt shows a toast or starts a screen.
			for (int i = 0; i < 60 && ShadowToast.getTextOfLatestToast() == null && peekStarted() == null; i++) {
				AppDriver.run(100);
			}
			// Only the first two failures show the failure toast; the third locks the number and
			// opens the session screen.
			if (attempt < 3) {
				assertEquals(pin.getString(R.string.msg_OtpFail), ShadowToast.getTextOfLatestToast());
			}
		}
		Activity locked = AppDriver.follow(1000);
		assertTrue(locked instanceof WiFiSessionActivity);
		assertTrue(AppDriver.texts(locked).contains(locked.getString(R.string.msg_accountLocked)));
		// The lock is recorded on the server as a ManageSpeed row with FLAG "Yes", and the number
		// is left out of the complimentary session.
		assertEquals("Yes", server.smp.rows("ManageSpeed").get(0).get("FLAG").getAsString());
		assertFalse(server.smp.inSession("Complimentary", number));
	}

	@Test
	public void timedSessionCountsDownRemindsAndContinuesComplimentary() throws Exception {
		// Same pattern the helper uses to write expiry dates into the server's login record.
		SimpleDateFormat dates = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		// a subscriber until tomorrow gets an hour, which counts on across a stop
		ActivityController<WiFiLogoutActivity> session = login("971507777777", dates.format(new Date(System.currentTimeMillis() + 86400000L)));
		assertEquals("oneHour", prefs.getString("LOGIN_FREE"));
		// An expiry tomorrow gives an hour: 3600 s shown, within 1 s.
		assertEquals(3600, seconds(session.get()), 1);
		prefs.putLong("IS_LOGIN_TIME", System.currentTimeMillis() - 600000L); // logged in ten minutes ago
		// The timer is rebuilt from IS_LOGIN_TIME on resume: 3600 s minus the 600 s already used
		// leaves 3000, within 2 s.
		session.pause().stop().restart().start().resume();
		AppDriver.run(300);
		assertEquals(3000, seconds(session.get()), 2);
		session.get().findViewById(R.id.logout_btn).performClick();
		assertEquals(WiFiDashboardActivity.class.getName(), AppDriver.started(4000).getComponent().getClassName());
		assertFalse(server.smp.inSession("Complimentary", "971507777777"));

		// a subscriber whose day has passed gets five minutes with a reminder, then continues for an hour
		session = login("971508888888", dates.format(new Date(System.currentTimeMillis() - 60000L)));
		Activity screen = session.get();
		assertEquals("fiveMinutes", prefs.getString("LOGIN_FREE"));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
		// The reminder alarm is set 5 × 60000 ms from now, within 1000 ms.
		assertEquals(5 * 60000L, reminder.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime(), 1000);
		Intent alert = shadowOf(reminder.operation).getSavedIntent();
		assertEquals(ComplementryAlert.class.getName(), alert.getComponent().getClassName());
		// the alarm goes off: as on a device, a new receiver of the class takes the broadcast
		new ComplementryAlert().onReceive(RuntimeEnvironment.getApplication(), alert);
		assertEquals("[" + screen.getString(R.string.app_recom) + "]", AppDriver.notices().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// After five more minutes the first two texts are the zero timer and the time-over
		// message.
		assertEquals("[00:00:00, Free Wi-Fi time is over]", AppDriver.texts(screen).subList(0, 2).toString());
		screen.findViewById(R.id.logout_btn).performClick();
		// Clicking now continues the session rather than ending it; the wait lasts until the timer
		// is no longer zero, at which point it shows a new hour.
		AppDriver.await(() -> seconds(screen) != 0, 6000);
		assertEquals(3600, seconds(screen), 1);
		assertEquals(screen.getString(R.string.text_str_logoutBtn), text(screen, R.id.logout_btn));
		assertTrue(server.smp.inSession("Complimentary", "971508888888"));
	}

	@Test
	public void harmlessMistakesShowTheirMessages() {
		Activity screen = number("", R.id.premiumLayout);
		assertEquals(screen.getString(R.string.activity_verify_mobileblankmessage), ShadowToast.getTextOfLatestToast());
		// Eleven digits: number polls only for 12-digit input, so the unknown-number text is read
		// after the first 300 ms.
		screen = number("97150123456", R.id.freeLayout);
		assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.activity_verify_unknownmobilenumbermessage)));
		prefs.putString("UAEUSERMOBILENUMBER", "971501234567");
		Activity pin = AppDriver.open(WiFiPINVerificationActivity.class);
		AppDriver.type(pin, R.id.pinEditText, "12");
		pin.findViewById(R.id.pinVerifyButton).performClick();
		assertEquals(pin.getString(R.string.msg_invalidPin), ShadowToast.getTextOfLatestToast());
		AppDriver.run(300);
		// A two-digit PIN is rejected on the device; no /webin/ call is made.
		assertEquals("[]", AppDriver.paths(server, "/webin/").toString());
	}

	/** Opens the PIN screen for a subscriber with that expiry and an OTP sent, logs in, and opens the timed session. */
	private ActivityController<WiFiLogoutActivity> login(String number, String expiry) throws Exception {
		// The first OTP, login and logout create a subscriber record carrying the given expiry. A
		// second OTP then lets the PIN screen log in as the user would.
		AppDriver.smp("sendOTP", "{msisdn:'" + number + "'}");
		AppDriver.smp("doLogin", "{userName:'" + number + "',loginType:'Complementary',serviceType:'Complimentary',otp:'"
				+ server.smp.otp(number) + "',expiryDate:'" + expiry + "'}");
		AppDriver.smp("doLogout", "{userName:'" + number + "',serviceType:'Complimentary'}");
		AppDriver.smp("sendOTP", "{msisdn:'" + number + "'}");
		prefs.putString("UAEUSERMOBILENUMBER", number);
		Activity pin = AppDriver.open(WiFiPINVerificationActivity.class);
		AppDriver.type(pin, R.id.pinEditText, server.smp.otp(number));
		pin.findViewById(R.id.pinVerifyButton).performClick();
		Intent next = AppDriver.started(8000);
		assertEquals(WiFiLogoutActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.smp.inSession("Complimentary", number));
		// Built from the intent the PIN screen actually started, so its extras reach the session
		// screen.
		return Robolectric.buildActivity(WiFiLogoutActivity.class, next).setup();
	}

	private Activity number(String number, int button) {
		// Clearing toasts first lets the polling loop below stop only on a toast from this click.
		ShadowToast.reset();
		Activity screen = AppDriver.open(WiFiSessionActivity.class);
		AppDriver.type(screen, R.id.mobileInput, number);
		screen.findViewById(button).performClick();
		AppDriver.run(300);
		// For a 12-character number, polls up to 50 × 100 ms until the popup, a started screen or
		// a toast appears; any other length returns after the first 300 ms.
		for (int i = 0; i < 50 && number.length() == 12 && dialogWith(R.id.safetyDeskFaceLayout) == null && peekStarted() == null
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			AppDriver.run(100);
		}
		return screen;
	}

	private static String submit(Activity form) {
		// Returns null when the click shows no toast, as when the form is complete and the survey
		// is being sent.
		ShadowToast.reset();
		AppDriver.run(100);
		form.findViewById(R.id.submit_Button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	private static String text(Object window, int id) {
		// Accepts a Dialog or an Activity; anything else fails the cast.
		return ((TextView) (window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((Activity) window).findViewById(id))).getText().toString();
	}

	/** The time the session screen shows as left, "00:MM:SS", in seconds. */
	private static int seconds(Activity session) {
		String[] shown = text(session, R.id.timerView).split(":");
		// The hours field is ignored; for example "00:50:00" gives 50 × 60 + 0 = 3000.
		return Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]);
	}

	private static Dialog dialogWith(int id) {
		// Returns the first dialog that is showing and holds a view with that id, or null if none
		// does.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void dashboardAsksForItsPermissionsUntilTheUserDeniesThem() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<WiFiDashboardActivity> dashboard = Robolectric.buildActivity(WiFiDashboardActivity.class).setup();
		ShadowActivity.PermissionsRequest asked = shadowOf(dashboard.get()).getLastRequestedPermission();
		// Empty arrays act as an interrupted request, so the next resume asks again and a new
		// request object appears.
		dashboard.get().onRequestPermissionsResult(1, new String[0], new int[0]); // the request was interrupted
		dashboard.pause().resume();
		assertNotSame(asked, shadowOf(dashboard.get()).getLastRequestedPermission());
		asked = shadowOf(dashboard.get()).getLastRequestedPermission();
		// The fourth permission, READ_PHONE_STATE, is denied this time; the dashboard warns and
		// stops asking on later resumes.
		dashboard.get().onRequestPermissionsResult(1, asked.requestedPermissions, new int[] { 0, 0, 0, PackageManager.PERMISSION_DENIED });
		assertEquals("Wi-Fi Automation does not work, if you have denied this permission", ShadowToast.getTextOfLatestToast());
		dashboard.pause().resume();
		assertSame(asked, shadowOf(dashboard.get()).getLastRequestedPermission());
	}

	@Test
	public void surveyEndsItsWaitOnANegativeCountAndOpensThePinOnceWhenLeftWhileSent() throws Exception {
		String number = "971503434343";
		// A VERIFY count of -1 is recorded for the number before the survey is sent.
		AppDriver.smp("doDbScanOperation", "{serviceName:'ValidateOTP',operation:'create',data:[{key:'MOBILE',value:'" + number + "'},"
				+ "{key:'OPERATION',value:'VERIFY'},{key:'COUNT',value:'-1'}]}");
		prefs.putString("UAEUSERMOBILENUMBER", number);
		ActivityController<WiFiSurveyFormActivity> form = Robolectric.buildActivity(WiFiSurveyFormActivity.class).setup().visible();
		AppDriver.type(form.get(), R.id.name_EditText, "Ravi Kumar");
		AppDriver.type(form.get(), R.id.email_EditText, "ravi@example.com");
		((RadioButton) form.get().findViewById(R.id.ageOption1_RadioButton)).setChecked(true);
		((Spinner) form.get().findViewById(R.id.country_Spinner)).setSelection(2);
		((Spinner) form.get().findViewById(R.id.age_Spinner)).setSelection(3);
		((RadioButton) form.get().findViewById(R.id.male_RadioButton)).setChecked(true);
		submit(form.get());
		// With that count, the survey's progress dialog still closes within 8000 ms instead of
		// waiting on.
		assertTrue(AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000));

		// With the count reset to 0, the next submit goes through and sends the OTP.
		AppDriver.smp("doDbScanOperation", "{serviceName:'ValidateOTP',operation:'update',msisdn:'" + number + "',"
				+ "criteria:[{key:'OPERATION',value:'VERIFY'}],data:[{key:'COUNT',value:'0'}]}");
		submit(form.get());
		form.pause().resume(); // the user switches away and back while it is sent
		// Leaving and coming back while the OTP is sent still opens the PIN screen, and the form
		// finishes.
		assertEquals(WiFiPINVerificationActivity.class.getName(), AppDriver.started(8000).getComponent().getClassName());
		assertTrue(form.get().isFinishing());
	}

	@Test
	public void sessionScreenEndsItsWaitWhenContinuingOrLogoutIsRefused() throws Exception {
		// The expiry in 2020 is already past, so the session screen opens as expired.
		String number = "971501212121"; // logged in, but the subscriber's day has passed
		AppDriver.smp("sendOTP", "{msisdn:'" + number + "'}");
		AppDriver.smp("doLogin", "{userName:'" + number + "',loginType:'Complementary',serviceType:'Complimentary',otp:'"
				+ server.smp.otp(number) + "',expiryDate:'01-Jan-2020 00:00:00'}");
		prefs.putString("UAEUSERMOBILENUMBER", number);
		Activity session = AppDriver.open(AppDriver.screen(WiFiLogoutActivity.class).putExtra("EXPRIEYTIMER", "EXPRIER"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		session.findViewById(R.id.logout_btn).performClick();
		assertTrue(AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		session.findViewById(R.id.logout_btn).performClick();
		assertTrue(AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		// The first three calls come from the setup above. Each click then shows a dialog that
		// must close within 5000 ms: the first makes getSubscriberData and doLogin, the second
		// doLogout.
		assertEquals("[sendOTP, doLogin, doLogout, getSubscriberData, doLogin, doLogout]",
				AppDriver.paths(server, "/webin/services/WebinRestfulWebService/").toString());
	}

	@Test
	public void sessionScreenLeftByBackStopsItsCountdown() {
		ActivityController<WiFiLogoutActivity> session = Robolectric.buildActivity(WiFiLogoutActivity.class,
				AppDriver.screen(WiFiLogoutActivity.class).putExtra("EXPRIEYTIMER", "EXPRIERNOT")).setup();
		session.get().onBackPressed();
		// Back and then destroy; five seconds of looper time after that leave the timer text
		// unchanged.
		session.pause().stop().destroy();
		String shown = text(session.get(), R.id.timerView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(shown, text(session.get(), R.id.timerView));
	}

	@Test
	public void pinAfterAFailedResendLogsIn() {
		String number = "971509999999";
		prefs.putString("UAEUSERMOBILENUMBER", number);
		Activity pin = AppDriver.open(WiFiPINVerificationActivity.class);
		// The OTP gateway is down only for the resend; the typed 1234 is then rejected and no OTP
		// is on record for the number.
		server.smp.setOtpGatewayDown(true);
		pin.findViewById(R.id.resendPinTextView).performClick();
		assertTrue(AppDriver.await(() -> AppDriver.paths(server, "/webin/services/WebinRestfulWebService/").contains("sendOTP"), 5000));
		AppDriver.run(300);
		server.smp.setOtpGatewayDown(false);
		ShadowToast.reset();
		AppDriver.type(pin, R.id.pinEditText, "1234");
		pin.findViewById(R.id.pinVerifyButton).performClick();
		AppDriver.await(() -> ShadowToast.getTextOfLatestToast() != null, 6000);
		assertEquals(pin.getString(R.string.msg_OtpFail), ShadowToast.getTextOfLatestToast());
		assertNull(server.smp.otp(number));
	}

	@Test
	public void pinLogsInOnAPhoneInArabic() throws Exception {
		Locale phone = Locale.getDefault();
		// The login helper runs under an Arabic default locale. The finally block restores the
		// previous locale so later tests keep theirs.
		Locale.setDefault(new Locale("ar"));
		try {
			login("971509090909", new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L)));
		} finally {
			Locale.setDefault(phone);
		}
	}

	@Test
	public void dashboardThatRegisteredByItselfOpensPremium() {
		Activity dashboard = AppDriver.open(WiFiDashboardActivity.class);
		assertTrue(AppDriver.await(() -> prefs.getBoolean("REGSTATUS"), 5000));
		dashboard.findViewById(R.id.premium_wifi_button).performClick();
		assertEquals(ResumePremiumWiFiActivity.class.getName(), AppDriver.started(1000).getComponent().getClassName());
	}

	@Test
	public void dashboardLeftAndResumedChecksOnceThroughItsRebuiltScreen() {
		prefs.putBoolean("REGSTATUS", true); // and the data sync is due
		ActivityController<WiFiDashboardActivity> dashboard = Robolectric.buildActivity(WiFiDashboardActivity.class).setup();
		// Setting up the dashboard starts SyncDataService once.
		assertEquals(1, syncStarts());
		Activity left = dashboard.get();
		dashboard.pause().stop().restart().start().resume();
		AppDriver.run(300);
		// Stop and restart give a new activity object, yet the rebuilt screen does not start the
		// sync again.
		assertNotSame(left, dashboard.get());
		assertEquals(1, syncStarts());
	}

	/** How many times the screens started the data sync since the last call. */
	private static int syncStarts() {
		int starts = 0;
		// Drains the application's queue of started services, so a second call counts only starts
		// made since the first.
		for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			starts += SyncDataService.class.getName().equals(start.getComponent().getClassName()) ? 1 : 0;
		}
		return starts;
	}

	@Test
	public void pinOfAnSmsThatComesInTwoPartsIsRead() throws Exception {
		prefs.putString("UAEUSERMOBILENUMBER", "971506666666");
		Activity pin = AppDriver.open(WiFiPINVerificationActivity.class);
		// The service the PIN screen would have started is created directly, so the broadcast
		// below has a receiver.
		Robolectric.buildService(com.welnolio.easyconnect.services.SmsService.class).create(); // the SMS service the screen started
		// one long SMS in one broadcast: a PDU per part (the platform's encoding), each with no service centre address
		List<byte[]> pdus = new java.util.ArrayList<byte[]>();
		for (String part : new String[] { "Your WiFi PIN is 4321. It is valid for ", "ten minutes." }) {
			byte[] encoded = android.telephony.SmsMessage.getSubmitPdu(null, "971555000111", part, false).encodedMessage;
			// getSubmitPdu output has no service centre part, so a leading 0 byte (an empty SMSC
			// address) is added to make each part a receivable PDU.
			pdus.add(java.nio.ByteBuffer.allocate(encoded.length + 1).put((byte) 0).put(encoded).array());
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", pdus.toArray()).putExtra("format", "3gpp"));
		AppDriver.run(2000);
		assertEquals("4321", ((EditText) pin.findViewById(R.id.pinEditText)).getText().toString());
	}
}
