/*
 * Portal client that logs in at port 9997 of the host in the shared "sip" parameter; logout comes
 * from the configuration.
 */
package unnamed;

public class SipPortalClient extends PortalClient {

    public SipPortalClient() {
        super("http://" + params.get("sip") + ":9997/login");
    }

    @Override
    public String getLogoutUrl() {
        return AppContext.getConfig().get("SIPLOGOUTURL");
    }
}
