package unnamed;

/**
 * User name and password sent with an ANDSF policy request.
 */
public class AndsfCredentials {

    /**
     * Public fields, serialized under these names in each credentials entry.
     */
    public String username;
    public String password;
}
