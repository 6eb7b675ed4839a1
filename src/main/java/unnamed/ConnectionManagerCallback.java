/*
 * Receives a finished request's response text together with the request id the caller gave.
 */
package unnamed;

public interface ConnectionManagerCallback {

    public void onConnectionManagerTaskComplete(String result, int requestId);
}
