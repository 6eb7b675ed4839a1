package unnamed;

public class DefaultPortalClient extends PortalClient {

    public DefaultPortalClient() {
        super("https://1.1.1.1/login.html");
    }

    @Override
    public String getLogoutUrl() {
        return "http://1.1.1.1";
    }
}
