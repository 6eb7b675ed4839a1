package du.wifiuae.ae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.welnolio.easyconnect.database.pojo.PojoWiFiProfiles;
import com.welnolio.easyconnect.services.SmsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import du.wifiuae.ae.activity.BaseActivity;
import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.PreferenceStore;
import unnamed.StartupTaskConnection;
import unnamed.WifiSignalSubject;

/**
 * Drives the app under Robolectric as a user's phone would: lets its threads and main looper run,
 * opens each screen the app starts, and reads what a screen shows.
 */
public final class AppDriver {

	/** The IMEI of the phone the tests run on. */
	public static final String IMEI = "356938035643809";
	/** When the last PIN screen was opened: its SMS code poll runs for ten seconds. */
	private static long smsPollStart;

	private AppDriver() {
	}

	/** Waits until the SMS code polls of earlier PIN screens have ended, so that none takes a later screen's code. */
	public static void endSmsPolls() {
		// The PIN screen's code poll runs 10000 ms from smsPollStart, and 500 ms more is margin. A
		// screen opened 4000 ms ago waits 6500 ms; a long-past one gets 0, which still idles the
		// looper once.
		run(Math.max(0, smsPollStart + 10500 - System.currentTimeMillis()));
	}

	/** Runs the main looper for about the given time, letting background threads (HTTP, timers) finish. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Do-while, so even 0 ms idles the main looper at least once.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The sleep gives HTTP and timer threads time between idles. The loop can overrun
				// the given time by one sleep plus one idle.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		// Runs what the threads posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the app's statics as a new process starts them: Robolectric gives each test a new application but keeps
	 * the classes, so what an earlier test's run built (the task registries, whose tasks hold that application's
	 * Wi-Fi manager, the registered battery receiver, the resumed activity, the session flags) would act in this one.
	 */
	public static void newProcess() {
		WifiSignalSubject.instance = null;
		StartupTaskConnection.activeConnection = null;
		EliteConnect.getInstance().setConnected(false);
		EliteConnect.getInstance().sessionContinued = false;
		EliteConnect.getInstance().expiryTimer = null;
		BaseActivity.isActive = false;
		try {
			for (String name : new String[] { "unnamed.StartupTaskRegistry.instance", "unnamed.ExitTaskRegistry.instance",
					"unnamed.BroadcastReceiverHelper.batteryReceiver", "com.welnolio.easyconnect.EliteConnect.activity" }) {
				// Splits at the last dot: "unnamed.ExitTaskRegistry.instance" gives class
				// "unnamed.ExitTaskRegistry" and field "instance".
				int dot = name.lastIndexOf('.');
				Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
				field.setAccessible(true);
				// The EliteConnect field is set on its singleton. The others are set with no
				// receiver, as static fields take none.
				field.set(field.getDeclaringClass() == EliteConnect.class ? EliteConnect.getInstance() : null, null);
			}
		} catch (ReflectiveOperationException e) {
			// A renamed class or field fails setup here instead of leaving an earlier test's
			// object in place.
			throw new IllegalStateException(e);
		}
	}

	/** The intent that opens the screen. */
	public static Intent screen(Class<? extends Activity> type) {
		// The package is the app's, so open(Intent) can load the class from getComponent().
		return new Intent().setClassName("du.wifiuae.ae", type.getName());
	}

	/** Opens the screen with a plain intent. */
	public static Activity open(Class<? extends Activity> type) {
		return open(screen(type));
	}

	/** Taps a row of the dashboard's drawer; the intent of the screen it starts. */
	public static Intent fromDrawer(int row) {
		Activity dashboard = open(WiFiDashboardActivity.class);
		run(300);
		// Drains what the dashboard started by itself, so that the next intent is the tap's.
		while (nextStarted() != null) {
			// what the dashboard itself started
		}
		((ListView) dashboard.findViewById(R.id.drawerList)).performItemClick(null, row, row);
		// Null when the row starts no screen.
		return nextStarted();
	}

	/** Creates, starts, resumes and shows the activity of the intent. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Recognised by simple name only; endSmsPolls waits from this moment.
			if (type.getSimpleName().contains("PINVerification")) {
				smsPollStart = System.currentTimeMillis();
			}
			// visible() attaches the window, which isShown in texts() and drawing in picture()
			// depend on.
			return Robolectric.buildActivity(type, intent).setup().visible().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next activity the app started, or null; the app's activities are opened from it. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits up to the given time for the app to start a screen, then opens it; null when none was started. */
	public static Activity follow(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			run(100);
			Intent next = nextStarted();
			if (next != null) {
				return open(next);
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** The phone has joined the Wi-Fi network (null: none): supplicant done, the Wi-Fi network up. */
	public static void join(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With null the info keeps its defaults and the Wi-Fi network reports DISCONNECTED and not
		// connected.
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
			shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, ssid != null));
	}

	/** The networks the phone's scan sees: each an SSID and its level in dBm. */
	public static void scan(Object... ssidAndLevel) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < ssidAndLevel.length; i += 2) {
			// Arguments come in pairs, so an odd count throws. Levels must be Integers. The last
			// BSSID group is "0" plus the even index (00, 02 … 08), so more than five networks
			// give three-digit groups. 2412 MHz is channel 1.
			results.add(ShadowScanResult.newInstance((String) ssidAndLevel[i], "00:11:22:33:44:0" + i, "[ESS]", (Integer) ssidAndLevel[i + 1], 2412));
		}
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
	}

	/** Waits up to the given time for the app to start a screen, without opening it; null when none was started. */
	public static Intent started(long millis) {
		Intent next = null;
		// The time is checked before the first run, so 0 ms returns null without idling.
		for (long end = System.currentTimeMillis() + millis; next == null && System.currentTimeMillis() < end;) {
			run(100);
			next = nextStarted();
		}
		return next;
	}

	/** Lets the app run until the condition holds, at most the given time; whether it holds. */
	public static boolean await(BooleanSupplier condition, long millis) {
		// The condition is tested before the time, so one already true returns true even for 0 ms.
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); run(50)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The texts of the notifications the app shows. */
	public static List<String> notices() {
		List<String> texts = new ArrayList<String>();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// A notification without text gives "null".
			texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return texts;
	}

	/** The paths after the prefix of the stand-in's requests under it, in order. */
	public static List<String> paths(StandInServer server, String prefix) {
		List<String> paths = new ArrayList<String>();
		// Works on a snapshot taken at this moment.
		for (String request : server.requests.toArray(new String[0])) {
			// Element 1 of a request line such as "POST /webin/x HTTP/1.1", query included.
			String path = request.split(" ")[1];
			if (path.startsWith(prefix)) {
				paths.add(path.substring(prefix.length()));
			}
		}
		return paths;
	}

	/** A JSON POST to the stand-in, as another device or an earlier visit made it (lenient JSON: ' for "); its reply. */
	public static String post(String path, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + path).openConnection();
		connection.setDoOutput(true);
		// Gson parses leniently and writes strict JSON: {imei:'1'} is sent as {"imei":"1"}.
		connection.getOutputStream().write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
		if (connection.getResponseCode() != 200) {
			throw new IOException(path + " answered " + connection.getResponseCode());
		}
		String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		connection.disconnect();
		return reply;
	}

	/** A request to the stand-in SMP (Webin) service. */
	public static String smp(String operation, String json) throws IOException {
		return post("/webin/services/WebinRestfulWebService/" + operation, json);
	}

	/** The registration an earlier first run left: the stand-in's user for this device and its keys in the settings. */
	public static void register() throws IOException {
		JsonObject reply = JsonParser.parseString(post("/monetization/registerUserProfile", "{imei:'" + IMEI + "',language:'en'}"))
				.getAsJsonObject().getAsJsonObject("responseData");
		PreferenceStore prefs = AppContext.getInstance().getPreferences();
		// Each of these keys must be in the reply, or get(key) is null and this throws.
		for (String key : new String[] { "SecretKey", "userIdentity", "nfCallBackMode" }) {
			prefs.putString(key, reply.get(key).getAsString());
		}
		prefs.putBoolean("REGSTATUS", true);
		prefs.putString("SUCCESS", "SUCCESS");
		prefs.putString("ADVERTISEMENT_LANGUAGE", "en");
		prefs.putString("LOCALE_KEY", "English");
	}

	/** The registration row a first run stores for this phone (IMEI) in the app's database. */
	public static void registeredDevice() {
		PojoSubscriberData device = new PojoSubscriberData();
		device.setImei(IMEI);
		// The database is opened around the insert and closed after it.
		ConnectionDatabase.getInstance().reopen();
		ConnectionDatabase.getInstance().insertRegistration(device);
		ConnectionDatabase.getInstance().close();
	}

	/** Stores the Wi-Fi profile of a getWifiData reply (lenient JSON) as the Wi-Fi settings sync does. */
	public static void profile(String json) {
		PojoWiFiProfiles profile = new Gson().fromJson(json, PojoWiFiProfiles.class);
		AppUtils.saveWifiProfile(profile);
		AppUtils.saveWifiConnections(profile.getAndroidSettingName(), profile.getWifiSettingSet());
	}

	/** Starts the SMS service the app asked for (once, as the system does), then the phone receives the SMS (a GSM SMS-DELIVER PDU, 7-bit text). */
	public static void sms(String from, String text) {
		boolean created = false;
		// Drains every started service so none is left for a later call. Only the first SmsService
		// is created.
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (!created && SmsService.class.getName().equals(service.getComponent().getClassName())) {
				Robolectric.buildService(SmsService.class, service).create();
				created = true;
			}
		}
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x91); // international number
		// An odd digit count is padded with an F nibble. The sender must be digits only, or
		// parseInt throws.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			// Semi-octets swap each pair: "12345" becomes "12345F", written as 0x21, 0x43, 0xF5.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit default alphabet
		pdu.write(new byte[] { 0x62, 0x21, 0x21, 0x02, 0x00, 0x00, 0x00 }, 0, 7); // sent 2026-12-12 20:00:00 UTC
		// For the 7-bit alphabet the length counts characters (septets), not bytes.
		pdu.write(text.length());
		int bits = 0, pending = 0;
		for (char c : text.toCharArray()) {
			// Only the low 7 bits are kept. That carries letters, digits and space, which the GSM
			// default alphabet places where ASCII does.
			pending |= (c & 0x7f) << bits;
			// "hi" packs to 0xE8 0x34: h=0x68 waits, i adds 0x69<<7 giving 0x34E8, 0xE8 is
			// written, and 0x34 is left in 6 bits.
			for (bits += 7; bits >= 8; bits -= 8, pending >>>= 8) {
				pdu.write(pending & 0xff);
			}
		}
		// The trailing partial octet.
		if (bits > 0) {
			pdu.write(pending);
		}
		// "3gpp" makes the PDU parse as a GSM message.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
	}

	/** The texts of the shown text views and buttons of the activity, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view's whole subtree is skipped.
		if (!view.isShown()) {
			return;
		}
		// Buttons are TextViews too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs the native graphics mode). */
	public static void picture(Activity activity, String file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// At least 1×1, as createBitmap refuses a zero size before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG ignores the quality argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * A WebView that loads as the browser engine does (with @Config(shadows = AppDriver.PortalWebView.class)): it
	 * follows the server's redirects, asking its client about each (a new load started there replaces this one),
	 * then starts the last page.
	 */
	@Implements(WebView.class)
	public static class PortalWebView extends ShadowWebView {
		@RealObject
		private WebView view;
		private int loads;

		@Implementation
		protected void loadUrl(String url) {
			super.loadUrl(url);
			// A load started from shouldOverrideUrlLoading re-enters here and raises loads, so the
			// outer chain sees load != loads and stops.
			int load = ++loads;
			try {
				for (String next = url;;) {
					HttpURLConnection connection = (HttpURLConnection) new URL(next).openConnection();
					// Redirects are followed by hand so the client is asked about each hop.
					connection.setInstanceFollowRedirects(false);
					int code = connection.getResponseCode();
					String location = connection.getHeaderField("Location");
					connection.disconnect();
					// Any status other than 3xx, errors included, ends the chain at that page.
					// onPageStarted is posted to the main looper and runs on its next idle.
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
