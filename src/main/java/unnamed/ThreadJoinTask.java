package unnamed;

import com.welnolio.wifi.api.EliteWiFiAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts every thread in the list, waits until all of them have finished, and then wakes the
 * threads waiting on wifiApi.
 */
public class ThreadJoinTask implements Runnable {

    final EliteWiFiAPI wifiApi;
    final List<Thread> threads;

    public ThreadJoinTask(EliteWiFiAPI wifiApi, List<Thread> list) {
        this.wifiApi = wifiApi;
        this.threads = list;
    }

    @Override
    public void run() {
        for (Thread thread : this.threads) {
            thread.start();
        }
        // Busy-wait until every started thread has finished
        while (!threads.isEmpty()) {
            // A copy is walked, so removing a finished thread from the list does not break the walk.
            for (Thread thread : new ArrayList<Thread>(this.threads)) {
                if (!thread.isAlive()) {
                    // Threads are removed from the list once they finish, so the wait loop ends
                    // when the list is empty.
                    this.threads.remove(thread);
                }
            }
        }
        try {
            // notifyAll requires holding wifiApi's monitor.
            synchronized (wifiApi) {
                wifiApi.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
