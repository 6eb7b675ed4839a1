package com.welnolio.easyconnect.services;

import android.app.IntentService;
import android.content.Intent;

import com.elitecorelib.core.EliteSession;

import unnamed.SyncDataRunnable;

/**
 * Runs the app's periodic data sync (AppUtils.syncData) on its worker thread and stops when it is
 * done.
 */
public class SyncDataService extends IntentService {

    public SyncDataService() {
        // IntentService runs intents one at a time on a worker thread with this name and stops
        // itself after the last.
        super(SyncDataService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        EliteSession.eLog.debug("SyncDataService", "Data sync started");
        // run is called directly, so the sync runs on this worker thread, not a new one.
        new SyncDataRunnable(this).run();
    }
}
