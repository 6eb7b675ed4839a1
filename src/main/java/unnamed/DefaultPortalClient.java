/*
 * Portal client whose login and logout URLs both come from the app configuration.
 */
package unnamed;

public class DefaultPortalClient extends PortalClient {

    public DefaultPortalClient() {
        super(AppContext.getConfig().get("PORTALLOGINURL"));
    }

    @Override
    public String getLogoutUrl() {
        return AppContext.getConfig().get("PORTALLOGOUTURL");
    }
}
