package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an ANDSF policy request: the credentials and, when known, the device position.
 */
public class AndsfRequestData {

    /**
     * Starts empty, never null; callers add the entries. location stays null when unknown, and
     * Gson leaves null fields out.
     */
    public List<AndsfCredentials> credentials = new ArrayList<AndsfCredentials>();
    public GeoLocation location;
}
