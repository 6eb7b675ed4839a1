package unnamed;

import java.io.Serializable;

/**
 * One rule of an ANDSF policy: the network to use, with its priority (lower is preferred).
 */
public class PolicyRule implements Serializable {

    private static final long serialVersionUID = 1L;
    public int priority;
    /**
     * Chosen by PolicyManager when its priority is the lowest among its policy's rules.
     */
    public PolicyNetwork network;
}
