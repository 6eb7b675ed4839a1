/*
 * Part of the stand-in server: the deal service and its images.
 */
package standin;

public class DealService {

	private final StandInServer server;

	DealService(StandInServer server) {
		this.server = server;
	}

	void register() {
	}
}
