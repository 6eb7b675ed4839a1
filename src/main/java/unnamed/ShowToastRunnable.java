/*
 * Shows the permission message as a long toast over the dashboard activity. Toast needs a thread
 * with a Looper, such as the main thread.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.widget.Toast;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

public class ShowToastRunnable implements Runnable {
	
	final WiFiDashboardActivity activity;
	
	public ShowToastRunnable(WiFiDashboardActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Toast.makeText(activity, activity.getString(R.string.permissiontoast), Toast.LENGTH_LONG).show();
	}
}
