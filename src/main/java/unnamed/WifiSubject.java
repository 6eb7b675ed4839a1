package unnamed;

/**
 * Marks a subject whose changes are passed to WifiObservers; each subject keeps its own observers.
 */
public interface WifiSubject {
}
