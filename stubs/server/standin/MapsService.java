/*
 * Part of the stand-in server: the geocode and directions services, in Google's JSON shape.
 */
package standin;

public class MapsService {

	private final StandInServer server;

	MapsService(StandInServer server) {
		this.server = server;
	}

	void register() {
	}
}
