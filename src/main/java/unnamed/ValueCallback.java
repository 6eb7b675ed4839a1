package unnamed;

/**
 * Common type of the listeners that receive values from the Elite services.
 */
public interface ValueCallback {
}
