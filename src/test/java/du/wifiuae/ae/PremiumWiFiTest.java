/*
 * Drives the premium Wi-Fi screens against StandInServer, whose smp and monetization parts hold
 * the survey rows, OTP counters, packages, payments and sessions that the tests read back. Each
 * test opens a screen through AppDriver, types and clicks, then waits for a toast or a started
 * intent and checks the server's rows and request log. waitFor and AppDriver.started give the app
 * up to 10 s. toast() resets ShadowToast first, so it sees only what the action caused. Payments
 * are declined until a test calls setPaymentApproved(true), and the number put in setUp is the one
 * each OTP and session lookup uses.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnolio.easyconnect.EliteConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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

	/**
	 * CARD has 16 digits and WOW 15, the lengths the two payment screens accept; tests type
	 * shorter numbers to reach the length errors.
	 */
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
		Activity survey = AppDriver.open(PremiumWiFiSurveyFormActivity.class);
		// Submit checks one field at a time, in the order name, email, gender, and toasts about
		// the first missing or invalid one.
		assertEquals("Enter your name.", toast(() -> click(survey, R.id.activity_surveyform_submit_button)));
		AppDriver.type(survey, R.id.activity_surveyform_name_edittext, "Asha Rao");
		// An address with no top-level domain is refused.
		AppDriver.type(survey, R.id.activity_surveyform_email_edittext, "asha@example");
		assertEquals("Enter a valid email address.", toast(() -> click(survey, R.id.activity_surveyform_submit_button)));
		AppDriver.type(survey, R.id.activity_surveyform_email_edittext, "asha@example.com");
		((Spinner) survey.findViewById(R.id.activity_surveyform_livein_spinner)).setSelection(2);
		((Spinner) survey.findViewById(R.id.activity_surveyform_agerange_spinner)).setSelection(3);
		AppDriver.run(100);
		assertEquals("Select your gender.", toast(() -> click(survey, R.id.activity_surveyform_submit_button)));
		((RadioButton) survey.findViewById(R.id.activity_surveyform_genderoptiontwo_radiobutton)).setChecked(true);
		click(survey, R.id.activity_surveyform_submit_button);
		assertEquals(PremiumWiFiPINVerificationActivity.class.getName(), AppDriver.started(10000).getComponent().getClassName());

		// The row holds age range in PARAM1, gender in PARAM2, country in PARAM3, a yes answer in
		// PARAM4, name and email in PARAM5 and PARAM6, and the number in MSISDN.
		JsonObject record = server.smp.rows("Survey").get(0);
		assertEquals("[25-34, 971501234567, Female, India, yes, Asha Rao, asha@example.com]", List.of(record.get("PARAM1").getAsString(),
				record.get("MSISDN").getAsString(), record.get("PARAM2").getAsString(), record.get("PARAM3").getAsString(),
				record.get("PARAM4").getAsString(), record.get("PARAM5").getAsString(), record.get("PARAM6").getAsString()).toString());
		JsonObject user = server.monetization.user(AppContext.getInstance().getPreferences().getString("userIdentity"));
		assertEquals("asha@example.com", user.get("userName").getAsString());
		assertEquals("Female", user.get("gender").getAsString());
		assertFalse(EliteConnect.getInstance().getAdMappings().isEmpty());
		assertNotNull(server.smp.otp(NUMBER));
		// One OTP sent so far, so the SEND counter reads "1".
		assertEquals("1", count("SEND"));

		// a number that already had three OTPs sent gets none more
		AppDriver.smp("doDbScanOperation", "{'serviceName':'ValidateOTP','operation':'update','msisdn':'" + NUMBER
				+ "','criteria':[{'key':'OPERATION','value':'SEND'}],'data':[{'key':'COUNT','value':'3'}]}");
		// With SEND raised to 3 on the server, the same complete form now opens
		// WiFiSessionActivity with an error extra instead of the PIN screen.
		Activity again = AppDriver.open(PremiumWiFiSurveyFormActivity.class);
		AppDriver.type(again, R.id.activity_surveyform_name_edittext, "Asha Rao");
		AppDriver.type(again, R.id.activity_surveyform_email_edittext, "asha@example.com");
		((Spinner) again.findViewById(R.id.activity_surveyform_livein_spinner)).setSelection(1);
		((Spinner) again.findViewById(R.id.activity_surveyform_agerange_spinner)).setSelection(1);
		((RadioButton) again.findViewById(R.id.activity_surveyform_genderoptionone_radiobutton)).setChecked(true);
		AppDriver.run(100);
		click(again, R.id.activity_surveyform_submit_button);
		Intent error = AppDriver.started(10000);
		assertEquals(WiFiSessionActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("Too many attempts. Please try again later.", error.getStringExtra("Error"));
	}

	@Test
	public void pinIsFilledFromTheSmsCountsAWrongOneAndOpensThePackages() throws Exception {
		// The OTP is sent first so the server holds one for NUMBER; an SMS carrying it is read
		// into the PIN field.
		AppDriver.smp("sendOTP", "{'msisdn':'" + NUMBER + "','operation':'Premium'}");
		Activity pin = AppDriver.open(PremiumWiFiPINVerificationActivity.class);
		String otp = server.smp.otp(NUMBER);
		AppDriver.sms("971555", "Your WiFi PIN is " + otp);
		waitFor(() -> text(pin, R.id.dAPopup_tv2).equals(otp));

		// Chooses a PIN that cannot equal the OTP: 2222 if the OTP is 1111, else 1111.
		AppDriver.type(pin, R.id.dAPopup_tv2, otp.equals("1111") ? "2222" : "1111");
		assertEquals("PIN verification failed.", toast(() -> click(pin, R.id.dAPopup_bt1)));
		// A failed check raises VERIFY to 1; the right PIN opens the packages and sets it back to
		// 0.
		assertEquals("1", count("VERIFY"));
		AppDriver.type(pin, R.id.dAPopup_tv2, otp);
		click(pin, R.id.dAPopup_bt1);
		assertEquals(PremiumWiFiPaymentActivity.class.getName(), AppDriver.started(10000).getComponent().getClassName());
		assertEquals("0", count("VERIFY"));
	}

	@Test
	public void pinResendsAndLeadsToSkipTermsAndCancel() throws Exception {
		Activity pin = AppDriver.open(PremiumWiFiPINVerificationActivity.class);
		// A SEND row with COUNT 1 is created so the resend on dAPopup_tv1 raises it to 2 and
		// stores a new OTP.
		AppDriver.smp("doDbScanOperation", "{'serviceName':'ValidateOTP','operation':'create','msisdn':'" + NUMBER + "','data':[{'key':'MOBILE','value':'"
				+ NUMBER + "'},{'key':'COUNT','value':'1'},{'key':'OPERATION','value':'SEND'}]}");
		click(pin, R.id.dAPopup_tv1);
		waitFor(() -> "2".equals(count("SEND")));
		assertNotNull(server.smp.otp(NUMBER));
		assertEquals("Enter the PIN.", toast(() -> click(pin, R.id.dAPopup_bt1)));
		// Each clickAndSee takes the next started intent: tv5 skips to the free session, tv6 opens
		// the terms and tv4 cancels to the dashboard.
		assertEquals(WiFiSessionActivity.class.getName(), clickAndSee(pin, R.id.dAPopup_tv5));
		assertEquals(TermAndCondition.class.getName(), clickAndSee(pin, R.id.dAPopup_tv6));
		assertEquals(WiFiDashboardActivity.class.getName(), clickAndSee(pin, R.id.dAPopup_tv4));
	}

	@Test
	public void wrongOtpsLockBothPinScreensAtThree() throws Exception {
		Activity pin = AppDriver.open(PremiumWiFiPINVerificationActivity.class);
		for (int attempt = 0; attempt < 2; attempt++) {
			AppDriver.type(pin, R.id.dAPopup_tv2, "0000");
			assertEquals("PIN verification failed.", toast(() -> click(pin, R.id.dAPopup_bt1)));
		}
		// Two wrong PINs toast; the third opens WiFiSessionActivity with the lock message.
		AppDriver.type(pin, R.id.dAPopup_tv2, "0000");
		click(pin, R.id.dAPopup_bt1);
		Intent locked = AppDriver.started(10000);
		assertEquals(WiFiSessionActivity.class.getName(), locked.getComponent().getClassName());
		assertEquals("Maximum number of attempts reached. Please try again later.", locked.getStringExtra("Error"));

		// Another number has its own counters, so the resume screen starts from zero wrong
		// attempts and locks at its own third with a different message.
		AppContext.getInstance().getPreferences().putString("UAEUSERMOBILENUMBER", "971509999999");
		Activity resume = AppDriver.open(ResumeWiFiPINVerificationActivity.class);
		for (int attempt = 0; attempt < 2; attempt++) {
			AppDriver.type(resume, R.id.pinInput, "0000");
			assertEquals("PIN verification failed.", toast(() -> click(resume, R.id.submitButton)));
		}
		AppDriver.type(resume, R.id.pinInput, "0000");
		click(resume, R.id.submitButton);
		locked = AppDriver.started(10000);
		assertEquals(WiFiSessionActivity.class.getName(), locked.getComponent().getClassName());
		assertEquals("Too many wrong PINs. PIN entry is blocked for now.", locked.getStringExtra("Error"));
	}

	@Test
	public void packagesShowsBothPackagesAndHandsTheChoiceOn() throws Exception {
		Activity packages = AppDriver.open(PremiumWiFiPaymentActivity.class);
		// Waits until the packages appear, then checks both packages' price, quota and days.
		waitFor(() -> AppDriver.texts(packages).contains("30 GB"));
		assertTrue(AppDriver.texts(packages).containsAll(List.of("20", "10 GB", "3 days", "50", "30 GB", "7 days")));
		// The second package's card button passes amount 50, quota 30, days 7 and method id 8 as
		// string extras.
		Intent card = clickAndGet(packages, R.id.btn_premiumpaymentOptions_secondPackage_creditCard);
		assertEquals(PremiumWiFiCreditCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("[50, 30, 7, 8]", List.of(card.getStringExtra("CURRENCYTYPEVALUE"), card.getStringExtra("PAYMENTHOURS"),
				card.getStringExtra("PAYMENTDAYS"), card.getStringExtra("PAYMENTMETHODID")).toString());
		Intent wow = clickAndGet(packages, R.id.btn_premiumpaymentOptions_firstPackage_WowCard);
		assertEquals(PremiumWiFiWoWCardActivity.class.getName(), wow.getComponent().getClassName());
		assertEquals("20", wow.getStringExtra("CURRENCYTYPEVALUE"));

		// A premium package row with only a NAME makes the reopened screen toast "Wrong Package
		// data"; the reset makes waitFor count only this screen's toasts.
		AppDriver.smp("doDbScanOperation", "{'serviceName':'WifiPackage','operation':'create','data':[{'key':'PACKAGETYPE','value':'Premium'},"
				+ "{'key':'NAME','value':'AED 90'}]}");
		ShadowToast.reset();
		AppDriver.open(PremiumWiFiPaymentActivity.class);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Wrong Package data", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void creditCardIsDeclinedUnlessPaidAndPaidOpensTheSession() throws Exception {
		Intent chosen = AppDriver.screen(PremiumWiFiCreditCardActivity.class).putExtra("CURRENCYTYPEVALUE", "20").putExtra("PAYMENTHOURS", "10").putExtra("PAYMENTDAYS", "3")
				.putExtra("PAYMENTMETHODID", "7");
		Activity card = AppDriver.open(chosen);
		assertTrue(AppDriver.texts(card).containsAll(List.of("Amount: AED 20", "Quota: 10, valid for 3 days")));
		// Twelve digits are refused with the 16-digit message.
		AppDriver.type(card, R.id.card_number, "411111111111");
		assertEquals("The card number must have 16 digits.", toast(() -> click(card, R.id.submit_button)));
		AppDriver.type(card, R.id.card_number, CARD);
		Calendar now = Calendar.getInstance();
		// Selecting index MONTH - 1 of this year gives an expiry month already past; in January
		// there is none, so that check is skipped.
		if (now.get(Calendar.MONTH) > 0) {
			((Spinner) card.findViewById(R.id.montth_spinner)).setSelection(now.get(Calendar.MONTH) - 1);
			AppDriver.run(100);
			assertEquals("The expiry date is not valid.", toast(() -> click(card, R.id.submit_button)));
		}
		((Spinner) card.findViewById(R.id.year_spinner)).setSelection(1);
		AppDriver.type(card, R.id.cvv, "12");
		AppDriver.run(100);
		assertEquals("The CVV must have 3 digits.", toast(() -> click(card, R.id.submit_button)));

		AppDriver.type(card, R.id.cvv, "123");
		// Still declined, yet the register request went out with the card number and CVV as
		// AppUtility.encrypt output and never the plain card number.
		assertEquals("The payment was declined by your bank.", toast(() -> click(card, R.id.submit_button)));
		String register = request("doPremiumRegisterAccount");
		assertTrue(register.contains("\"creditCardNumber\":\"" + AppUtility.encrypt(CARD) + "\""));
		assertTrue(register.contains("\"cvvNumber\":\"" + AppUtility.encrypt("123") + "\""));
		assertFalse(register.contains(CARD));
		// null from started(500) shows no screen opened after the decline.
		assertNull(AppDriver.started(500));

		// Once approved, the same entry opens PremiumWiFiLogoutActivity, a premium session exists
		// for NUMBER, and the app calls creditCardSuccess but never the result URL.
		server.smp.setPaymentApproved(true);
		AppDriver.type(card, R.id.card_number, CARD);
		AppDriver.type(card, R.id.cvv, "123");
		click(card, R.id.submit_button);
		assertEquals(PremiumWiFiLogoutActivity.class.getName(), AppDriver.started(10000).getComponent().getClassName());
		assertTrue(server.smp.inSession("Premium", NUMBER));
		assertNotNull(request("GET /webin/payment/creditCardSuccess"));
		assertNull(request("/webin/payment/result"));
	}

	@Test
	public void wowCardIsDeclinedUnlessPaidAndItsSessionLogsOut() throws Exception {
		Activity wow = AppDriver.open(AppDriver.screen(PremiumWiFiWoWCardActivity.class).putExtra("CURRENCYTYPEVALUE", "20"));
		// Fourteen digits are refused before any register request.
		AppDriver.type(wow, R.id.cardNumber, "12345678901234");
		assertEquals("The WoW card number must have 15 digits.", toast(() -> click(wow, R.id.submitButton)));
		assertNull(request("doPremiumRegisterAccount"));
		AppDriver.type(wow, R.id.cardNumber, WOW);
		// With 15 digits the register request goes out with currency "AED, 784", but the decline
		// shows the same toast text, so the request check tells the two cases apart.
		assertEquals("The WoW card number must have 15 digits.", toast(() -> click(wow, R.id.submitButton)));
		assertTrue(request("doPremiumRegisterAccount").contains("\"currencyType\":\"AED, 784\""));
		assertFalse(server.smp.inSession("Premium", NUMBER));

		server.smp.setPaymentApproved(true);
		AppDriver.type(wow, R.id.cardNumber, WOW);
		click(wow, R.id.submitButton);
		Intent session = AppDriver.started(10000);
		// The approved session screen gets primiumwifiactivenow true; opening it sets LOGIN_FREE
		// to premiumLogin, and button2 ends the server session and returns to the dashboard.
		assertTrue(session.getBooleanExtra("primiumwifiactivenow", false));
		assertTrue(server.smp.inSession("Premium", NUMBER));
		Activity premium = AppDriver.open(session);
		assertEquals("premiumLogin", AppContext.getInstance().getPreferences().getString("LOGIN_FREE"));
		click(premium, R.id.button2);
		assertEquals(WiFiDashboardActivity.class.getName(), AppDriver.started(10000).getComponent().getClassName());
		assertFalse(server.smp.inSession("Premium", NUMBER));
	}

	@Test
	@Config(shadows = AppDriver.PortalWebView.class)
	public void sessionTimerCountsOnAfterARecreateAndAnExhaustedQuotaEndsIt() throws Exception {
		Intent intent = AppDriver.screen(PremiumWiFiLogoutActivity.class).putExtra("primiumwifiactivenow", true);
		ActivityController<PremiumWiFiLogoutActivity> session = Robolectric.buildActivity(PremiumWiFiLogoutActivity.class, intent).setup();
		// After run(1100) and one more second of main looper time, the timer shows more seconds
		// than at the start.
		int started = seconds(session.get());
		AppDriver.run(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(seconds(session.get()) > started);

		// back on the hotspot after 65 s away; the portal now answers every page with its quota page
		AppContext.getInstance().getPreferences().putLong("IS_LOGIN_TIME", System.currentTimeMillis() - 65000);
		AppDriver.join("@WiFi UAE");
		server.portal.exhaustQuota();
		// Recreating the screen makes it count from IS_LOGIN_TIME, 65 s ago, so it shows 65 to 89
		// seconds instead of starting near zero; the exhausted quota then opens the dashboard,
		// posts the quota notice and empties LOGIN_FREE.
		session.pause().stop().restart().start().resume();
		AppDriver.run(100);
		assertTrue(seconds(session.get()) >= 65 && seconds(session.get()) < 90);

		assertEquals(WiFiDashboardActivity.class.getName(), AppDriver.started(10000).getComponent().getClassName());
		assertEquals("Your Wi-Fi quota is exhausted.", AppDriver.notices().get(0));
		assertEquals("", AppContext.getInstance().getPreferences().getString("LOGIN_FREE"));
	}

	@Test
	public void resumeSendsARegisteredNumberTheOtpThatOpensTheSession() throws Exception {
		Activity resume = AppDriver.open(ResumePremiumWiFiActivity.class);
		AppDriver.type(resume, R.id.EditText_submitresume, NUMBER);
		click(resume, R.id.button_submit_resume);
		// An unregistered number shows incorrect_number_resume with its message.
		waitFor(() -> resume.findViewById(R.id.incorrect_number_resume).isShown());
		assertTrue(AppDriver.texts(resume).contains("This mobile number is not registered for Premium Wi-Fi."));

		server.smp.setPaymentApproved(true);
		// Registering NUMBER with a WoW card on the server makes the next submit open the resume
		// PIN screen, store the number on the user and send an OTP.
		AppDriver.smp("doPremiumRegisterAccount", "{'userName':'" + NUMBER + "','paymentMethod':'WoWCard','cardIdentifyNo':'" + WOW + "'}");
		AppDriver.type(resume, R.id.EditText_submitresume, NUMBER);
		click(resume, R.id.button_submit_resume);
		Intent next = AppDriver.started(10000);
		assertEquals(ResumeWiFiPINVerificationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NUMBER, server.monetization.user(AppContext.getInstance().getPreferences().getString("userIdentity")).get("msisdn").getAsString());
		String otp = server.smp.otp(NUMBER);
		assertNotNull(otp);

		Activity pin = AppDriver.open(next);
		AppDriver.sms("971555", "Your WiFi PIN is " + otp);
		waitFor(() -> text(pin, R.id.pinInput).equals(otp));
		AppDriver.type(pin, R.id.pinInput, otp.equals("1111") ? "2222" : "1111");
		assertEquals("PIN verification failed.", toast(() -> click(pin, R.id.submitButton)));
		AppDriver.type(pin, R.id.pinInput, otp);
		click(pin, R.id.submitButton);
		Intent session = AppDriver.started(10000);
		assertEquals(PremiumWiFiLogoutActivity.class.getName(), session.getComponent().getClassName());
		assertTrue(server.smp.inSession("Premium", NUMBER));
	}

	private static String text(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	private static void click(Activity screen, int view) {
		screen.findViewById(view).performClick();
	}

	/**
	 * Returns the next started intent; if the click started nothing, clickAndSee fails on null.
	 */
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
		// Fails the test, rather than returning false, if the condition stays false for 10 s.
		assertTrue(AppDriver.await(condition, 10000));
	}

	/** The session time the screen shows as HH:MM:SS, in seconds. */
	private static int seconds(Activity session) {
		String shown = ((TextView) session.findViewById(R.id.timer)).getText().toString();
		// Anything not in HH:MM:SS form fails; "01:02:03" gives 3600 + 120 + 3 = 3723.
		assertTrue(shown, shown.matches("\\d\\d:[0-5]\\d:[0-5]\\d"));
		String[] parts = shown.split(":");
		return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
	}

	/** The OTP counter of the number the stand-in holds for SEND or VERIFY, or null. */
	private String count(String operation) {
		// Takes the first ValidateOTP row whose OPERATION matches; rows are not filtered by
		// number.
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
		// Scans a copy and overwrites found on each match, so the last match wins.
		for (String request : server.requests.toArray(new String[0])) {
			found = request.contains(text) ? request : found;
		}
		return found;
	}

	@Test
	public void logoutRefusedByTheServiceClosesTheDialogAndSaysWhy() throws Exception {
		Activity premium = AppDriver.open(AppDriver.screen(PremiumWiFiLogoutActivity.class).putExtra("primiumwifiactivenow", true));
		// The service refuses the logout: the toast gives its reason and the dialog is closed.
		assertEquals("No active session", toast(() -> click(premium, R.id.button2)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
