package com.welnolio.easyconnect.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers of the push service: hands a push text on to whatever part of the app listens for it.
 */
public final class CommonUtilities {

	/**
	 * Action of the broadcast that carries a push text, limited to this app's package.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.welnolio.easyconnect.gcm.DISPLAY_MESSAGE";

	private CommonUtilities() {
	}

	/**
	 * Broadcasts the text under the given extra name, as onRegistered does for a new id.
	 */
	static void displayMessage(Context context, String extraKey, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		// setPackage limits delivery to this app, so other installed apps do not receive the push
		// text.
		intent.setPackage(context.getPackageName());
		intent.putExtra(extraKey, message);
		context.sendBroadcast(intent);
	}
}
