package unnamed;

/**
 * Told when an operation that a screen started has ended.
 */
public interface OperationCallback {

	/**
	 * Called with false when the operation ended without success.
	 */
	void onOperationComplete(boolean successful);
}
