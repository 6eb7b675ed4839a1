package unnamed;

/**
 * Receives the reply text of a ConnectionManager request together with the id the request was
 * started with ("" when the request failed).
 */
public interface ConnectionResultReceiver {

    /**
     * The id lets one receiver serve several requests at once.
     */
    void onResult(String body, int id);
}
