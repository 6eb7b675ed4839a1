/*
 * Wraps a dashboard activity so that a refresh of it can be passed anywhere a Runnable is
 * accepted. The activity is fixed when the object is built.
 */
package unnamed;

import du.wifiuae.ae.activity.freewifi.WiFiDashboardActivity;

/**
 * Runnable that hands the activity to AppUtils.refresh.
 */
public class DashboardRunnable implements Runnable{
	
	final WiFiDashboardActivity activity;
	
	public DashboardRunnable(WiFiDashboardActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		AppUtils.refresh(this.activity);
	}
}
