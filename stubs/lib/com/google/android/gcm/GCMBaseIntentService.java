/*
 * Stand-in for the base service of Google's retired GCM client library (gcm.jar, not on any
 * registry): it turns the registration and message intents that the push service delivers into
 * the callbacks, as the library did.
 */
package com.google.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";
	private static final String TAG = "GCMBaseIntentService";
	/**
	 * This back-off is fixed; the GCM library doubled its back-off after each failed retry.
	 */
	private static final long BACKOFF_MS = 3000;
	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** Says whether the registration is tried again after a back-off; the library's default is yes. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else if (error == null) {
				String registrationId = intent.getStringExtra("registration_id");
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (onRecoverableError(context, error)) {
					PendingIntent retry = PendingIntent.getService(context, 0, new Intent(ACTION_RETRY).setClass(context, getClass()),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
							SystemClock.elapsedRealtime() + BACKOFF_MS, retry);
				}
			} else {
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				if (total != null) {
					onDeletedMessages(context, Integer.parseInt(total));
				}
			} else {
				onMessage(context, intent);
			}
		} else if (ACTION_RETRY.equals(action)) {
			GCMRegistrar.register(context, senderIds);
		} else {
			Log.w(TAG, "unknown intent " + intent);
		}
	}

	/** Starts the named service of the app with the intent the push service delivered. */
	static void runIntentInService(Context context, Intent intent, String className) {
		// No wake lock is taken here, unlike the GCM library, which held one until the service had
		// handled the intent.
		intent.setClassName(context, className);
		context.startService(intent);
	}
}
