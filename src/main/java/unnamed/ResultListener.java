package unnamed;

/**
 * Receives the outcome of an ANDSF request: the result object and its status (the request type,
 * 2 for a pull, with a PolicyResponse; 1 with a PolicyError).
 */
public interface ResultListener {

    /**
     * Status says which type result has: 2 with a PolicyResponse, 1 with a PolicyError.
     */
    void onResult(Object result, int status);
}
