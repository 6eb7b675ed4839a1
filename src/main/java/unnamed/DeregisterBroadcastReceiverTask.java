/*
 * Exit task that deregisters broadcast receivers through BroadcastReceiverHelper; registries key
 * it by getName.
 */
package unnamed;

public class DeregisterBroadcastReceiverTask implements TaskCallback {

	@Override
	public void execute() {
		BroadcastReceiverHelper.deregisterReceivers();

	}

	@Override
	public String getName() {
		return "DeregisterBroadcastreceiverTask";
	}

}
