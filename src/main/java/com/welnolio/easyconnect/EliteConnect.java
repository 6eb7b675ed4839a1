/*
 * Application subclass that sets up app-wide services when the process starts and exposes them
 * through the shared object returned by getInstance(). onCreate runs first: it copies the context,
 * the files directory path and the WifiManager onto that shared object, starts the elite session,
 * saves the process id, configures the image loader and registers ActivityTracker. It then
 * reapplies a saved English or Arabic locale. Other code reads and writes the shared state through
 * plain getters and setters. setLocale reads resources from the stored context, so setContext must
 * have run before it is called.
 */
package com.welnolio.easyconnect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.welnolio.easyconnect.database.pojo.PojoAdMapping;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDealAll;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AppConstants;
import unnamed.AppContext;

public class EliteConnect extends Application {

	/**
	 * Set in onCreate to the Application itself. setLocale reads resources through it, so it must
	 * be non-null before any locale change.
	 */
	private Context context;
	/**
	 * Holds the resumed activity as tracked by ActivityTracker, or null between a pause and the
	 * next resume.
	 */
	private Activity activity;
	private WifiManager wifiManager;
	public String userId;
	private boolean connected;
	private List<PojoDealAll> deals;
	/**
	 * Created by getInstance() on its first call; every later call returns this same object.
	 */
	private static EliteConnect instance;
	private String filesPath;
	private final String tag = "EliteConnect";
	private Locale locale;
	/**
	 * Starts as an empty map, so getAdMappings() returns a usable map before setAdMappings is ever
	 * called.
	 */
	private HashMap<String, PojoAdMapping> adMappings = new HashMap<String, PojoAdMapping>();
	private boolean ready = false;
	public boolean trackingEnabled = false;
	/** True once the free session was continued as complimentary inside the app. */
	public boolean sessionContinued;
	/** The free session's timer mode, "EXPRIER" or "EXPRIERNOT". */
	public String expiryTimer;
	private Location location;

	/**
	 * Builds the global Universal Image Loader configuration and initialises its singleton; image
	 * requests through ImageLoader.getInstance() need this to have run first.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		// Runs the loader threads at priority 3, below Java's normal thread priority of 5.
		config.threadPriority(3);
		// Keeps one decoded size per image URL in memory instead of one per requested view size.
		config.denyCacheImageMultipleSizesInMemory();
		// Names disk cache files by the MD5 hash of the image URL.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes; once the cache passes this size the library evicts
		// files to stay under it.
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO serves the most recently queued image request first, ahead of requests queued
		// earlier.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		config.writeDebugLogs();

		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Returns the shared object, building it with new on the first call.
	 */
	public static EliteConnect getInstance() {

		if (instance == null) {
			instance = new EliteConnect();

		}
		return instance;
	}
	public HashMap<String, PojoAdMapping> getAdMappings() {
		return adMappings;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setWifiManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public void setFilesPath(String filesPath) {
		this.filesPath = filesPath;
	}

	public void setAdMappings(HashMap<String, PojoAdMapping> adMappings) {
		this.adMappings = adMappings;
	}

	public void setDeals(List<PojoDealAll> deals) {
		this.deals = deals;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Saves lang under LOCALE_KEY, maps "English" to AppConstants.ukLocale and "Arabic" to
	 * AppConstants.arabicLocale, then pushes that locale into the stored context's resources. Any
	 * other string is still saved but leaves locale unchanged. For example, setLocale("French")
	 * after setLocale("Arabic") saves "French" yet re-applies the Arabic locale. A null lang fails
	 * at compareTo.
	 */
	public void setLocale(String lang) {
		AppContext.getInstance().getPreferences().putString("LOCALE_KEY", lang);

		if (lang.compareTo("English") == 0) {

			locale = AppConstants.ukLocale;
		}
		if (lang.compareTo("Arabic") == 0) {
			locale = AppConstants.arabicLocale;
		}

		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		// After updateConfiguration, resources resolved through this context use the chosen
		// locale.
		config.locale = locale;
		res.updateConfiguration(config, dm);
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public Activity getActivity() {
		return this.activity;
	}

	public Context getContext() {
		return this.context;
	}

	public WifiManager getWifiManager() {
		return this.wifiManager;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Re-reads the saved language on each call and refreshes the locale field from it. A saved
	 * value other than "English" or "Arabic" returns whatever locale was held before, which is
	 * null if none was ever set.
	 */
	public Locale getLocale() {
		String lang = AppContext.getInstance().getPreferences().getString("LOCALE_KEY");

		if (lang.compareTo("English") == 0) {

			locale = AppConstants.ukLocale;
		}
		if (lang.compareTo("Arabic") == 0) {
			locale = AppConstants.arabicLocale;
		}
		return locale;
	}

	public List<PojoDealAll> getDeals() {
		return deals;
	}

	/**
	 * Android calls this once per process before any activity starts. The context == null guard
	 * lets the setup block run only on the first call for this object.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		if (context == null) {

			context = this;
			getInstance().setContext(context);
			// Each value is stored on this object and also on the getInstance() object, so code
			// reading through either one gets the same context, files path and WifiManager.
			filesPath = context.getFilesDir().getAbsolutePath();
			getInstance().setFilesPath(filesPath);
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			getInstance().setWifiManager(wifiManager);
			EliteSession.setEliteConnectSession(context);
			// Stores this process's id under PROCESSID in preferences, replacing the id saved by
			// any earlier run.
			int pid = android.os.Process.myPid();
			AppContext.getInstance().getPreferences().putInt("PROCESSID", pid);
			// Passes the application context to the image loader rather than an activity, so the
			// loader holds nothing tied to an activity's lifetime.
			initImageLoader(getApplicationContext());
			registerActivityLifecycleCallbacks(new ActivityTracker());
		}

		// Reapplies the saved language on every start. A null value, or any value other than
		// English or Arabic, leaves the resource locale untouched.
		String localeLang = AppContext.getInstance().getPreferences().getString("LOCALE_KEY");
		if (localeLang != null && localeLang.compareTo("English")==0)
		{
			getInstance().setLocale("English");

		} else if(localeLang != null && localeLang.compareTo("Arabic")==0){
			getInstance().setLocale("Arabic");
		}
	} 

	/**
	 * Keeps getInstance().getActivity() on the activity in the foreground: set when one resumes,
	 * cleared when it pauses.
	 */
	private static class ActivityTracker implements ActivityLifecycleCallbacks {
		public void onActivityResumed(Activity activity) {
			getInstance().activity = activity;
		}
		/**
		 * Clears the field only when the paused activity is the stored one, so a pause from a
		 * different activity cannot wipe the activity that has just resumed.
		 */
		public void onActivityPaused(Activity activity) {
			if (getInstance().activity == activity)
				getInstance().activity = null;
		}
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}
		public void onActivityStarted(Activity activity) {
		}
		public void onActivityStopped(Activity activity) {
		}
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
