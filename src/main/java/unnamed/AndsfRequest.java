package unnamed;

/**
 * An ANDSF request holding its data.
 */
public class AndsfRequest {

    /**
     * Serialized as "requestData" inside "request".
     */
    private AndsfRequestData requestData;

    public void setRequestData(AndsfRequestData requestData) {
        this.requestData = requestData;
    }
}
