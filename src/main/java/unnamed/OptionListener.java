/*
 * Callback for an option that is set at a position or cleared by key.
 */
package unnamed;

public interface OptionListener {
    void onOptionSet(int position, String value);

    void onOptionCleared(int i, String key);
}
