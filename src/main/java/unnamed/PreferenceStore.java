package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings over one SharedPreferences file. A missing string reads as "", a missing
 * number as 0 and a missing flag as false. Its callers use several names for the same read or
 * write; each such name hands on to the one that does the work.
 */
public class PreferenceStore {

	private static final String NAME = "EliteConnectPreferences";
	/** Static: a store that a class kept from an earlier context (a static field) reads the current file too. */
	private static SharedPreferences preferences;

	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public String get(String key) { return getString(key); }
	public String getValue(String key) { return getString(key); }
	public String getPreference(String key) { return getString(key); }

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public boolean getFlag(String key) { return getBoolean(key); }
	public boolean isSet(String key) { return getBoolean(key); }
	public boolean isFlagSet(String key) { return getBoolean(key); }

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0L);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setString(String key, String value) { putString(key, value); }
	public void setValue(String key, String value) { putString(key, value); }
	public void setPreference(String key, String value) { putString(key, value); }
	public void put(String key, String value) { putString(key, value); }

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setBoolean(String key, boolean value) { putBoolean(key, value); }
	public void put(String key, boolean value) { putBoolean(key, value); }

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void setInt(String key, int value) { putInt(key, value); }
	public void put(String key, int value) { putInt(key, value); }

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public void setLong(String key, long value) { putLong(key, value); }
	public void put(String key, long value) { putLong(key, value); }

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
