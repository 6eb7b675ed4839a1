package unnamed;

/**
 * Observer of a WifiSubject (ConnectionSubject, WifiSignalSubject): told when the subject changed.
 */
public interface WifiObserver {

	/**
	 * Receives the changed subject itself, so one observer can watch several subjects.
	 */
	void update(WifiSubject subject);
}
