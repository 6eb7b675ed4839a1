package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import du.wifiuae.ae.activity.freewifi.WiFiSessionActivity;
import du.wifiuae.ae.activity.menu.TermAndCondition;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiCreditCardActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiLogoutActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiPINVerificationActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiPaymentActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiSurveyFormActivity;
import du.wifiuae.ae.activity.premiumwifi.PremiumWiFiWoWCardActivity;
import du.wifiuae.ae.activity.premiumwifi.ResumePremiumWiFiActivity;
import du.wifiuae.ae.activity.premiumwifi.ResumeWiFiPINVerificationActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtility;

/**
 * Premium Wi-Fi against the running stand-in: the survey, the PIN screens with the SMS OTP, the
 * package choice, card and WoW card payment (declined unless the test sets the stand-in paid), the
 * premium session with its quota probe, and the resume of a registered number.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumWiFiTest {

	private static final String NUMBER = "971501234567", CARD = "4111111111111111", WOW = "123456789012345";
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		AppDriver.endSmsPolls();
		server = new StandInServer();
		server.start();
		AppContext.getInstance().getPreferences().putString("UAEUSERMOBILENUMBER", NUMBER);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void surveyChecksTheFormStoresTheSurveyAndSendsTheOtp() throws Exception {
		Activity survey = open(PremiumWiFiSurveyFormActivity.class, null);
		assertEquals("Enter your name.", toast(() -> click(survey, R.id.activity_surveyform_submit_button)));
		type(survey, R.id.activity_surveyform_name_edittext, "Asha Rao");
		type(survey, R.id.activity_surveyform_email_edittext, "asha@example");
		assertEquals("Enter a valid email address.", toast(() -> click(survey, R.id.activity_surveyform_submit_button)));
		type(survey, R.id.activity_surveyform_email_edittext, "asha@example.com");
		((Spinner) survey.findViewById(R.id.activity_surveyform_livein_spinner)).setSelection(2);
		((Spinner) survey.findViewById(R.id.activity_surveyform_agerange_spinner)).setSelection(3);
		AppDriver.run(100);
		assertEquals("Select your gender.", toast(() -> click(survey, R.id.activity_surveyform_submit_button)));
		((RadioButton) survey.findViewById(R.id.activity_surveyform_genderoptiontwo_radiobutton)).setChecked(true);
		click(survey, R.id.activity_surveyform_submit_button);
		assertEquals(PremiumWiFiPINVerificationActivity.class.getName(), started(10000).getComponent().getClassName());

		JsonObject record = server.smp.rows("Survey").get(0);
		assertEquals("[25-34, 971501234567, Female, India, yes, Asha Rao, asha@example.com]", List.of(record.get("PARAM1").getAsString(),
				record.get("MSISDN").getAsString(), record.get("PARAM2").getAsString(), record.get("PARAM3").getAsString(),
				record.get("PARAM4").getAsString(), record.get("PARAM5").getAsString(), record.get("PARAM6").getAsString()).toString());
		JsonObject user = server.monetization.user(AppContext.getInstance().getPreferences().getString("userIdentity"));
		assertEquals("asha@example.com", user.get("userName").getAsString());
		assertEquals("Female", user.get("gender").getAsString());
		assertFalse(EliteConnect.getInstance().getAdMappings().isEmpty());
		assertNotNull(server.smp.otp(NUMBER));
		assertEquals("1", count("SEND"));

		// a number that already had three OTPs sent gets none more
		smp("doDbScanOperation", "{'serviceName':'ValidateOTP','operation':'update','msisdn':'" + NUMBER
				+ "','criteria':[{'key':'OPERATION','value':'SEND'}],'data':[{'key':'COUNT','value':'3'}]}");
		Activity again = open(PremiumWiFiSurveyFormActivity.class, null);
		type(again, R.id.activity_surveyform_name_edittext, "Asha Rao");
		type(again, R.id.activity_surveyform_email_edittext, "asha@example.com");
		((Spinner) again.findViewById(R.id.activity_surveyform_livein_spinner)).setSelection(1);
		((Spinner) again.findViewById(R.id.activity_surveyform_agerange_spinner)).setSelection(1);
		((RadioButton) again.findViewById(R.id.activity_surveyform_genderoptionone_radiobutton)).setChecked(true);
		AppDriver.run(100);
		click(again, R.id.activity_surveyform_submit_button);
		Intent error = started(10000);
		assertEquals(WiFiSessionActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("Too many attempts. Please try again later.", error.getStringExtra("Error"));
	}

	@Test
	public void pinIsFilledFromTheSmsCountsAWrongOneAndOpensThePackages() throws Exception {
		smp("sendOTP", "{'msisdn':'" + NUMBER + "','operation':'Premium'}");
		Activity pin = open(PremiumWiFiPINVerificationActivity.class, null);
		String otp = server.smp.otp(NUMBER);
		sms(otp);
		waitFor(() -> text(pin, R.id.dAPopup_tv2).equals(otp));

		type(pin, R.id.dAPopup_tv2, otp.equals("1111") ? "2222" : "1111");
		assertEquals("PIN verification failed.", toast(() -> click(pin, R.id.dAPopup_bt1)));
		assertEquals("1", count("VERIFY"));
		type(pin, R.id.dAPopup_tv2, otp);
		click(pin, R.id.dAPopup_bt1);
		assertEquals(PremiumWiFiPaymentActivity.class.getName(), started(10000).getComponent().getClassName());
		assertEquals("0", count("VERIFY"));
	}

	@Test
	public void pinResendsAndLeadsToSkipTermsAndCancel() throws Exception {
		Activity pin = open(PremiumWiFiPINVerificationActivity.class, null);
		smp("doDbScanOperation", "{'serviceName':'ValidateOTP','operation':'create','msisdn':'" + NUMBER + "','data':[{'key':'MOBILE','value':'"
				+ NUMBER + "'},{'key':'COUNT','value':'1'},{'key':'OPERATION','value':'SEND'}]}");
		click(pin, R.id.dAPopup_tv1);
		waitFor(() -> "2".equals(count("SEND")));
		assertNotNull(server.smp.otp(NUMBER));
		assertEquals("Enter the PIN.", toast(() -> click(pin, R.id.dAPopup_bt1)));
		assertEquals(WiFiSessionActivity.class.getName(), clickAndSee(pin, R.id.dAPopup_tv5));
		assertEquals(TermAndCondition.class.getName(), clickAndSee(pin, R.id.dAPopup_tv6));
		assertEquals(WiFiDashboardActivity.class.getName(), clickAndSee(pin, R.id.dAPopup_tv4));
	}

	@Test
	public void wrongOtpsLockBothPinScreensAtThree() throws Exception {
		Activity pin = open(PremiumWiFiPINVerificationActivity.class, null);
		for (int attempt = 0; attempt < 2; attempt++) {
			type(pin, R.id.dAPopup_tv2, "0000");
			assertEquals("PIN verification failed.", toast(() -> click(pin, R.id.dAPopup_bt1)));
		}
		type(pin, R.id.dAPopup_tv2, "0000");
		click(pin, R.id.dAPopup_bt1);
		Intent locked = started(10000);
		assertEquals(WiFiSessionActivity.class.getName(), locked.getComponent().getClassName());
		assertEquals("Maximum number of attempts reached. Please try again later.", locked.getStringExtra("Error"));

		AppContext.getInstance().getPreferences().putString("UAEUSERMOBILENUMBER", "971509999999");
		Activity resume = open(ResumeWiFiPINVerificationActivity.class, null);
		for (int attempt = 0; attempt < 2; attempt++) {
			type(resume, R.id.pinInput, "0000");
			assertEquals("PIN verification failed.", toast(() -> click(resume, R.id.submitButton)));
		}
		type(resume, R.id.pinInput, "0000");
		click(resume, R.id.submitButton);
		locked = started(10000);
		assertEquals(WiFiSessionActivity.class.getName(), locked.getComponent().getClassName());
		assertEquals("Too many wrong PINs. PIN entry is blocked for now.", locked.getStringExtra("Error"));
	}

	@Test
	public void packagesShowsBothPackagesAndHandsTheChoiceOn() throws Exception {
		Activity packages = open(PremiumWiFiPaymentActivity.class, null);
		waitFor(() -> AppDriver.texts(packages).contains("30 GB"));
		assertTrue(AppDriver.texts(packages).containsAll(List.of("20", "10 GB", "3 days", "50", "30 GB", "7 days")));
		Intent card = clickAndGet(packages, R.id.btn_premiumpaymentOptions_secondPackage_creditCard);
		assertEquals(PremiumWiFiCreditCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("[50, 30, 7, 8]", List.of(card.getStringExtra("CURRENCYTYPEVALUE"), card.getStringExtra("PAYMENTHOURS"),
				card.getStringExtra("PAYMENTDAYS"), card.getStringExtra("PAYMENTMETHODID")).toString());
		Intent wow = clickAndGet(packages, R.id.btn_premiumpaymentOptions_firstPackage_WowCard);
		assertEquals(PremiumWiFiWoWCardActivity.class.getName(), wow.getComponent().getClassName());
		assertEquals("20", wow.getStringExtra("CURRENCYTYPEVALUE"));

		smp("doDbScanOperation", "{'serviceName':'WifiPackage','operation':'create','data':[{'key':'PACKAGETYPE','value':'Premium'},"
				+ "{'key':'NAME','value':'AED 90'}]}");
		ShadowToast.reset();
		open(PremiumWiFiPaymentActivity.class, null);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Wrong Package data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void creditCardIsDeclinedUnlessPaidAndPaidOpensTheSession() throws Exception {
		Intent chosen = new Intent().putExtra("CURRENCYTYPEVALUE", "20").putExtra("PAYMENTHOURS", "10").putExtra("PAYMENTDAYS", "3")
				.putExtra("PAYMENTMETHODID", "7");
		Activity card = open(PremiumWiFiCreditCardActivity.class, chosen);
		assertTrue(AppDriver.texts(card).containsAll(List.of("Amount: AED 20", "Quota: 10, valid for 3 days")));
		type(card, R.id.card_number, "411111111111");
		assertEquals("The card number must have 16 digits.", toast(() -> click(card, R.id.submit_button)));
		type(card, R.id.card_number, CARD);
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.MONTH) > 0) {
			((Spinner) card.findViewById(R.id.montth_spinner)).setSelection(now.get(Calendar.MONTH) - 1);
			AppDriver.run(100);
			assertEquals("The expiry date is not valid.", toast(() -> click(card, R.id.submit_button)));
		}
		((Spinner) card.findViewById(R.id.year_spinner)).setSelection(1);
		type(card, R.id.cvv, "12");
		AppDriver.run(100);
		assertEquals("The CVV must have 3 digits.", toast(() -> click(card, R.id.submit_button)));

		type(card, R.id.cvv, "123");
		assertEquals("The payment was declined by your bank.", toast(() -> click(card, R.id.submit_button)));
		String register = request("doPremiumRegisterAccount");
		assertTrue(register.contains("\"creditCardNumber\":\"" + AppUtility.encrypt(CARD) + "\""));
		assertTrue(register.contains("\"cvvNumber\":\"" + AppUtility.encrypt("123") + "\""));
		assertFalse(register.contains(CARD));
		assertNull(started(500));

		server.smp.setPaymentApproved(true);
		type(card, R.id.card_number, CARD);
		type(card, R.id.cvv, "123");
		click(card, R.id.submit_button);
		assertEquals(PremiumWiFiLogoutActivity.class.getName(), started(10000).getComponent().getClassName());
		assertTrue(server.smp.inSession("Premium", NUMBER));
		assertNotNull(request("GET /webin/payment/creditCardSuccess"));
		assertNull(request("/webin/payment/result"));
	}

	@Test
	public void wowCardIsDeclinedUnlessPaidAndItsSessionLogsOut() throws Exception {
		Activity wow = open(PremiumWiFiWoWCardActivity.class, new Intent().putExtra("CURRENCYTYPEVALUE", "20"));
		type(wow, R.id.cardNumber, "12345678901234");
		assertEquals("The WoW card number must have 15 digits.", toast(() -> click(wow, R.id.submitButton)));
		assertNull(request("doPremiumRegisterAccount"));
		type(wow, R.id.cardNumber, WOW);
		assertEquals("The WoW card number must have 15 digits.", toast(() -> click(wow, R.id.submitButton)));
		assertTrue(request("doPremiumRegisterAccount").contains("\"currencyType\":\"AED, 784\""));
		assertFalse(server.smp.inSession("Premium", NUMBER));

		server.smp.setPaymentApproved(true);
		type(wow, R.id.cardNumber, WOW);
		click(wow, R.id.submitButton);
		Intent session = started(10000);
		assertTrue(session.getBooleanExtra("primiumwifiactivenow", false));
		assertTrue(server.smp.inSession("Premium", NUMBER));
		Activity premium = AppDriver.open(session);
		assertEquals("premiumLogin", AppContext.getInstance().getPreferences().getString("LOGIN_FREE"));
		click(premium, R.id.button2);
		assertEquals(WiFiDashboardActivity.class.getName(), started(10000).getComponent().getClassName());
		assertFalse(server.smp.inSession("Premium", NUMBER));
	}

	@Test
	@Config(shadows = PortalWebView.class)
	public void sessionTimerCountsOnAfterARecreateAndAnExhaustedQuotaEndsIt() throws Exception {
		Intent intent = new Intent().setClassName("du.wifiuae.ae", PremiumWiFiLogoutActivity.class.getName()).putExtra("primiumwifiactivenow", true);
		ActivityController<PremiumWiFiLogoutActivity> session = Robolectric.buildActivity(PremiumWiFiLogoutActivity.class, intent).setup();
		int started = seconds(session.get());
		AppDriver.run(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(seconds(session.get()) > started);

		// back on the hotspot after 65 s away; the portal now answers every page with its quota page
		AppContext.getInstance().getPreferences().putLong("IS_LOGIN_TIME", System.currentTimeMillis() - 65000);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("@WiFi UAE");
		shadowOf((WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		serve("/generate_204", 302, "http://127.0.0.1:18787/portal/login.html", "");
		serve("/portal/quota", 302, "http://127.0.0.1:18787/portal/quotaExhausted.do", "");
		serve("/portal/quotaExhausted.do", 200, null, "<html>Your quota is used up</html>");
		session.pause().stop().restart().start().resume();
		AppDriver.run(100);
		assertTrue(seconds(session.get()) >= 65 && seconds(session.get()) < 90);

		assertEquals(WiFiDashboardActivity.class.getName(), started(10000).getComponent().getClassName());
		List<Notification> notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals("Your Wi-Fi quota is exhausted.", notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("", AppContext.getInstance().getPreferences().getString("LOGIN_FREE"));
	}

	@Test
	public void resumeSendsARegisteredNumberTheOtpThatOpensTheSession() throws Exception {
		Activity resume = open(ResumePremiumWiFiActivity.class, null);
		type(resume, R.id.EditText_submitresume, NUMBER);
		click(resume, R.id.button_submit_resume);
		waitFor(() -> resume.findViewById(R.id.incorrect_number_resume).isShown());
		assertTrue(AppDriver.texts(resume).contains("This mobile number is not registered for Premium Wi-Fi."));

		server.smp.setPaymentApproved(true);
		smp("doPremiumRegisterAccount", "{'userName':'" + NUMBER + "','paymentMethod':'WoWCard','cardIdentifyNo':'" + WOW + "'}");
		type(resume, R.id.EditText_submitresume, NUMBER);
		click(resume, R.id.button_submit_resume);
		Intent next = started(10000);
		assertEquals(ResumeWiFiPINVerificationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NUMBER, server.monetization.user(AppContext.getInstance().getPreferences().getString("userIdentity")).get("msisdn").getAsString());
		String otp = server.smp.otp(NUMBER);
		assertNotNull(otp);

		Activity pin = AppDriver.open(next);
		sms(otp);
		waitFor(() -> text(pin, R.id.pinInput).equals(otp));
		type(pin, R.id.pinInput, otp.equals("1111") ? "2222" : "1111");
		assertEquals("PIN verification failed.", toast(() -> click(pin, R.id.submitButton)));
		type(pin, R.id.pinInput, otp);
		click(pin, R.id.submitButton);
		Intent session = started(10000);
		assertEquals(PremiumWiFiLogoutActivity.class.getName(), session.getComponent().getClassName());
		assertTrue(server.smp.inSession("Premium", NUMBER));
	}

	private static Activity open(Class<? extends Activity> screen, Intent extras) {
		Intent intent = extras == null ? new Intent() : extras;
		return AppDriver.open(intent.setClassName("du.wifiuae.ae", screen.getName()));
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	private static void click(Activity screen, int view) {
		screen.findViewById(view).performClick();
	}

	private static Intent clickAndGet(Activity screen, int view) {
		click(screen, view);
		return AppDriver.nextStarted();
	}

	private static String clickAndSee(Activity screen, int view) {
		return clickAndGet(screen, view).getComponent().getClassName();
	}

	/** Runs the action and returns the first toast it leads to. */
	private static String toast(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			AppDriver.run(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The session time the screen shows as HH:MM:SS, in seconds. */
	private static int seconds(Activity session) {
		String shown = ((TextView) session.findViewById(R.id.timer)).getText().toString();
		assertTrue(shown, shown.matches("\\d\\d:[0-5]\\d:[0-5]\\d"));
		String[] parts = shown.split(":");
		return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
	}

	/** The next screen the app starts within the time, or null. */
	private static Intent started(long millis) {
		Intent next = null;
		for (long end = System.currentTimeMillis() + millis; next == null && System.currentTimeMillis() < end;) {
			AppDriver.run(100);
			next = AppDriver.nextStarted();
		}
		return next;
	}

	/** The OTP counter of the number the stand-in holds for SEND or VERIFY, or null. */
	private String count(String operation) {
		for (JsonObject row : server.smp.rows("ValidateOTP")) {
			if (operation.equals(row.get("OPERATION").getAsString())) {
				return row.get("COUNT").getAsString();
			}
		}
		return null;
	}

	/** The last request the stand-in received that contains the text, or null. */
	private String request(String text) {
		String found = null;
		for (String request : server.requests.toArray(new String[0])) {
			found = request.contains(text) ? request : found;
		}
		return found;
	}

	/** Sets up the stand-in's state as another SMP client would (quotes written as '). */
	private static void smp(String operation, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18787/webin/services/WebinRestfulWebService/" + operation).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	/** Starts the SMS service the PIN screen asked for and delivers the OTP SMS to it as the phone would. */
	private static void sms(String otp) {
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (SmsService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildService(SmsService.class, service).create();
			}
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("971555", "Your WiFi PIN is " + otp) }).putExtra("format", "3gpp"));
	}

	/** A GSM SMS-DELIVER PDU from the (even-length) number, its text in the 7-bit default alphabet. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		out.write(from.length());
		out.write(0x91);
		for (int i = 0; i < from.length(); i += 2) {
			out.write(Character.digit(from.charAt(i + 1), 10) << 4 | Character.digit(from.charAt(i), 10));
		}
		out.write(new byte[] { 0, 0, 0x62, 0x21, 0x21, 0x02, 0, 0, 0 }, 0, 9);
		out.write(text.length());
		int bits = 0, septets = 0;
		for (char c : text.toCharArray()) {
			septets |= (c & 0x7f) << bits;
			for (bits += 7; bits >= 8; bits -= 8, septets >>= 8) {
				out.write(septets & 0xff);
			}
		}
		if (bits > 0) {
			out.write(septets & 0xff);
		}
		return out.toByteArray();
	}

	/** Serves the path on the stand-in for this test: the code, its Location and body (the portal's pages). */
	private void serve(String path, int code, String location, String body) throws Exception {
		Field field = StandInServer.class.getDeclaredField("server");
		field.setAccessible(true);
		HttpServer http = (HttpServer) field.get(server);
		try {
			http.removeContext(path);
		} catch (IllegalArgumentException none) {
			// not served yet
		}
		http.createContext(path, exchange -> {
			server.requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			if (location != null) {
				exchange.getResponseHeaders().set("Location", location);
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	/**
	 * A WebView that loads as the browser engine does: it follows the server's redirects, asking
	 * its client about each (a new load started there replaces this one), then starts the last page.
	 */
	@Implements(WebView.class)
	public static class PortalWebView extends ShadowWebView {
		@RealObject
		private WebView view;
		private int loads;

		@Implementation
		protected void loadUrl(String url) {
			super.loadUrl(url);
			int load = ++loads;
			try {
				for (String next = url;;) {
					HttpURLConnection connection = (HttpURLConnection) new URL(next).openConnection();
					connection.setInstanceFollowRedirects(false);
					int code = connection.getResponseCode();
					String location = connection.getHeaderField("Location");
					connection.disconnect();
					if (code / 100 != 3) {
						String page = next;
						new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageStarted(view, page, null));
						return;
					} else if (getWebViewClient().shouldOverrideUrlLoading(view, location) || load != loads) {
						return;
					}
					next = location;
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
