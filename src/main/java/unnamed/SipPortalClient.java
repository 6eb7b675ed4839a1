package unnamed;

public class SipPortalClient extends PortalClient {

    public SipPortalClient() {
        super("http://" + params.get("sip") + ":9997/login");
    }

    @Override
    public String getLogoutUrl() {
        return "http://10.106.1.119:9997/logout";
    }
}
