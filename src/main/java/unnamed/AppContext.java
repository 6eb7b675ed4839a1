package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import du.wifiuae.ae.R;

/**
 * What the Elite session serves: the application context, the one preference store and the
 * server configuration read from res/raw/default_configuration.
 */
public class AppContext {

	private static final AppContext instance = new AppContext();
	/**
	 * Null means the configuration is read on the next getConfig call.
	 */
	private static Config config;
	private Context context;
	private final PreferenceStore preferenceStore = new PreferenceStore();

	public static AppContext getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		// A new context drops the cached configuration, so the next getConfig reads the resources
		// of this context.
		config = null;
	}

	public Context getContext() {
		return context;
	}

	public PreferenceStore getPreferences() {
		return preferenceStore;
	}

	/**
	 * The EAP-TTLS password of the configuration.
	 */
	public String getPassword() {
		return getConfig().get("EAPTTLSPASSWORD");
	}

	/**
	 * The server configuration, loaded once from the raw default_configuration properties.
	 */
	public static synchronized Config getConfig() {
		if (config == null) {
			Properties properties = new Properties();
			try {
				// Needs setContext first: without a context this throws, the catch logs it, and an
				// empty configuration is cached until setContext runs again.
				InputStream in = instance.context.getResources().openRawResource(R.raw.default_configuration);
				properties.load(in);
				in.close();
			} catch (Exception e) {
				com.elitecorelib.core.EliteSession.eLog.error("AppContext", "default_configuration not read: " + e.getMessage());
			}
			config = new Config(properties);
		}
		return config;
	}

	/**
	 * The server settings: every remote address of the app, the AES key and the package name.
	 */
	public static class Config {

		private final Properties properties;

		Config(Properties properties) {
			this.properties = properties;
		}

		public String get(String key) {
			// A missing key gives "", never null; callers cannot tell an empty setting from an
			// absent one.
			return properties.getProperty(key, "");
		}

		public String getSERVERHOSTMONETIZATION() { return get("SERVERHOSTMONETIZATION"); }
		public String getSERVERHOST_WEBIN_SMP() { return get("SERVERHOST_WEBIN_SMP"); }
		public String getSERVERIPPORTURL() { return get("SERVERIPPORTURL"); }
		public String getAESSECUREKEY() { return get("AESSECUREKEY"); }
		public String getPACKAGENAME() { return get("PACKAGENAME"); }
	}
}
