package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings over one SharedPreferences file of the session's context, looked up on each
 * call so that a store kept in a static field acts on the running application. A missing string
 * reads as "", a missing number as 0 and a missing flag as false.
 */
public class PreferenceStore {

	private static final String NAME = "EliteConnectPreferences";

	private SharedPreferences preferences() {
		// MODE_PRIVATE keeps the file readable only by this app.
		return AppContext.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// A key stored with another type throws ClassCastException rather than returning the
		// default.
		return preferences().getString(key, "");
	}

	public boolean getBoolean(String key) {
		return preferences().getBoolean(key, false);
	}

	public int getInt(String key) {
		return preferences().getInt(key, 0);
	}

	public long getLong(String key) {
		return preferences().getLong(key, 0L);
	}

	public void putString(String key, String value) {
		// commit writes to disk on the calling thread before returning. Its success result is
		// ignored.
		preferences().edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		preferences().edit().putLong(key, value).commit();
	}

	public void remove(String key) {
		preferences().edit().remove(key).commit();
	}
}
