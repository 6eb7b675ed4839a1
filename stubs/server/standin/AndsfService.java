/*
 * Part of the stand-in server: the ANDSF policy server.
 */
package standin;

public class AndsfService {

	private final StandInServer server;

	AndsfService(StandInServer server) {
		this.server = server;
	}

	void register() {
	}
}
