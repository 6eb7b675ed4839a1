/*
 * Runnable that hands the map screen to the shared refresh helper when run, so the refresh can be
 * posted to a thread or handler.
 */
package unnamed;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// Runnable that refreshes the map activity
public class MapRefreshRunnable implements Runnable {

    final GoogelMapActivity mapActivity;

    public MapRefreshRunnable(GoogelMapActivity activity) {
        this.mapActivity = activity;
    }

    @Override
    public void run() {
        AppUtils.refresh(mapActivity);
    }
}
