package unnamed;

/**
 * Startup task that registers the receivers only code can register (see BroadcastReceiverHelper);
 * DeregisterBroadcastReceiverTask undoes it at exit.
 */
public class RegisterBroadcastReceiverTask implements TaskCallback {

	@Override
	public void execute() {
		BroadcastReceiverHelper.registerReceivers();
	}

	@Override
	public String getName() {
		// The registry keys tasks by this name, so it must differ from every other task's name.
		return "RegisterBroadcastReceiverTask";
	}
}
