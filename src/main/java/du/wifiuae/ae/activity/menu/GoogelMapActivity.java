/*
 * Shows stored Wi-Fi hotspot locations as category-icon markers on a Google map, lets the user
 * search an address, and refreshes the stored locations from a server. onCreate builds the layout,
 * adds the map fragment when it is missing and fills the category icon table. onResume then either
 * sends a sync request, whose call type 3 reply rewrites the local location table and sets the map
 * up, or fetches the map and starts a delay thread. Search sends a geocode request whose call type
 * 9 reply moves the camera or lists the matches. The map, progress dialog, loaded locations and
 * current position are shared with helper listener and thread classes through static accessors.
 */
package du.wifiuae.ae.activity.menu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.LayoutDirection;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation;
import com.welnolio.easyconnect.location.BackgroundLocationService;
import com.elitecorelib.core.EliteSession;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import du.wifiuae.ae.R;
import unnamed.AppConstants;
import unnamed.GeocodeJsonParser;
import unnamed.AppUtils;
import unnamed.ConnectivityChecker;
import unnamed.FeatureFlags;
import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;
import unnamed.AppUtility;
import unnamed.MapMarkerClickListener;
import unnamed.MapAddressItemClickListener;
import unnamed.MapRefreshRunnable;
import unnamed.MapDelayThread;
import unnamed.LocationSettingsClickListener;
import unnamed.NoOpDialogClickListener;
import unnamed.ConnectionDatabase;
import unnamed.DirectionsTask;

@SuppressLint("NewApi")
public class GoogelMapActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		ConnectionManagerCallback {

	private WebView webView;
	private GoogleMap map;
	private ProgressDialog progressDialog;
	/**
	 * Result of the Play services availability check; only SUCCESS lets the map be set up, any
	 * other value is shown through the library's error dialog.
	 */
	private int playServicesStatus;
	private Thread locationThread;
	/**
	 * Copied from AppUtils.location on every onResume; null means no fix yet, and then the
	 * my-location button does nothing.
	 */
	private LatLng currentLocation;

	/**
	 * Rows last read from the database by drawMarkers; null until the first draw.
	 */
	private ArrayList<PojoLocation> locations;
	/**
	 * Read once when the class loads; each search appends its query string to this base.
	 */
	private static String geocodeUrl = AppContext.getConfig().get("GEOCODEURL");
	private ListView listView;
	private ImageView myLocationButton;
	private RelativeLayout resultLayout, listLayout;
	private LinearLayout noResultLayout;
	/**
	 * Set only through setMarker, which the marker listener class can call.
	 */
	private Marker marker = null;
	private EditText searchEditText;
	private ImageView clearImage;
	private Button searchButton, closeButton;
	/**
	 * Maps a location category name to its marker drawable; "Other" is the fallback that
	 * drawMarkers uses for unknown categories, so it must stay in the table.
	 */
	private HashMap<String, Integer> categoryIcons = new HashMap<String, Integer>();
	/**
	 * Kept after the first use so the location-services dialog is built and shown only once per
	 * activity instance; later failed checks return false silently.
	 */
	private AlertDialog.Builder alertDialogBuilder;
	private PreferenceStore preferences = AppContext.getInstance().getPreferences();


	private void syncLocations() {
		try {
			// When the probe fails, no dialog is shown and no request is sent, so the map stays
			// unset until a later resume.
			boolean isConnected = ConnectivityChecker.isReachable(AppContext.getConfig().get("CONNECTIVITYPROBEURL"));
			if (isConnected) {
				// Shown before the key check, so each exit path below must dismiss it.
				AppUtility.showProgressDialog(GoogelMapActivity.this, progressDialog, getResources().getString(R.string.please_wait), getResources().getString(R.string.loading_txt), false);
				JSONObject jsonObject = new JSONObject();
				String secretKey = AppContext.getInstance().getPreferences().getString("SecretKey");
				// The request is sent only when both the secret key and the user identity are
				// stored. Otherwise the progress dialog shown above is closed again.
				if (secretKey.length() > 0 && preferences.getString("userIdentity").length() > 0) {
					try {
						jsonObject.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
						jsonObject.put("operatingSystem", "ANDROID");
						jsonObject.put("userIdentity", preferences.getString("userIdentity"));

						// Call type 3 routes the reply to the sync branch of
						// onConnectionManagerTaskComplete.
						new ConnectionManagerTask(GoogelMapActivity.this, 3)
								.execute(jsonObject.toString(), AppContext.getConfig().getSERVERHOSTMONETIZATION() + "syncLocation");
					} catch (Exception ex) {
						EliteSession.eLog.error("GoogelMapActivity", " Error during registration1 " + ex.getMessage());
						if (progressDialog != null) {
							AppUtility.dismissDialog(progressDialog);
						}
					}
				} else {
					EliteSession.eLog.debug("GoogelMapActivity", "Secret key or user identity not stored");
					AppUtility.dismissDialog(progressDialog);
				}

			}
		} catch (Exception e) {
			EliteSession.eLog.error("GoogelMapActivity", " Error during registration2 " + e.getMessage());
			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Shows the normal result view, hides the suggestion list and close button, then centres the
	 * camera on the address at zoom 12; with no map yet only the views change.
	 */
	private void moveToAddress(Address address) {
		resultLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);


		LatLng position = new LatLng(Double.valueOf(address.getLatitude()),
				Double.valueOf(address.getLongitude()));
		
		if (map != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
		}
	}

	/**
	 * Must run before any call to drawMarkers, because marker icons are looked up in
	 * categoryIcons, which is filled here.
	 */
	private void initViews() {
		progressDialog = new ProgressDialog(this);
		listView = (ListView) findViewById(R.id.listMap);
		resultLayout = (RelativeLayout) findViewById(R.id.relResult);
		listLayout = (RelativeLayout) findViewById(R.id.relListResult);
		noResultLayout = (LinearLayout) findViewById(R.id.noResultLay);

		searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.searchText);
		clearImage = (ImageView) findViewById(R.id.imgClear);
		clearImage.setOnClickListener(this);

		myLocationButton = (ImageView) findViewById(R.id.myLocationButton);
		myLocationButton.setOnClickListener(this);
		closeButton.setTypeface(AppUtility.getPantonTypeface());
        searchEditText.setTypeface(AppUtility.getPantonTypeface());

		/* Add category icons */
		categoryIcons.put("Airport", R.drawable.airport_top);
		categoryIcons.put("Business Hub", R.drawable.business_hub_top);
		categoryIcons.put("Cafe", R.drawable.cafe_top);
		categoryIcons.put("Commercial Building", R.drawable.commercial_building_top);
		categoryIcons.put("Entertainment", R.drawable.entertainment_top);
		categoryIcons.put("Garden", R.drawable.garden_top);
		categoryIcons.put("Hospital", R.drawable.hospital_top);
		categoryIcons.put("Hotel", R.drawable.hotel_top);
		categoryIcons.put("Institute", R.drawable.institute_top);
		categoryIcons.put("Mall", R.drawable.shopping_mall_top);
		categoryIcons.put("Metro Station", R.drawable.metro_station_top);
		categoryIcons.put("Office Premises", R.drawable.office_premises_top);
		categoryIcons.put("Other", R.drawable.other_top);
		categoryIcons.put("Residential Building", R.drawable.residential_building_top);
		categoryIcons.put("Restaurant", R.drawable.restaurant_top);
		categoryIcons.put("Shopping Mall", R.drawable.shopping_mall_top);
		categoryIcons.put("Amusement Park", R.drawable.amusement_park_top);
		categoryIcons.put("Resort", R.drawable.category_resort_top);
		categoryIcons.put("Du Shop", R.drawable.category_dushop_top);
		categoryIcons.put("Fountain", R.drawable.category_fountain_top);
		categoryIcons.put("Tram Station", R.drawable.category_tramstation_top);
		categoryIcons.put("Theme Park", R.drawable.category_themepark_top);
		categoryIcons.put("Emaar Boulevard", R.drawable.category_emaar_boulevard_top);

	}

	/* Accessors used by the map's listener and thread classes */
	public static ProgressDialog getProgressDialog(GoogelMapActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * Returns null until onResume or the sync reply has fetched the map from the fragment.
	 */
	public static GoogleMap getMap(GoogelMapActivity activity) {
		return activity.map;
	}

	public static LatLng getCurrentLocation(GoogelMapActivity activity) {
		return activity.currentLocation;
	}

	/**
	 * Stores the marker on the activity and returns the same object, so a caller can assign and
	 * use it in one expression.
	 */
	public static Marker setMarker(GoogelMapActivity activity, Marker marker) {
		activity.marker = marker;
		return marker;
	}

	/**
	 * Returned as a raw list; the index of each entry matches the number after "pojolocation" in
	 * the marker snippets set by drawMarkers.
	 */
	public static ArrayList getLocations(GoogelMapActivity activity) {
		return activity.locations;
	}

	public static void showAddress(GoogelMapActivity activity, Address address) {
		activity.moveToAddress(address);
	}

	public static void redrawMarkers(GoogelMapActivity activity) {
		activity.drawMarkers();
	}

	public static void initMap(GoogelMapActivity activity) {
		activity.setupMap();
	}

	/**
	 * Needs a non-null map. The button click zooms to the current position at 15, then drawMarkers
	 * ends in displayCurrentLocation, which re-centres at zoom 17, so with stored locations the
	 * final zoom is 17.
	 */
	private void setupMap() {
		/* Initially Show the current location */
		onClick(myLocationButton);
		drawMarkers();
		map.setOnMarkerClickListener(new MapMarkerClickListener(this));
	}

	private void displayCurrentLocation() {
		// Cleared before the service starts, so the service is not left in a stopped-requested
		// state from an earlier screen.
		BackgroundLocationService.stopRequested = false;
		try {
			ComponentName componentName = new ComponentName(getPackageName(),
					BackgroundLocationService.class.getName());
			// startService returns null when no matching service component exists; that case is
			// logged and the camera still moves.
			if (startService(new Intent().setComponent(componentName)) == null) {
				EliteSession.eLog.debug("GoogelMapActivity", "Could not start service " + componentName.toString());
			}

			// An unknown (null) or exact 0.0, 0.0 position gets the fixed fallback view.
			if (currentLocation == null || (currentLocation.latitude == 0.0) && (currentLocation.longitude == 0.0)) {
				/* Show a default location when the current one is unknown */
				LatLng defaultLatLng = new LatLng(25.102218, 55.171039);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 17));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
			}
		} catch (Exception ex) {
			EliteSession.eLog.error("GoogelMapActivity", "drawMarker,Google map error while showing current location");
		}
	}

	/**
	 * Loads every stored location and draws one marker each, then centres the camera; with an
	 * empty or null list the camera is left where it was.
	 */
	private void drawMarkers() {
		// A redraw replaces the markers (and any route) instead of adding another set.
		map.clear();
		map.setMyLocationEnabled(true);
		map.setBuildingsEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setAllGesturesEnabled(true);

		// Only a starting value: each loop pass replaces it with the category icon or the "Other"
		// icon.
		BitmapDescriptor iconHotspot = BitmapDescriptorFactory.fromResource(R.drawable.hotpost_marker);

		try {
			// The database is reopened for the read and closed straight after, so the loop below
			// works on the in-memory list only.
			ConnectionDatabase.getInstance().reopen();
			locations = ConnectionDatabase.getInstance().getLocations();
			ConnectionDatabase.getInstance().close();
			if (locations != null && locations.size() > 0) {
				for (int i = 0, j = locations.size(); i < j; i++) {
					try {
						PojoLocation objPojoLocation = locations.get(i);
						if (categoryIcons.containsKey(objPojoLocation.getCategory())) {
							iconHotspot = BitmapDescriptorFactory.fromResource(categoryIcons.get(objPojoLocation.getCategory()));
						} else {
							iconHotspot = BitmapDescriptorFactory.fromResource(categoryIcons.get("Other"));
						}
						LatLng latLng = new LatLng(Double.valueOf(objPojoLocation.getLatitude()),
								Double.valueOf(objPojoLocation.getLongitude()));
						MarkerOptions markerOptions = new MarkerOptions()
								.position(latLng)
								.icon(iconHotspot)
								.draggable(false)
								.snippet("pojolocation" + i);
						map.addMarker(markerOptions);
					} catch (Exception e1) {
						EliteSession.eLog.error("GoogelMapActivity", "drawMarker,Location parsing error from shared preferences.");
						/* Stop drawing at the first location that fails */
						break;
					}
				}
				// Still runs after the loop broke on a bad entry, so markers drawn before it stay
				// and the camera is still centred.
				displayCurrentLocation();
			} else {
				map.setMyLocationEnabled(true);
				EliteSession.eLog.debug("GoogelMapActivity", "Location list empty from database.");
			}
		} catch (Exception e) {
			EliteSession.eLog.debug("GoogelMapActivity", " error while loading hotpost from db " + e.getMessage());
		}

	}

	/**
	 * Uses the window token of the focused view; with nothing focused the keyboard is left as it
	 * is.
	 */
	private void hideKeyboard() {

		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true when either the GPS or the network provider is on; an exception from one
	 * provider check counts that provider as off instead of failing the whole check.
	 */
	private boolean checkLocationServices() {
		try {
			LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

			boolean isGpsProviderEnabled = false, isNetworkProviderEnabled = false;

			try {
				isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
			}

			try {
				isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
			}

			if (isGpsProviderEnabled || isNetworkProviderEnabled) {
				return true;
			} else {
				if (alertDialogBuilder == null) {
					alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setMessage(getString(R.string.dialog_location_services));
					alertDialogBuilder.setPositiveButton(getString(R.string.settings), new LocationSettingsClickListener(this));
					alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new NoOpDialogClickListener(this));
					alertDialogBuilder.show();
				}
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public void requestDirections(double userCurrentLat, double userCurrentLng,
								  double destinationLat, double destinationLng,
								  String mode) {
		// Coordinates go in as text from String.valueOf, e.g. 25.5 becomes "25.5"; the mode string
		// is passed on unchanged.
		Map<String, String> params = new HashMap<>();
		params.put("user_current_lat", String.valueOf(userCurrentLat));
		params.put("user_current_long", String.valueOf(userCurrentLng));
		params.put("destination_lat", String.valueOf(destinationLat));
		params.put("destination_long", String.valueOf(destinationLng));
		params.put("directions_mode", mode);

		// The task is given the map and this activity and runs with the five named parameters.
		DirectionsTask directionsTask = new DirectionsTask(map, this);
		directionsTask.execute(params);
	}


	@Override
	public void onClick(View v) {
		// Not part of the else-if chain below; since the ids differ, at most one branch acts per
		// click.
		if (v.getId() == R.id.imgClear) {
			searchEditText.setText("");
		}
		// Closing a search clears the text and returns to the plain map view with the list and
		// no-result panel hidden.
		if (v.getId() == R.id.close) {
			searchEditText.setText("");
			closeButton.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			noResultLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.search) {
			noResultLayout.setVisibility(View.GONE);

			if (searchEditText.getText() != null && searchEditText.getText().length() > 0) {

				try {
					String geocodeUrlFinal = geocodeUrl;

					String sensor = "sensor=true";

					// Trimmed and URL-encoded, so a query of "Main Street" is sent as
					// "address=Main+Street", followed by "&sensor=true".
					String address = "address=" + URLEncoder.encode(searchEditText.getText().toString().trim());

					geocodeUrlFinal += "?" + address + "&" + sensor;

					AppUtility.showProgressDialog(GoogelMapActivity.this, progressDialog, getResources().getString(R.string.please_wait), getResources().getString(R.string.loading_txt), false);
					// Call type 9 routes the reply to the geocode branch of
					// onConnectionManagerTaskComplete, which dismisses the dialog shown just
					// above.
					new ConnectionManagerTask(this, 9).execute("", geocodeUrlFinal.trim());

				} catch (Exception e) {
					EliteSession.eLog.error("GoogelMapActivity", e.getMessage());
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.err_enter_value), Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.myLocationButton) {

			// Nothing happens when the map or the position is still unknown.
			if (map != null) {
				if (currentLocation != null) {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
				}
			}
		}
	}

	@Override
	public void onConnectionManagerTaskComplete(String res, int callType) {
		/*Response Structure In Model Pojo Service Response Location */
		/*-1 is no record found*/
		/*1 is SUCCESS */

		if (res != null
				&& callType == 9) {

			try {

				GeocodeJsonParser geocodeParser = new GeocodeJsonParser();
				ArrayList<Address> addressList = geocodeParser.parseAddresses(res);

				// Zero matches show the no-result panel, one match moves the camera directly, and
				// several fill the suggestion list.
				if (addressList.size() == 0) {

					resultLayout.setVisibility(View.GONE);
					noResultLayout.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);
				} else if (addressList.size() == 1) {
					hideKeyboard();
					moveToAddress(addressList.get(0));
				} else {
					hideKeyboard();

					resultLayout.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);

					String[] array = new String[addressList.size()];

					// Entries without a locality show their formatted address (or nothing), and i
					// advances for every entry so that row positions match addressList for the item
					// click listener.
					int i = 0;
					for (Address address : addressList) {
						if (address.getLocality() != null)
							array[i] = address.getLocality();
						else
							array[i] = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
						i++;
					}

					ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.add_rs_suggestion_item, array);
					listView.setAdapter(ad);

					listView.setOnItemClickListener(new MapAddressItemClickListener(this, addressList));
				}
			} catch (Exception e) {

			}

			// Runs whether parsing succeeded or threw, since parse errors are swallowed above.
			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}

		} 
		else if (res != null && callType == 3) {
			EliteSession.eLog.debug("GoogelMapActivity", " Sync Location response found");
			// The dialog is dismissed before parsing; a second dismiss call on the error path
			// below repeats it.
			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}
			try {

				PojoServiceResponseLocation objPojoServiceResponseLocation = new Gson().fromJson(res, PojoServiceResponseLocation.class);

				if (objPojoServiceResponseLocation != null) {

					// A code other than 1 returns early, so neither the sync flag nor the
					// callback-mode check further down is reached.
					if (objPojoServiceResponseLocation.getResponseCode() != 1) {
						EliteSession.eLog.debug("GoogelMapActivity", " Error during location sync, response code is not 1 ");
						if (progressDialog != null) {
							AppUtility.dismissDialog(progressDialog);
						}
						return;
					}

					if (objPojoServiceResponseLocation.getResponseData() != null
							&& objPojoServiceResponseLocation.getResponseData().size() > 0) {

						EliteSession.eLog.debug("GoogelMapActivity",
								"BroadcastReceiver  onReceive SyncLocation Data Number of location found="
										+ objPojoServiceResponseLocation.getResponseData().size());

						/*Database Interaction*/

						ConnectionDatabase.getInstance().reopen();
						// The old rows are cleared only on this non-empty path, so a success reply
						// with no locations keeps the previous table.
						ConnectionDatabase.getInstance().clearTable("location");

						for (int i = 0; i < objPojoServiceResponseLocation.getResponseData().size(); i++) {
							PojoLocation objPojoLocation = objPojoServiceResponseLocation.getResponseData().get(i);
							ConnectionDatabase.getInstance()
									.insertLocation(objPojoLocation.getLocationId(), objPojoLocation.getLocationName(),
											objPojoLocation.getLatitude(), objPojoLocation.getLongitude(),
											objPojoLocation.getRadius(), objPojoLocation.getCategory(),
											objPojoLocation.getLocationDescription(), objPojoLocation.getZoneId(),
											objPojoLocation.getParam1(), objPojoLocation.getParam2());
						}
						ConnectionDatabase.getInstance().close();

						EliteSession.eLog.debug("GoogelMapActivity",
								"BroadcastReceiver  onReceive Location  inserted successfully..");
					}
						// Any success reply, also one with no locations, marks the sync done and
						// sets the map up from the database; onResume then skips syncing.
						preferences.putBoolean("HOTSPOT_SYNC_STATUS", true);

						try {
							// The fragment's map is fetched only once; a map from an earlier
							// resume is reused.
							if (map == null) {
								map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
										.getMap();
							}

							playServicesStatus = GooglePlayServicesUtil
									.isGooglePlayServicesAvailable(getApplicationContext());
							if (playServicesStatus == ConnectionResult.SUCCESS) {
								setupMap();
							} else {
								int requestCode = 9001;
								GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, requestCode).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				// Also reached when the reply parsed to null, so the refresh runs even though the
				// map setup was skipped.
				if (AppContext.getInstance().getPreferences().getString("nfCallBackMode").compareTo("1") == 0) {
					runOnUiThread(new MapRefreshRunnable(this));
					EliteSession.eLog.debug("GoogelMapActivity",
							"onReceive NFCALLBACKMODE value is 1 for time base call,scheduling location service call alarm, with given interval");
				}
			} catch (Exception e) {
				EliteSession.eLog.error("GoogelMapActivity", " Exception while hotspot sync " + e.getMessage());
				if (progressDialog != null) {
					AppUtility.dismissDialog(progressDialog);
				}
			}
		}
		else if (res != null && callType == 5) {
			try {

				PojoServiceResponseLocation objPojoServiceResponseLocation = new Gson().fromJson(res, PojoServiceResponseLocation.class);

				// A null parse result throws here and is swallowed; the dialog is still dismissed
				// after the try.
				if (objPojoServiceResponseLocation.getResponseCode() == -1) {

					resultLayout.setVisibility(View.GONE);
					noResultLayout.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);

					listLayout.setVisibility(View.GONE);

				} else {

					if (objPojoServiceResponseLocation.getResponseData() != null
							&& objPojoServiceResponseLocation.getResponseData().size() > 0) {

						for (int i = 0; i < objPojoServiceResponseLocation.getResponseData().size(); i++) {
							PojoLocation objPojoLocation = objPojoServiceResponseLocation.getResponseData().get(i);

							LatLng position = new LatLng(Double.valueOf(objPojoLocation.getLatitude()),
									Double.valueOf(objPojoLocation.getLongitude()));
							
							// Zoom 12 matches moveToAddress, and the break after the view update
							// keeps the camera on the first entry.
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));

							resultLayout.setVisibility(View.VISIBLE);
							noResultLayout.setVisibility(View.GONE);
							closeButton.setVisibility(View.GONE);

							listLayout.setVisibility(View.GONE);
							break;
						}
					} else {

						resultLayout.setVisibility(View.GONE);
						noResultLayout.setVisibility(View.VISIBLE);
						closeButton.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {

			}

			if (progressDialog != null) {
				AppUtility.dismissDialog(progressDialog);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event for the view's own handling.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout direction is set before super.onCreate, so the content view is built RTL for the
		// Arabic locale and LTR for any other one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (EliteConnect.getInstance().getLocale() == AppConstants.arabicLocale) {
				getWindow().getDecorView().setLayoutDirection(LayoutDirection.RTL);
			} else {
				getWindow().getDecorView().setLayoutDirection(LayoutDirection.LTR);
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_map_fragment);
		// The layout holds a container: support-v4 r7 cannot inflate the map fragment from a tag.
		if (getSupportFragmentManager().findFragmentById(R.id.map) == null) {
			// Executing the pending transaction right away makes the fragment findable by id
			// before onResume asks it for the map.
			getSupportFragmentManager().beginTransaction().add(R.id.map, new SupportMapFragment()).commit();
			getSupportFragmentManager().executePendingTransactions();
		}
		initViews();
		// NEAR_BY_HOTSPOT is false here and in onStop and true in onResume, so it is set only
		// while the screen is between onResume and onStop.
		FeatureFlags.flags.put("NEAR_BY_HOTSPOT", false);

		AppUtility.loadAdvertisement(webView, this, this, "NEAR_BY_HOTSPOT");

	}

	@Override
	protected void onResume() {

		super.onResume();
		FeatureFlags.flags.put("NEAR_BY_HOTSPOT", true);
		// Read before the location check, so the my-location button and the default-view check use
		// the latest known position.
		currentLocation = AppUtils.location;

		if (checkLocationServices()) {
			// Until a sync has succeeded, every resume syncs again; after that, the map is loaded
			// from the stored table without a server call.
			if (!preferences.getBoolean("HOTSPOT_SYNC_STATUS")) {
				syncLocations();
			} else if (map == null) {
				// The map is set up once per screen: a later resume keeps its markers and does not
				// start the location service again.
				try {
					if (map == null) {
						map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
					}

					playServicesStatus = GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(this);
					if (playServicesStatus == ConnectionResult.SUCCESS) {
						// This dialog is not dismissed in this method; getProgressDialog exposes
						// it to the thread class started below.
						AppUtility.showProgressDialog(GoogelMapActivity.this, progressDialog, getResources().getString(R.string.please_wait), getResources().getString(R.string.loading_txt), false);
						locationThread = new MapDelayThread(this);
						locationThread.start();
					} else {
						int requestCode = 9001;
						GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, requestCode).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FeatureFlags.flags.put("NEAR_BY_HOTSPOT", false);

	}
}
