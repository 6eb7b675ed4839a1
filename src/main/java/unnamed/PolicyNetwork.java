package unnamed;

import java.io.Serializable;

/**
 * The Wi-Fi network an ANDSF rule points at; security is one of the connection engine's values
 * (OPEN, WPA, EAP-SIM, EAP-TTLS).
 */
public class PolicyNetwork implements Serializable {

    /**
     * Serializable, so a rule and its network travel as one object.
     */
    private static final long serialVersionUID = 1L;
    public String ssid;
    public String security;
    public String password;
}
