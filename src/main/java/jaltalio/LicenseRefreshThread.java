/*
 * Background thread that asks the licensing singleton to refresh the license every four minutes
 * until told to stop. startRefreshing and stopRefreshing manage one static instance. Stopping only
 * sets a flag, so the loop ends after its current sleep and one more refresh.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;

/**
 * Thread that keeps the license fresh.
 */
public class LicenseRefreshThread extends Thread {
    private static LicenseRefreshThread instance = null;
    
    /**
     * volatile so that run, on its own thread, sees the flag set by stopRefreshing.
     */
    volatile boolean stopRequested = false;

    private LicenseRefreshThread() { }
    
    /**
     * Starts the underlying thread for the singleton.
     */
    public static void startRefreshing() {
        if (instance == null) {
            instance = new LicenseRefreshThread();
            instance.start();
        }
    }
    
    public static void stopRefreshing() {
        if (instance != null) {
            instance.requestStop();
            instance = null;
        }
    }

    private void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            try {
                // 4 * 60 * 1000 ms is four minutes; an interrupt cuts the wait short and the
                // refresh runs at once.
                sleep(4 * 60 * 1000);
            } catch (final InterruptedException e) { }
            if (!OLicense.getInstance().refresh()) {
            }
        }
    }
}
