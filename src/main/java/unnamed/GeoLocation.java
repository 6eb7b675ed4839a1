package unnamed;

/**
 * The device position (decimal degrees as text) sent with an ANDSF policy request.
 */
public class GeoLocation {

    /**
     * Kept as text, so the caller formats the degrees before sending.
     */
    public String latitude;
    public String longitude;
}
