package unnamed;

/**
 * An error answer of the policy server, or -1 when no readable reply came.
 */
public class PolicyError {

    /**
     * -1 when no readable reply came; otherwise the code the server sent.
     */
    public int errorCode;
    public String errorMessage;

    PolicyError() {
    }

    PolicyError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "PolicyError " + errorCode + ": " + errorMessage;
    }
}
