/*
 * Runs on the UI thread once the delay thread's wait ends. It dismisses the map screen's progress
 * dialog if one exists, then starts map setup.
 */
package unnamed;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// Dismisses the progress dialog and triggers map setup (UI thread)
class MapDelayUiRunnable implements Runnable {
    final MapDelayThread delayThread;

    MapDelayUiRunnable(MapDelayThread delayThread) {
        this.delayThread = delayThread;
    }

    @Override
    public void run() {
        if (GoogelMapActivity.getProgressDialog(delayThread.mapActivity) != null) {
            AppUtility.dismissDialog(GoogelMapActivity.getProgressDialog(delayThread.mapActivity));
        }
        // Map setup runs whether or not a dialog was present.
        GoogelMapActivity.initMap(delayThread.mapActivity);
    }
}
