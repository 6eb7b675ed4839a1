/*
 * Portal client that logs in at /logon on the host and port taken from the shared "uamip" and
 * "uamport" parameters.
 */
package unnamed;

public class UamPortalClient extends PortalClient {

    public UamPortalClient() {
        super("http://" + params.get("uamip") + ":" + params.get("uamport") + "/logon");
    }

    @Override
    public String getLogoutUrl() {
        return AppContext.getConfig().get("PORTALLOGOUTURL");
    }
}
