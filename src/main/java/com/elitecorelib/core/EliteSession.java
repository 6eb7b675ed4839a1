package com.elitecorelib.core;

import android.content.Context;
import android.util.Log;

import unnamed.AppContext;

/**
 * Session of the Elite libraries: sets up what AppContext serves (the application context, the
 * preference store and the server configuration) and holds the shared logger.
 */
public class EliteSession {

	/**
	 * The logger every class writes through, with a tag and a message (either may be null).
	 */
	public static final EliteLogger eLog = new EliteLogger();

	/**
	 * Stores the application context when there is one, so the session never holds on to an
	 * Activity; a context whose getApplicationContext returns null is stored as given.
	 */
	public static void setEliteConnectSession(Context context) {
		AppContext.getInstance().setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * Writes to android.util.Log at debug, error, info or warn level.
	 */
	public static class EliteLogger {

		/**
		 * Tag of the one-argument methods, and the tag used when a caller passes null.
		 */
		private static final String TAG = "EliteSession";

		private void write(int priority, String tag, String message) {
			// String.valueOf turns a null message into the text "null", so a null message is
			// logged rather than handed to Log.println.
			Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
		}

		public void debug(String message) { write(Log.DEBUG, TAG, message); }
		public void debug(String tag, String message) { write(Log.DEBUG, tag, message); }
		public void error(String message) { write(Log.ERROR, TAG, message); }
		public void error(String tag, String message) { write(Log.ERROR, tag, message); }
		public void info(String message) { write(Log.INFO, TAG, message); }
		public void info(String tag, String message) { write(Log.INFO, tag, message); }
		public void warn(String tag, String message) { write(Log.WARN, tag, message); }
	}
}
