/*
 * Portal client whose login URL is the shared "uip" parameter, used unchanged.
 */
package unnamed;

public class UipPortalClient extends PortalClient {

    public UipPortalClient() {
        super(params.get("uip"));
    }

    @Override
    public String getLogoutUrl() {
        return AppContext.getConfig().get("PORTALLOGOUTURL");
    }
}
