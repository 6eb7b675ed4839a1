/*
 * Runnable whose run calls AppUtils.syncData; the SyncDataService passed in is kept in a field.
 */
package unnamed;

import com.welnolio.easyconnect.services.SyncDataService;

public class SyncDataRunnable implements Runnable {

	final SyncDataService service;

	public SyncDataRunnable(SyncDataService service) {
		this.service = service;
	}

	public void run() {
		AppUtils.syncData();
	}
}
