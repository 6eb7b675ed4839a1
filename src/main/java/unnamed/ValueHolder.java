/*
 * Serializable holder for a single int, read through getValue.
 */
package unnamed;

import java.io.Serializable;

public class ValueHolder implements Serializable {
    private int value;

    public int getValue() {
        return this.value;
    }
}
