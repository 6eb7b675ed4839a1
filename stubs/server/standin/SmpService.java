/*
 * Part of the stand-in server: the SMP "Webin" subscriber services: OTP, login, logout, subscriber data, DBScan records, premium accounts and the payment gateway.
 */
package standin;

public class SmpService {

	private final StandInServer server;

	SmpService(StandInServer server) {
		this.server = server;
	}

	void register() {
	}
}
