package unnamed;

/**
 * The ANDSF policy pull as sent to the policy server (see AndsfPolicyTask for the JSON).
 */
public class AndsfPullRequest {

    /**
     * Serialized as the top-level "request" key.
     */
    private AndsfRequest request;

    public void setRequest(AndsfRequest request) {
        this.request = request;
    }
}
