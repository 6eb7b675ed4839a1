/*
 * Holds three integer resource id constants under the names used to look them up.
 */
package unnamed;

public final class ResourceIds {

    public static final int CountryCodes = 2131230726;
    public static final int phasetwo_auth_method = 2131230727;
    public static final int wifi_eap_method = 2131230728;

}
