/*
 * Stand-in for the GCM client library's registrar (gcm.jar) together with the push service it
 * talks to: nothing comes from outside, the answer a push service gives is delivered to the app's
 * receiver as a REGISTRATION intent. The registration id is kept as the library kept it.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Answers with the stored registration id, or a new one; a missing sender id is refused. */
	public static void register(Context context, String... senderIds) {
		// Missing sender ids give an INVALID_SENDER error intent here, where the GCM library threw
		// IllegalArgumentException.
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			deliver(context, "error", "INVALID_SENDER");
			return;
		}
		String registrationId = getRegistrationId(context);
		if (registrationId.length() == 0) {
			registrationId = "APA91" + UUID.randomUUID().toString().replace("-", "");
		}
		deliver(context, "registration_id", registrationId);
	}

	/** Answers "unregistered" when a registration id is stored. */
	public static void unregister(Context context) {
		String registrationId = getRegistrationId(context);
		if (registrationId.length() > 0) {
			deliver(context, "unregistered", registrationId);
		}
	}

	/** Whether a registration id is stored. */
	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/**
	 * Delivers the push service's answer to the app's GCM receivers with the service's authority
	 * (their manifest entries admit only senders holding c2dm.permission.SEND).
	 */
	private static void deliver(Context context, String extra, String value) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra(extra, value);
		// Each receiver runs at once on this thread, before register returns; with the real
		// library the answer came later by broadcast.
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, new Intent(intent));
			} catch (ReflectiveOperationException e) {
				Log.e("GCMRegistrar", "receiver " + info.activityInfo.name + " not started: " + e);
			}
		}
	}
}
