/*
 * Exercises the map screen opened through drawer row 1 against StandInServer, with the Android
 * services shadowed by Robolectric. Each test starts the server and registers the device in setUp,
 * opens the screen through open(), then reads the GoogleMap's markers, camera moves and polylines,
 * the dialogs and toasts, and the server's request log through requests(). The marker, route and
 * search asserts depend on the hotspot, geocode and directions data the server answers with.
 * AppUtils.location and BackgroundLocationService.stopRequested are static, and setUp resets them
 * because tests change them.
 */
package du.wifiuae.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.welnolio.easyconnect.location.BackgroundLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import du.wifiuae.ae.activity.deal.activity.DealHomeActivity;
import du.wifiuae.ae.activity.menu.GoogelMapActivity;
import standin.StandInServer;
import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.PreferenceStore;

/**
 * The hotspot map opened from the drawer against the stand-in monetization and maps services: the
 * synced category markers, the marker dialog with its walking route, the address search, and the
 * location service the map starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * DUBAI is where the camera goes when AppUtils.location is null, as the first test shows;
	 * NEAR_MALL is a device position a test sets, just north of the first marker at 25.1972,
	 * 55.2796.
	 */
	static final LatLng DUBAI = new LatLng(25.102218, 55.171039), NEAR_MALL = new LatLng(25.1990, 55.2760);
	final StandInServer server = new StandInServer();
	/**
	 * prefs comes from the AppContext singleton, so values put here are the ones the app reads.
	 */
	final PreferenceStore prefs = AppContext.getInstance().getPreferences();
	final Application app = RuntimeEnvironment.getApplication();
	final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	/** Starts the stand-in and registers this device with it, as the first run left it. */
	@Before
	public void setUp() throws Exception {
		server.start();
		AppDriver.register();
		// Both location permissions are granted up front, so no test depends on a permission
		// prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// These statics outlive a test: a position or stop request left by one test would change
		// the next test's camera target or stop its service.
		AppUtils.location = null;
		BackgroundLocationService.stopRequested = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the controller rather than the activity so a test can drive the lifecycle, as the
	 * pause and resume check does.
	 */
	ActivityController<GoogelMapActivity> open() {
		Intent intent = AppDriver.fromDrawer(1);
		// Drains every service started before the map opens, so the first getNextStartedService
		// after open() returns only what the map started.
		while (shadowOf(app).getNextStartedService() != null) {
			// what the dashboard started
		}
		// setup() takes the activity through create, start and resume; run(2000) follows so the
		// sync and markers are in place before any assert reads them.
		ActivityController<GoogelMapActivity> screen = Robolectric.buildActivity(GoogelMapActivity.class, intent).setup();
		AppDriver.run(2000);
		return screen;
	}

	static GoogleMap map(GoogelMapActivity screen) {
		return GoogelMapActivity.getMap(screen);
	}

	static CameraUpdate camera(GoogelMapActivity screen) {
		List<CameraUpdate> moves = map(screen).getCameraMoves();
		// The latest move is what the screen shows now; with no moves at all, get(-1) throws
		// IndexOutOfBoundsException.
		return moves.get(moves.size() - 1);
	}

	int requests(String part) {
		int n = 0;
		// Counts over a copy of server.requests; a request counts once however often part occurs
		// in it.
		for (String request : new ArrayList<String>(server.requests)) {
			n += request.contains(part) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void firstOpenSyncsTheHotspotsIntoOneCategoryMarkerEachAndLooksAtDubai() {
		ActivityController<GoogelMapActivity> controller = open();
		GoogelMapActivity screen = controller.get();
		assertTrue(prefs.getBoolean("HOTSPOT_SYNC_STATUS"));
		ConnectionDatabase.getInstance().reopen();
		// Seven synced hotspots become seven markers with one icon per category, so the two
		// shopping malls share shopping_mall_top.
		assertEquals(7, ConnectionDatabase.getInstance().getLocations().size());
		List<Integer> icons = new ArrayList<Integer>();
		for (Marker marker : map(screen).getMarkers()) {
			icons.add(marker.getIcon().getResourceId());
		}
		assertEquals(Arrays.asList(R.drawable.shopping_mall_top, R.drawable.metro_station_top, R.drawable.shopping_mall_top,
				R.drawable.airport_top, R.drawable.category_dushop_top, R.drawable.category_tramstation_top, R.drawable.entertainment_top), icons);
		assertEquals(new LatLng(25.2528, 55.3644), map(screen).getMarkers().get(3).getPosition());
		// With AppUtils.location null the camera falls back to DUBAI at zoom 17.
		assertEquals(DUBAI, camera(screen).target);
		assertEquals(17f, camera(screen).zoom, 0);
		// The map both starts BackgroundLocationService and schedules it with AlarmManager; each
		// alarm's PendingIntent is unwrapped to its saved intent to find the target class.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundLocationService.class.getName(), service.getComponent().getClassName());
		List<String> alarms = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			alarms.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		assertTrue(alarms.contains(BackgroundLocationService.class.getName()));

		// A pause and resume must not sync again, add markers or restart the service: after 3500
		// ms there is still one syncLocation request, seven markers and no new started service.
		controller.pause().resume();
		AppDriver.run(3500);
		assertEquals(1, requests("syncLocation"));
		assertEquals(7, map(screen).getMarkers().size());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withLocationServicesOffTheMapAsksToOpenTheSettings() {
		// With location off, the screen shows the settings dialog instead of syncing, so no
		// syncLocation request goes out.
		shadowOf(locations).setLocationEnabled(false);
		GoogelMapActivity screen = open().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.dialog_location_services), shadowOf(dialog).getMessage().toString());
		assertEquals(0, requests("syncLocation"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.run(100);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppDriver.nextStarted().getAction());
	}

	@Test
	public void markerDialogShowsTheHotspotAndDirectionsDrawTheWalkingRoute() {
		// A known position replaces DUBAI as the first camera target.
		AppUtils.location = NEAR_MALL;
		GoogelMapActivity screen = open().get();
		assertEquals(NEAR_MALL, camera(screen).target);
		GoogleMap map = map(screen);
		// The listener is called directly with marker 0; its dialog shows name, description, the
		// address with an "Address: " prefix and the category, and the camera moves to the marker.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> fields = new ArrayList<String>();
		for (int id : new int[] { R.id.marker_location_name, R.id.marker_description, R.id.address, R.id.category }) {
			fields.add(((TextView) dialog.findViewById(id)).getText().toString());
		}
		assertEquals(Arrays.asList("The Dubai Mall", "Free @WiFi UAE across the mall's three levels",
				"Address: Financial Centre Rd, Downtown Dubai", "Shopping Mall"), fields);
		assertEquals(new LatLng(25.1972, 55.2796), camera(screen).target);
		dialog.findViewById(R.id.button1).performClick();
		Intent deals = AppDriver.nextStarted();
		assertEquals(DealHomeActivity.class.getName(), deals.getComponent().getClassName());
		// Comparing the whole flags value means SINGLE_TOP is the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, deals.getFlags());

		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.get_direction).performClick();
		AppDriver.run(1500);
		// The origin is NEAR_MALL as Double.toString writes it, so 25.1990 appears as 25.199; the
		// destination is the tapped marker.
		assertEquals(1, requests("GET /maps/api/directions/json?origin=25.199,55.276&destination=25.1972,55.2796&sensor=false&units=metric&mode=walking"));
		assertEquals(1, map.getPolylines().size());
		Polyline route = map.getPolylines().get(0);
		LatLng corner = new LatLng(25.199, 55.2796);
		// The four route points keep the corner twice in a row, and drawing the route leaves all
		// seven markers.
		assertEquals(Arrays.asList(NEAR_MALL, corner, corner, new LatLng(25.1972, 55.2796)), route.getPoints());
		assertEquals(7, map.getMarkers().size());

		// With the server stopped, the directions request for marker 1 fails: the network error
		// toast shows, the earlier polyline is gone and every marker stays.
		server.stop();
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.get_direction).performClick();
		AppDriver.run(1500);
		assertEquals(screen.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
		assertEquals(0, map.getPolylines().size());
		assertEquals(7, map.getMarkers().size());
	}

	void search(GoogelMapActivity screen, String text) {
		((EditText) screen.findViewById(R.id.searchText)).setText(text);
		screen.findViewById(R.id.search).performClick();
		AppDriver.run(1000);
	}

	/**
	 * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
	 */
	static boolean shown(GoogelMapActivity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addressSearchMovesTheMapOrListsThePlaces() {
		GoogelMapActivity screen = open().get();
		// One match moves the camera straight to it at zoom 12.
		search(screen, "Downtown Dubai");
		assertEquals(new LatLng(25.1949, 55.2784), camera(screen).target);
		assertEquals(12f, camera(screen).zoom, 0);

		// Several matches swap relResult for the relListResult list, whose adapter items are
		// locality names; tapping position 1, Ajman, moves the camera there and swaps the panels
		// back.
		search(screen, "corniche");
		ListView list = screen.findViewById(R.id.listMap);
		assertTrue(shown(screen, R.id.relListResult) && !shown(screen, R.id.relResult));
		List<Object> localities = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			localities.add(list.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("Abu Dhabi", "Ajman", "Fujairah"), localities);
		list.performItemClick(null, 1, 1);
		assertEquals(new LatLng(25.4233, 55.4425), camera(screen).target);
		assertTrue(shown(screen, R.id.relResult) && !shown(screen, R.id.relListResult));

		// No match shows noResultLay and close in place of relResult; close restores relResult and
		// empties the field.
		search(screen, "Atlantis Moon Base");
		assertTrue(shown(screen, R.id.noResultLay) && shown(screen, R.id.close) && !shown(screen, R.id.relResult));
		screen.findViewById(R.id.close).performClick();
		assertTrue(shown(screen, R.id.relResult) && !shown(screen, R.id.noResultLay) && !shown(screen, R.id.close));
		assertEquals("", ((EditText) screen.findViewById(R.id.searchText)).getText().toString());
		((EditText) screen.findViewById(R.id.searchText)).setText("Deira");
		screen.findViewById(R.id.imgClear).performClick();
		assertEquals("", ((EditText) screen.findViewById(R.id.searchText)).getText().toString());
	}

	@Test
	public void emptySearchOnlyAsksForAPlace() {
		GoogelMapActivity screen = open().get();
		// Camera moves are counted first to show the empty query moves nothing: it only toasts and
		// sends no geocode request.
		int moves = map(screen).getCameraMoves().size();
		search(screen, "");
		assertEquals(screen.getString(R.string.err_enter_value), ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests("/maps/api/geocode"));
		assertEquals(moves, map(screen).getCameraMoves().size());
	}

	@Test
	public void locationServiceKeepsThePositionAndNotifiesNearAHotspotWhileTrackingIsOn() {
		open();
		// The intent the map started is given to buildService, and the first start command stores
		// the last known fix in AppUtils.location.
		Intent start = shadowOf(app).getNextStartedService();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.1975);
		fix.setLongitude(55.2790);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ServiceController<BackgroundLocationService> service = Robolectric.buildService(BackgroundLocationService.class, start).create().startCommand(0, 1);
		assertEquals(new LatLng(25.1975, 55.2790), AppUtils.location);
		AppDriver.run(1500);
		// The fix at 25.1975, 55.2790 lies near a hotspot, so one sendNotificationByLocation
		// request goes out and its reply becomes the notice.
		assertEquals(1, requests("sendNotificationByLocation"));
		assertEquals("@WiFi UAE is available at The Dubai Mall, Financial Centre Rd, Downtown Dubai", AppDriver.notices().get(0));

		// With TRACK_LOCATION at DISABLE, the second start still stores the fix at 25.0800 but
		// sends no notification request, so the count stays 1.
		prefs.putString("TRACK_LOCATION", "DISABLE");
		fix.setLatitude(25.0800);
		shadowOf(locations).simulateLocation(fix);
		service.startCommand(0, 2);
		AppDriver.run(1000);
		assertEquals(new LatLng(25.0800, 55.2790), AppUtils.location);
		assertEquals(1, requests("sendNotificationByLocation"));

		// stopRequested makes the next start command stop the service itself.
		BackgroundLocationService.stopRequested = true;
		service.startCommand(0, 3);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void aPlaceWithoutALocalityIsListedByItsAddress() {
		GoogelMapActivity screen = open().get();
		search(screen, "Ajman");
		ListView list = screen.findViewById(R.id.listMap);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		// A result without a locality is listed by its formatted address, and tapping that row
		// moves the camera to 25.44, 55.5.
		assertEquals(Arrays.asList("Ajman", "Al Zorah Nature Reserve - Ajman - United Arab Emirates"), rows);
		list.performItemClick(null, 1, 1);
		assertEquals(new LatLng(25.44, 55.5), camera(screen).target);
	}

	@Test
	public void withoutARegistrationTheMapSendsNoSyncAndClosesItsDialog() {
		// With SecretKey and userIdentity empty, no sync is sent; getLatestDialog must return a
		// dialog that was shown and then dismissed, or the assert fails on null.
		prefs.putString("SecretKey", "");
		prefs.putString("userIdentity", "");
		open();
		assertEquals(0, requests("syncLocation"));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}
