package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The policy server's reply to a pull: every policy it holds for the device.
 */
public class PolicyResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * May be null; PolicyManager then chooses no policy.
     */
    public List<ValidPolicy> policies;

    @Override
    public String toString() {
        return "PolicyResponse " + policies;
    }
}
