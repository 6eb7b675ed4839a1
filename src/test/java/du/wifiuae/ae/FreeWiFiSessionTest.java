package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.services.SmsService;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import du.wifiuae.ae.Utility.ComplementryAlert;
import du.wifiuae.ae.activity.BaseActivity;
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
	/** The answer of the connectivity probe this test serves (PortalService is written elsewhere). */
	private volatile int probeCode = 404;

	@Before
	public void startServer() throws Exception {
		AppDriver.endSmsPolls();
		server = new StandInServer();
		server.start();
		java.lang.reflect.Field http = StandInServer.class.getDeclaredField("server");
		http.setAccessible(true);
		((HttpServer) http.get(server)).createContext("/generate_204", exchange -> {
			exchange.sendResponseHeaders(probeCode, -1);
			exchange.close();
		});
		prefs = AppContext.getInstance().getPreferences();
		// a fresh process: the session flags kept on the application object and the screens start unset
		EliteConnect.getInstance().sessionContinued = false;
		EliteConnect.getInstance().expiryTimer = null;
		BaseActivity.isActive = false;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		wifi(true, true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void dashboardRegistersOnTheHotspotAndShowsThePushedMessage() {
		prefs.putString("SUCCESS", "SUCCESS");
		AppDriver.open(new Intent().putExtra("notificationMessage", "Free hour at The Dubai Mall").putExtra("notificationCount", 1)
				.setClassName("du.wifiuae.ae", SplashActivity.class.getName()));
		Activity dashboard = AppDriver.follow(4000);
		assertTrue(dashboard instanceof WiFiDashboardActivity);
		Dialog popup = dialogWith(R.id.popup_message);
		assertEquals("Free hour at The Dubai Mall\n", text(popup, R.id.popup_message));
		popup.findViewById(R.id.popup_ok).performClick();
		assertFalse(popup.isShowing());

		for (int i = 0; i < 50 && !prefs.getBoolean("REGSTATUS"); i++) {
			AppDriver.run(100);
		}
		assertTrue(prefs.getBoolean("REGSTATUS"));
		assertEquals("[registerUserProfile, syncLocation, getWifiData, getDynamicAdvertise]", paths("/monetization/").toString());
		JsonObject user = server.monetization.user(prefs.getString("userIdentity"));
		assertEquals("Eliteconnect", user.get("registerWith").getAsString());
		assertEquals(user.get("SecretKey").getAsString(), prefs.getString("SecretKey"));
		assertEquals("du WiFi UAE", prefs.getString("ACTIVEPROFILE"));

		dashboard.findViewById(R.id.free_wifi_button).performClick();
		assertEquals(WiFiSessionActivity.class.getName(), started(1000).getComponent().getClassName());
		// a later start: registered, so no second registration; the data sync runs and sets its next time
		Activity again = open(WiFiDashboardActivity.class);
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SyncDataService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(SyncDataService.class, sync).create().startCommand(0, 1);
		for (int i = 0; i < 50 && prefs.getLong("next_syncIntervalTime") == 0; i++) {
			AppDriver.run(100);
		}
		assertTrue(prefs.getLong("next_syncIntervalTime") > System.currentTimeMillis());
		again.findViewById(R.id.premium_wifi_button).performClick();
		assertEquals(ResumePremiumWiFiActivity.class.getName(), started(1000).getComponent().getClassName());
		open(WiFiDashboardActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(1, Collections.frequency(paths("/monetization/"), "registerUserProfile"));
	}

	@Test
	public void dashboardOffTheHotspotJoinsItWhenInRangeThenRegisters() {
		wifi(false, false);
		Activity dashboard = open(WiFiDashboardActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // no scan answer: the range check times out
		assertEquals("@WiFi UAE is not in range. ", ShadowToast.getTextOfLatestToast());
		dashboard.findViewById(R.id.free_wifi_button).performClick();
		assertEquals(dashboard.getString(R.string.wifi_turned_off), ShadowToast.getTextOfLatestToast());

		wifi(false, true);
		open(WiFiDashboardActivity.class);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		for (int i = 0; i < 50 && wifi.getConfiguredNetworks().isEmpty(); i++) {
			AppDriver.run(100);
		}
		assertEquals("\"" + SSID + "\"", wifi.getConfiguredNetworks().get(0).SSID);
		wifi(true, true); // the device joins the network the app configured
		for (int i = 0; i < 80 && !prefs.getBoolean("REGSTATUS"); i++) {
			AppDriver.run(100);
		}
		assertTrue(prefs.getBoolean("REGSTATUS"));
		assertTrue(paths("/monetization/").contains("getDynamicAdvertise"));
	}

	@Test
	@Config(shadows = PortalWebView.class)
	public void dashboardChecksTheQuotaWhilePremiumLoginIsActive() {
		prefs.putBoolean("REGSTATUS", true);
		prefs.putLong("next_syncIntervalTime", Long.MAX_VALUE);
		prefs.putString("LOGIN_FREE", "premiumLogin");
		probeCode = 204;
		PortalWebView.loaded = null;
		open(WiFiDashboardActivity.class);
		assertNull(PortalWebView.loaded);

		probeCode = 302; // the portal holds the traffic: the hidden page is opened to catch its quota page
		open(WiFiDashboardActivity.class);
		assertEquals(AppContext.getConfig().get("QUOTAPAGEURL"), PortalWebView.loaded.getLastLoadedUrl());
		// the portal answers the page with its quota-exhausted redirect, which the page's client meets
		PortalWebView.loaded.getWebViewClient().onPageStarted(null, "http://127.0.0.1:18787/portal/quotaExhausted.do", null);
		assertEquals("[Your Wi-Fi quota is exhausted.]", notices().toString());
		assertEquals("", prefs.getString("LOGIN_FREE"));
	}

	@Test
	public void mobileNumberLooksUpTheSubscriberAndKeepsTheLimit() throws Exception {
		// complimentary: the popup, then with a survey on record the OTP goes out and the PIN screen opens
		post("doDbScanOperation", "{serviceName:'Survey',operation:'create',data:[{key:'MSISDN',value:'971501111111'},"
				+ "{key:'SERVICETYPE',value:'Complimentary'},{key:'PARAM1',value:'Asha'},{key:'PARAM2',value:'asha@example.com'},"
				+ "{key:'PARAM3',value:'Yes'},{key:'PARAM4',value:'India'},{key:'PARAM5',value:'25-34'},{key:'PARAM6',value:'Female'}]}");
		Activity screen = number("971501111111", R.id.premiumLayout);
		dialogWith(R.id.safetyDeskFaceLayout).findViewById(R.id.safetyDeskFaceLayout).performClick();
		assertEquals(WiFiPINVerificationActivity.class.getName(), started(8000).getComponent().getClassName());
		assertNotNull(server.smp.otp("971501111111"));
		assertEquals("Asha", server.monetization.user(prefs.getString("userIdentity")).get("firstName").getAsString());

		// premium: an unknown number goes to the premium survey, a subscriber to the resume screen
		number("971502222222", R.id.freeLayout);
		assertEquals(PremiumWiFiSurveyFormActivity.class.getName(), started(4000).getComponent().getClassName());
		server.smp.setPaymentApproved(true);
		post("doPremiumRegisterAccount", "{userName:'971503333333',paymentMethod:'WoWCard',cardIdentifyNo:'123456789012345'}");
		screen = number("971503333333", R.id.freeLayout);
		assertEquals(screen.getString(R.string.activity_mobilenumber_existmessage), ShadowToast.getTextOfLatestToast());
		assertEquals(ResumePremiumWiFiActivity.class.getName(), started(5000).getComponent().getClassName());

		// three OTPs sent to a number: no fourth, the limit message instead of the popup
		post("doDbScanOperation", "{serviceName:'ValidateOTP',operation:'create',data:[{key:'MOBILE',value:'971504444444'},"
				+ "{key:'OPERATION',value:'SEND'},{key:'COUNT',value:'3'}]}");
		screen = number("971504444444", R.id.premiumLayout);
		AppDriver.run(1500);
		assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.activity_verify_retrymessage)));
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
		assertEquals(form.getString(R.string.name_pattern), submit(form));
		type(form, R.id.name_EditText, "Ravi Kumar");
		type(form, R.id.email_EditText, "ravi@example");
		assertEquals(form.getString(R.string.email_pattern), submit(form));
		type(form, R.id.email_EditText, "ravi@example.com");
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
		assertEquals("[Ravi Kumar, ravi@example.com, Yes, India, 25-34, Male, Complimentary]", List.of(survey.get("PARAM1"),
				survey.get("PARAM2"), survey.get("PARAM3"), survey.get("PARAM4"), survey.get("PARAM5"), survey.get("PARAM6"),
				survey.get("SERVICETYPE")).toString().replace("\"", ""));
		JsonObject user = server.monetization.user(prefs.getString("userIdentity"));
		assertEquals("Ravi Kumar ravi@example.com India 25-34 Male " + number, user.get("firstName").getAsString() + " "
				+ user.get("userName").getAsString() + " " + user.get("country").getAsString() + " " + user.get("ageRange").getAsString()
				+ " " + user.get("gender").getAsString() + " " + user.get("msisdn").getAsString());
		assertNotNull(server.smp.otp(number));
		assertEquals("1", server.smp.rows("ValidateOTP").get(0).get("COUNT").getAsString());
	}

	@Test
	public void pinIsReadFromTheSmsAndFailuresLockTheNumberAtThree() throws Exception {
		String number = "971506666666";
		prefs.putString("UAEUSERMOBILENUMBER", number);
		Activity pin = open(WiFiPINVerificationActivity.class);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SmsService.class.getName(), sms.getComponent().getClassName());
		Robolectric.buildService(SmsService.class, sms).create();
		pin.findViewById(R.id.resendPinTextView).performClick();
		for (int i = 0; i < 50 && server.smp.otp(number) == null; i++) {
			AppDriver.run(100);
		}
		String otp = server.smp.otp(number);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("971555000111", "Your WiFi PIN is " + otp) }).putExtra("format", "3gpp"));
		AppDriver.run(2000);
		assertEquals(otp, ((EditText) pin.findViewById(R.id.pinEditText)).getText().toString());

		String wrong = otp.equals("0000") ? "1111" : "0000";
		for (int attempt = 1; attempt <= 3; attempt++) {
			ShadowToast.reset();
			type(pin, R.id.pinEditText, wrong);
			pin.findViewById(R.id.pinVerifyButton).performClick();
			for (int i = 0; i < 60 && ShadowToast.getTextOfLatestToast() == null && peekStarted() == null; i++) {
				AppDriver.run(100);
			}
			if (attempt < 3) {
				assertEquals(pin.getString(R.string.msg_OtpFail), ShadowToast.getTextOfLatestToast());
			}
		}
		Activity locked = AppDriver.follow(1000);
		assertTrue(locked instanceof WiFiSessionActivity);
		assertTrue(AppDriver.texts(locked).contains(locked.getString(R.string.msg_accountLocked)));
		assertEquals("Yes", server.smp.rows("ManageSpeed").get(0).get("FLAG").getAsString());
		assertFalse(server.smp.inSession("Complimentary", number));
	}

	@Test
	public void timedSessionCountsDownRemindsAndContinuesComplimentary() throws Exception {
		SimpleDateFormat dates = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		// a subscriber until tomorrow gets an hour, which counts on across a stop
		ActivityController<WiFiLogoutActivity> session = login("971507777777", dates.format(new Date(System.currentTimeMillis() + 86400000L)));
		assertEquals("oneHour", prefs.getString("LOGIN_FREE"));
		assertEquals(3600, seconds(session.get()), 1);
		prefs.putLong("IS_LOGIN_TIME", System.currentTimeMillis() - 600000L); // logged in ten minutes ago
		session.pause().stop().restart().start().resume();
		AppDriver.run(300);
		assertEquals(3000, seconds(session.get()), 2);
		session.get().findViewById(R.id.logout_btn).performClick();
		assertEquals(WiFiDashboardActivity.class.getName(), started(4000).getComponent().getClassName());
		assertFalse(server.smp.inSession("Complimentary", "971507777777"));

		// a subscriber whose day has passed gets five minutes with a reminder, then continues for an hour
		session = login("971508888888", dates.format(new Date(System.currentTimeMillis() - 60000L)));
		Activity screen = session.get();
		assertEquals("fiveMinutes", prefs.getString("LOGIN_FREE"));
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(5 * 60000L, reminder.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime(), 1000);
		Intent alert = shadowOf(reminder.operation).getSavedIntent();
		assertEquals(ComplementryAlert.class.getName(), alert.getComponent().getClassName());
		// the alarm goes off: as on a device, a new receiver of the class takes the broadcast
		new ComplementryAlert().onReceive(RuntimeEnvironment.getApplication(), alert);
		assertEquals("[" + screen.getString(R.string.app_recom) + "]", notices().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals("[00:00:00, Free Wi-Fi time is over]", AppDriver.texts(screen).subList(0, 2).toString());
		screen.findViewById(R.id.logout_btn).performClick();
		for (int i = 0; i < 60 && seconds(screen) == 0; i++) {
			AppDriver.run(100);
		}
		assertEquals(3600, seconds(screen), 1);
		assertEquals(screen.getString(R.string.text_str_logoutBtn), text(screen, R.id.logout_btn));
		assertTrue(server.smp.inSession("Complimentary", "971508888888"));
	}

	@Test
	public void harmlessMistakesShowTheirMessages() {
		Activity screen = number("", R.id.premiumLayout);
		assertEquals(screen.getString(R.string.activity_verify_mobileblankmessage), ShadowToast.getTextOfLatestToast());
		screen = number("97150123456", R.id.freeLayout);
		assertTrue(AppDriver.texts(screen).contains(screen.getString(R.string.activity_verify_unknownmobilenumbermessage)));
		prefs.putString("UAEUSERMOBILENUMBER", "971501234567");
		Activity pin = open(WiFiPINVerificationActivity.class);
		type(pin, R.id.pinEditText, "12");
		pin.findViewById(R.id.pinVerifyButton).performClick();
		assertEquals(pin.getString(R.string.msg_invalidPin), ShadowToast.getTextOfLatestToast());
		AppDriver.run(300);
		assertTrue(server.requests.toString(), server.requests.isEmpty());
	}

	/** Records the WebView that loaded a page last: the dashboard's hidden quota page has no other handle. */
	@Implements(WebView.class)
	public static class PortalWebView extends ShadowWebView {
		static PortalWebView loaded;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			super.loadUrl(url);
			loaded = this;
		}
	}

	/** Opens the PIN screen for a subscriber with that expiry and an OTP sent, logs in, and opens the timed session. */
	private ActivityController<WiFiLogoutActivity> login(String number, String expiry) throws Exception {
		post("sendOTP", "{msisdn:'" + number + "'}");
		post("doLogin", "{userName:'" + number + "',loginType:'Complementary',serviceType:'Complimentary',otp:'"
				+ server.smp.otp(number) + "',expiryDate:'" + expiry + "'}");
		post("doLogout", "{userName:'" + number + "',serviceType:'Complimentary'}");
		post("sendOTP", "{msisdn:'" + number + "'}");
		prefs.putString("UAEUSERMOBILENUMBER", number);
		Activity pin = open(WiFiPINVerificationActivity.class);
		type(pin, R.id.pinEditText, server.smp.otp(number));
		pin.findViewById(R.id.pinVerifyButton).performClick();
		Intent next = started(8000);
		assertEquals(WiFiLogoutActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(server.smp.inSession("Complimentary", number));
		return Robolectric.buildActivity(WiFiLogoutActivity.class, next).setup();
	}

	private Activity number(String number, int button) {
		ShadowToast.reset();
		Activity screen = open(WiFiSessionActivity.class);
		type(screen, R.id.mobileInput, number);
		screen.findViewById(button).performClick();
		AppDriver.run(300);
		for (int i = 0; i < 50 && number.length() == 12 && dialogWith(R.id.safetyDeskFaceLayout) == null && peekStarted() == null
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			AppDriver.run(100);
		}
		return screen;
	}

	private static String submit(Activity form) {
		ShadowToast.reset();
		AppDriver.run(100);
		form.findViewById(R.id.submit_Button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity open(Class<? extends Activity> screen) {
		return AppDriver.open(new Intent().setClassName("du.wifiuae.ae", screen.getName()));
	}

	/** Waits for the next screen the app starts, without opening it. */
	private static Intent started(long millis) {
		Intent next = null;
		for (long end = System.currentTimeMillis() + millis; next == null && System.currentTimeMillis() < end;) {
			AppDriver.run(100);
			next = AppDriver.nextStarted();
		}
		return next;
	}

	private static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Object window, int id) {
		return ((TextView) (window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((Activity) window).findViewById(id))).getText().toString();
	}

	/** The time the session screen shows as left, "00:MM:SS", in seconds. */
	private static int seconds(Activity session) {
		String[] shown = text(session, R.id.timerView).split(":");
		return Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]);
	}

	private static Dialog dialogWith(int id) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static List<String> notices() {
		List<String> texts = new ArrayList<String>();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return texts;
	}

	/** The services of the server requests under the prefix, in order. */
	private List<String> paths(String prefix) {
		List<String> services = new ArrayList<String>();
		for (String request : new ArrayList<String>(server.requests)) {
			String path = request.split(" ")[1];
			if (path.startsWith(prefix)) {
				services.add(path.substring(prefix.length()));
			}
		}
		return services;
	}

	/** The device's Wi-Fi: connected to the hotspot (supplicant done, Wi-Fi network up) and whether a scan sees it. */
	private static void wifi(boolean connected, boolean inRange) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected) {
			shadowOf(info).setSSID(SSID);
			shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		}
		shadowOf(wifi).setConnectionInfo(info);
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = SSID;
		shadowOf(wifi).setScanResults(inRange ? List.of(hotspot) : new ArrayList<ScanResult>());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
	}

	/** A JSON request to the stand-in SMP server, as another device or an earlier visit would have made it. */
	private static void post(String operation, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT
				+ "/webin/services/WebinRestfulWebService/" + operation).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(com.google.gson.JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	/** A GSM SMS-DELIVER PDU (7-bit text) from the number, as the radio hands it to the app. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no SMSC address
		out.write(0x04); // SMS-DELIVER, no more messages
		out.write(from.length());
		out.write(0x91); // international number
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0); // protocol
		out.write(0); // 7-bit default alphabet
		out.write(new byte[] { 0x62, 0x21, 0x21, 0x02, 0x00, 0x00, 0x00 }, 0, 7); // sent 2026-12-12 20:00:00 UTC
		out.write(text.length());
		int bits = 0, pending = 0;
		for (char c : text.toCharArray()) {
			pending |= (c & 0x7f) << bits;
			for (bits += 7; bits >= 8; bits -= 8, pending >>>= 8) {
				out.write(pending & 0xff);
			}
		}
		if (bits > 0) {
			out.write(pending);
		}
		return out.toByteArray();
	}
}
