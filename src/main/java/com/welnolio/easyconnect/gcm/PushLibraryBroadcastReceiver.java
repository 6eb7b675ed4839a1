/*
 * Sends GCM broadcasts to GCMIntentService by giving the base receiver that service's fully
 * qualified class name.
 */
package com.welnolio.easyconnect.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushLibraryBroadcastReceiver extends GCMBroadcastReceiver{

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.welnolio.easyconnect.gcm.GCMIntentService";
	}

}
