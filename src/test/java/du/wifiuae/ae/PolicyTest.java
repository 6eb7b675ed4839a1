/*
 * Sends the pull-policy push through PushTest.message, then checks the app's requests to the
 * /andsf/ endpoint and the easyconnect.db tables that the reply fills. pull() returns every policy
 * request body sent since the test began, so its size grows 1, 2, 3 across calls. active()
 * flattens the connection, profile and relation rows and the two active-name preferences into one
 * string, so a test can compare the whole state before and after a pull.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.PreferenceStore;

/**
 * The ANDSF policy pull that a moduleUpdate:pullpolicy push starts, against the stand-in policy
 * server: the valid policy's network and profile become the active ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	final StandInServer server = new StandInServer();
	final PreferenceStore prefs = AppContext.getInstance().getPreferences();

	@Before
	public void setUp() throws Exception {
		server.start();
		PushTest.launched(server);
		prefs.putBoolean("ANDSF_ISENABLE", true);
		// The position goes into the request body as latitude and longitude strings, as the first
		// expected body shows.
		AppUtils.location = new LatLng(25.1975, 55.279);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	List<String> pull() throws Exception {
		PushTest.message("moduleUpdate:pullpolicy");
		AppDriver.run(1500);
		List<String> sent = new ArrayList<String>();
		for (String request : new ArrayList<String>(server.requests)) {
			// 13 is the length of "POST /andsf/ ", so the substring is the request body.
			if (request.startsWith("POST /andsf/ ")) {
				sent.add(request.substring(13));
			}
		}
		return sent;
	}

	/** The rows of the connection, profile and relation tables, and the active connection and profile. */
	String active() throws Exception {
		// Opened on each call and closed before returning, so each call reads the tables as they
		// stand then.
		SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("easyconnect.db", 0, null);
		List<String> rows = new ArrayList<String>();
		for (String query : new String[] { "SELECT ssid, security, password, isActive FROM connection", "SELECT * FROM profile", "SELECT * FROM relation" }) {
			try (Cursor cursor = database.rawQuery(query, null)) {
				while (cursor.moveToNext()) {
					List<String> row = new ArrayList<String>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						row.add(cursor.getString(i));
					}
					rows.add(String.join("|", row));
				}
			}
		}
		database.close();
		// The result is the row list's toString followed by "ACTIVECONNECTION / ACTIVEPROFILE",
		// e.g. "[a|WPA|p|1, b|0|1, b|a] a / b".
		return rows + " " + prefs.getString("ACTIVECONNECTION") + " / " + prefs.getString("ACTIVEPROFILE");
	}

	@Test
	public void pulledPolicyForThePositionBecomesTheActiveConnectionAndProfileReplacingThePrevious() throws Exception {
		List<String> sent = pull();
		assertEquals(List.of("{\"request\":{\"requestData\":{\"credentials\":[{\"username\":\"123\",\"password\":\"123456\"}],"
				+ "\"location\":{\"latitude\":\"25.1975\",\"longitude\":\"55.279\"}}}}"), sent);
		assertEquals("[Dubai Mall WiFi|WPA|mall-2016|1, Dubai Mall|0|1, Dubai Mall|Dubai Mall WiFi] Dubai Mall WiFi / Dubai Mall", active());

		// A second position gets another policy that replaces the first: each table again holds
		// one row and both active names change.
		AppUtils.location = new LatLng(25.2528, 55.3644);
		assertEquals(2, pull().size());
		assertEquals("[du WiFi Secure|WPA|du-Secure-2016|1, du WiFi UAE|0|1, du WiFi UAE|du WiFi Secure] du WiFi Secure / du WiFi UAE", active());
	}

	@Test
	public void refusedPullIsLoggedAndChangesNothingAndDisabledPullSendsNothing() throws Exception {
		pull();
		String before = active();
		// The server now rejects the stored password, so the second pull gets a 401 that is logged
		// under ANDSFPullPolicyReceiver and leaves the tables unchanged.
		server.andsf.account("123", "changed");
		assertEquals(2, pull().size());
		assertEquals(before, active());
		assertTrue(ShadowLog.getLogsForTag("ANDSFPullPolicyReceiver").toString().contains("PolicyError 401: invalid credentials"));

		// With isANDSFEnabled false no request is sent, so the count stays 2.
		prefs.putString("isANDSFEnabled", "false");
		assertEquals(2, pull().size());
		assertEquals(before, active());
	}

	@Test
	public void pullRequestIsSentWithoutItsCredentialsInTheLog() throws Exception {
		assertEquals(1, pull().size());
		// The body carries password 123456, yet no log line may contain it.
		assertFalse(ShadowLog.getLogs().toString().contains("\"password\":\"123456\""));
	}
}
