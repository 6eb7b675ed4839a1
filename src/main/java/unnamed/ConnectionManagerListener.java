package unnamed;

/**
 * Receives the outcome of an internet check ("success" when the probe answered, "fail" when it did
 * not, which on a hotspot means the quota may be used up).
 */
public interface ConnectionManagerListener {

    /**
     * From ConnectivityChecker.checkInternet this is called on the main thread.
     */
    void onQuotaCheck(String result);
}
