/*
 * Runs the SMP requests against a test server that is started before and stopped after each test.
 * The Screen object implements both callback interfaces and records every callback as one line of
 * text in arrival order, while next() advances AppDriver until a line arrives. Each request is
 * therefore followed by exactly one next(), and the assertions depend on that order. The tests
 * read DbScanHelper results and EliteSMPAPI reply maps, click MainActivity's buttons and read the
 * reply it logs under "Response", and stop the server to reach the error paths.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.listener.OnEliteSMPTaskCompleteListner;
import com.welnolio.elitesmp.pojo.Plan;
import com.welnolio.elitesmp.pojo.PojoQueryData;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import unnamed.AppContext;
import unnamed.DbScanHelper;
import unnamed.SettingsAccessor;

/**
 * The SMP requests against the running stand-in: DbScanHelper's records reach each SettingsAccessor
 * callback, EliteSMPAPI replies come back as maps, the SMP test screen's buttons, and an
 * unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class SmpRequestsTest {

	/**
	 * Every request uses this subscriber number; a second number appears only to show that records
	 * are kept per number.
	 */
	private static final String NUMBER = "971501234567";
	private StandInServer server;
	/**
	 * JUnit creates a new instance for each test method, so the queue of recorded calls starts
	 * empty in every test.
	 */
	private final Screen screen = new Screen();

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so OTPs, sessions and records from one test are not seen by
		// the next.
		server = new StandInServer();
		server.start();
	}

	@After
	public void stopServer() {
		// unreachableServerGivesTheTimeOutPaths has already stopped the server, so in that test
		// stop() runs a second time.
		server.stop();
	}

	@Test
	public void otpCountersReadBackWhatWasStored() {
		DbScanHelper helper = new DbScanHelper(screen);
		// Before any record exists, the count is 0 and the static noResults flag is true.
		helper.validateOtp(NUMBER);
		assertEquals("otpVerifyCount 0", screen.next());
		assertTrue(DbScanHelper.noResults);
		helper.createOtpCountRecord(NUMBER, "1", "2024-03-05 10:00:00");
		assertEquals("otpRecordCreated true", screen.next());
		helper.createOtpSendRecord(NUMBER, "2", "2024-03-05 10:00:00");
		assertEquals("otpRecordCreated true", screen.next());
		// After the count and send records are created, the count reads 1 and noResults turns
		// false.
		helper.validateOtp(NUMBER);
		assertEquals("otpVerifyCount 1", screen.next());
		assertFalse(DbScanHelper.noResults);
		// With the last argument false, the new count 3 is written, and fetchOtpSendCount then
		// reads back that same 3.
		helper.updateOtpCount(NUMBER, "3", "2024-03-05 10:05:00", false);
		assertEquals("updatedOtpCount 3", screen.next());
		helper.fetchOtpSendCount(NUMBER);
		assertEquals("otpSendCount 3", screen.next());
		helper.updateOtpVerifyCount(NUMBER, "2", "2024-03-05 10:06:00");
		assertEquals("updatedOtpCount 2", screen.next());
		helper.validateOtp(NUMBER);
		assertEquals("otpVerifyCount 2", screen.next());
		// A number with no records still gives 0, which shows that the counters are keyed by
		// number.
		helper.validateOtp("971509999999");
		assertEquals("otpVerifyCount 0", screen.next());
		// the reset after a verified OTP clears both counters of the number
		helper.updateOtpCount(NUMBER, "0", null, true);
		assertEquals("updatedOtpCount 0", screen.next());
		helper.fetchOtpSendCount(NUMBER);
		assertEquals("otpSendCount 0", screen.next());
		// The reset leaves the record in place with its counter at 0, so noResults stays false.
		assertFalse(DbScanHelper.noResults);
	}

	@Test
	public void surveysAndManageSpeedAreFoundPerNumberAndServiceType() throws Exception {
		DbScanHelper helper = new DbScanHelper(screen);
		helper.fetchPremiumSurvey(NUMBER);
		assertEquals("premiumSurveyCount 0", screen.next());
		helper.createPremiumSurvey("25-34", NUMBER, "Female", "India", "yes", "Asha", "asha@example.com");
		assertEquals("premiumSurveyCreated true", screen.next());
		// Creating the premium survey does not change the complimentary count; the two survey
		// kinds are counted separately.
		helper.fetchComplimentarySurvey(NUMBER);
		assertEquals("complimentarySurveyCount 0", screen.next());
		helper.fetchPremiumSurvey(NUMBER);
		assertEquals("premiumSurveyCount 1", screen.next());
		// A successful fetch also stores the found rows as a JSON array in PREF_REGISTRATION. Here
		// the name given as the fifth argument comes back as PARAM5, and the age range given first
		// comes back as PARAM1.
		JSONArray rows = new JSONArray(AppContext.getInstance().getPreferences().getString("PREF_REGISTRATION"));
		assertEquals("Asha", rows.getJSONObject(0).getString("PARAM5"));
		assertEquals("25-34", rows.getJSONObject(0).getString("PARAM1"));
		helper.createComplimentarySurvey("Ravi", NUMBER, "ravi@example.com", "Dubai", "India", "18-24", "Male", "yes");
		assertEquals("complimentarySurveyCreated true", screen.next());
		helper.fetchComplimentarySurvey(NUMBER);
		assertEquals("complimentarySurveyCount 1", screen.next());
		// The complimentary fetch overwrites the same preference, and its first argument, the
		// name, is now PARAM1.
		assertEquals("Ravi", new JSONArray(AppContext.getInstance().getPreferences().getString("PREF_REGISTRATION")).getJSONObject(0).getString("PARAM1"));

		// The lookup is false before the record is created with "1" and an expiry string, and true
		// after.
		helper.fetchManageSpeed(NUMBER);
		assertEquals("manageSpeedFound false", screen.next());
		helper.createManageSpeed(NUMBER, "1", "05-Mar-2024 23:59:59");
		assertEquals("manageSpeedCreated true", screen.next());
		helper.fetchManageSpeed(NUMBER);
		assertEquals("manageSpeedFound true", screen.next());
	}

	@Test
	public void premiumPackagesAreAcceptedOnlyAsExactlyTwo() throws Exception {
		DbScanHelper helper = new DbScanHelper(screen);
		helper.fetchPremiumPackage();
		String reply = screen.next();
		assertTrue(reply, reply.startsWith("packageData "));
		// The prefix "packageData " is 12 characters long, so substring(12) leaves only the JSON
		// array.
		JSONArray packages = new JSONArray(reply.substring(12));
		assertEquals(2, packages.length());
		assertEquals("AED 20", packages.getJSONObject(0).getString("NAME"));
		assertEquals("30", packages.getJSONObject(1).getString("QUOTA"));

		// Adds a third Premium WifiPackage record directly through the API, after which the
		// package fetch reports error 15 rather than a list.
		PojoQueryData third = new PojoQueryData();
		// PojoKeyValueOpr is an inner class, so it has to be created through an instance of
		// PojoQueryData.
		PojoQueryData.PojoKeyValueOpr type = third.new PojoKeyValueOpr();
		type.setKey("PACKAGETYPE");
		type.setValue("Premium");
		third.setData(Collections.singletonList(type));
		new EliteSMPAPI(screen).doDbScanOperation(1, "WifiPackage", "create", null, "1", third);
		// This takes the create reply off the queue so that the next next() returns the fetch
		// result.
		assertNotNull(screen.next());
		helper.fetchPremiumPackage();
		assertEquals("requestError 15 Wrong Package data", screen.next());
	}

	@Test
	public void otpVerifyAndPremiumResumeRepliesComeBackAsMaps() {
		EliteSMPAPI api = new EliteSMPAPI(screen);
		api.sendOTP(11, NUMBER, "Premium");
		assertEquals("202 OTP Sent Successfully", screen.next());
		// Reads the OTP that the server issued for the number.
		String otp = server.smp.otp(NUMBER);
		// Picks a code that is sure to differ from the real OTP: 1111 if the OTP is 0000,
		// otherwise 0000.
		api.verifyOTP(16, NUMBER, otp.equals("0000") ? "1111" : "0000");
		assertEquals("480 OTP Verification fail", screen.next());
		api.verifyOTP(16, NUMBER, otp);
		assertEquals("200 Success", screen.next());
		// The same OTP fails a second time, so it is used up by its first successful verification.
		api.verifyOTP(16, NUMBER, otp);
		assertEquals("480 OTP Verification fail", screen.next());

		// Before registration, both the subscriber lookup and the Resume login answer 404.
		api.getSubscriberData(12, NUMBER, "Generic");
		assertEquals("404 Subscriber Not Found", screen.next());
		api.doLogin(13, NUMBER, NUMBER, "Resume", "", "Premium", "Android_35");
		assertEquals("404 Subscriber Not Found", screen.next());
		// The server must approve payment before the WoWCard registration succeeds.
		server.smp.setPaymentApproved(true);
		com.welnolio.elitesmp.pojo.UserRegistrationDetail wow = new com.welnolio.elitesmp.pojo.UserRegistrationDetail();
		wow.setUserName(NUMBER);
		wow.setPaymentMethod("WoWCard");
		wow.setCardIdentifyNo("123456789012345");
		api.doPremiumRegisterAccout(17, wow);
		assertEquals("200 Success", screen.next());
		api.getSubscriberData(12, NUMBER, "Generic");
		assertEquals("200 Success", screen.next());
		// lastMap keeps the latest reply; ExpiryDate must look like 05-Mar-2024 23:59:59.
		assertTrue(screen.lastMap.get("ExpiryDate").matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		// Once the number is registered, a Resume login sends an OTP (202). ResumePinVerification
		// with that OTP then completes the login and opens a Premium session.
		api.doLogin(13, NUMBER, NUMBER, "Resume", "", "Premium", "Android_35");
		assertEquals("202 OTP Sent Successfully", screen.next());
		api.doLogin(13, NUMBER, NUMBER, "ResumePinVerification", server.smp.otp(NUMBER), "Premium", "Android_35");
		assertEquals("200 Success", screen.next());
		assertTrue(server.smp.inSession("Premium", NUMBER));
	}

	@Test
	public void testScreenButtonsRunTheirRequests() {
		Activity main = AppDriver.open(MainActivity.class);
		((EditText) main.findViewById(R.id.user_input)).setText(NUMBER);
		// click returns the logged reply map as text, so each check looks for a key=value pair
		// inside it.
		assertTrue(click(main, R.id.otp_bt).contains("ReplyMessage=OTP Sent Successfully"));
		((EditText) main.findViewById(R.id.code_input)).setText(server.smp.otp(NUMBER));
		// The test screen's login opens a Complimentary session, not a Premium one.
		assertTrue(click(main, R.id.login_bt).contains("ReplyMessage=Success"));
		assertTrue(server.smp.inSession("Complimentary", NUMBER));
		assertTrue(click(main, R.id.sub_data).contains("ExpiryDate="));
		assertTrue(click(main, R.id.logout_bt).contains("ReplyMessage=Success"));
		assertFalse(server.smp.inSession("Complimentary", NUMBER));

		// The first register click fails. With the credit card chosen and payment not yet
		// approved, the reply carries ResultCode 307 and pgResponseCode 05, and the premium login
		// then answers "Payment not completed".
		assertTrue(click(main, R.id.premium_register_bt).contains("TransactionStatus=FAILED"));
		((RadioButton) main.findViewById(R.id.credit_card_radio)).setChecked(true);
		String card = click(main, R.id.premium_register_bt);
		assertTrue(card, card.contains("ResultCode=307") && card.contains("pgResponseCode=05"));
		assertTrue(click(main, R.id.premium_login_bt).contains("ReplyMessage=Payment not completed"));
		// Once payment is approved, a WoW card registration succeeds, and the premium login and
		// logout open and close the Premium session.
		server.smp.setPaymentApproved(true);
		((RadioButton) main.findViewById(R.id.wow_card_radio)).setChecked(true);
		assertTrue(click(main, R.id.premium_register_bt).contains("TransactionStatus=SUCCESS"));
		assertTrue(click(main, R.id.premium_login_bt).contains("ReplyMessage=Success"));
		assertTrue(server.smp.inSession("Premium", NUMBER));
		assertTrue(click(main, R.id.premium_logout_bt).contains("ReplyMessage=Success"));
		assertFalse(server.smp.inSession("Premium", NUMBER));
	}

	@Test
	public void unreachableServerGivesTheTimeOutPaths() {
		// With the server stopped, DbScanHelper reports request error 4, "Request time out", while
		// EliteSMPAPI hands the listener a null map.
		server.stop();
		new DbScanHelper(screen).validateOtp(NUMBER);
		assertEquals("requestError 4 Request time out", screen.next());
		new EliteSMPAPI(screen).sendOTP(11, NUMBER, "Premium");
		assertEquals("null map", screen.next());
	}

	/** Clicks the test screen's button and returns the reply map the screen logged, as text. */
	private String click(Activity main, int button) {
		// Clearing the log first means the entry read below can only come from this click.
		ShadowLog.clear();
		main.findViewById(button).performClick();
		// Advances the app in 100 ms steps, up to 50 times (5 s), until a Response entry appears;
		// if none appears, get(0) throws.
		for (int i = 0; i < 50 && ShadowLog.getLogsForTag("Response").isEmpty(); i++) {
			AppDriver.run(100);
		}
		return ShadowLog.getLogsForTag("Response").get(0).msg;
	}

	/** Stands in for a screen: records each DbScanHelper callback and SMP reply in arrival order. */
	private static class Screen implements SettingsAccessor, OnEliteSMPTaskCompleteListner {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		Map<String, String> lastMap;

		/**
		 * Waits at most 100 × 50 ms = 5 s and returns null on timeout, so a missing callback fails
		 * the assertEquals instead of hanging the test.
		 */
		String next() {
			for (int i = 0; i < 100 && calls.isEmpty(); i++) {
				AppDriver.run(50);
			}
			return calls.isEmpty() ? null : calls.remove(0);
		}

		public void getResponseMap(Map<String, String> map, int reqId) {
			lastMap = map;
			// A reply is recorded as "ResultCode ReplyMessage", for example "200 Success", and a
			// null map as "null map".
			calls.add(map == null ? "null map" : map.get("ResultCode") + " " + map.get("ReplyMessage"));
		}

		/**
		 * Package lists are not recorded, so they never show up in next().
		 */
		public void getPackageList(List<Plan> plans, int reqId) {
		}

		public void setComplimentarySurveyCount(int count) { calls.add("complimentarySurveyCount " + count); }
		public void setRequestError(int requestCode, String message) { calls.add("requestError " + requestCode + " " + message); }
		public void setSessionExists(int requestCode, boolean exists) { calls.add("sessionExists " + requestCode + " " + exists); }
		public void setPackageData(String packageData) { calls.add("packageData " + packageData); }
		public void setComplimentarySurveyCreated(boolean created) { calls.add("complimentarySurveyCreated " + created); }
		public void setPremiumSurveyCount(int count) { calls.add("premiumSurveyCount " + count); }
		public void setPremiumSurveyCreated(boolean created) { calls.add("premiumSurveyCreated " + created); }
		public void setOtpVerifyCount(int count) { calls.add("otpVerifyCount " + count); }
		public void setOtpRecordCreated(boolean created) { calls.add("otpRecordCreated " + created); }
		public void setOtpSendCount(int count) { calls.add("otpSendCount " + count); }
		public void setManageSpeedFound(boolean found) { calls.add("manageSpeedFound " + found); }
		public void setUpdatedOtpCount(int count) { calls.add("updatedOtpCount " + count); }
		public void setManageSpeedCreated(boolean created) { calls.add("manageSpeedCreated " + created); }
	}
}
