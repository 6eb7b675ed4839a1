package unnamed;

import du.wifiuae.ae.activity.menu.GoogelMapActivity;

// Background thread that waits three seconds, then continues map setup on the UI thread
public class MapDelayThread extends Thread {

    final GoogelMapActivity mapActivity;

    public MapDelayThread(GoogelMapActivity activity) {
        this.mapActivity = activity;
    }

    @Override
    public void run() {
        try {
            // wait needs this thread's monitor held; it returns after 3000 ms or earlier if
            // notified.
            synchronized (this) {
                wait(3000L);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early but setup still continues.
            e.printStackTrace();
        }
        // Map and dialog work must run on the UI thread, so it is posted there.
        mapActivity.runOnUiThread(new MapDelayUiRunnable(this));
    }
}
