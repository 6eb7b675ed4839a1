/*
 * Part of the stand-in server: the captive portal of an open hotspot (redirect, login, logoff, quota page) and the generate_204 connectivity probe.
 */
package standin;

public class PortalService {

	private final StandInServer server;

	PortalService(StandInServer server) {
		this.server = server;
	}

	void register() {
	}
}
