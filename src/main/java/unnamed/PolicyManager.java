package unnamed;

/**
 * Holds the last ANDSF policy reply and chooses from it the policy in force now with the best
 * priority, and that policy's best rule.
 */
public class PolicyManager {

    private static PolicyResponse policyResponse;
    private static ValidPolicy validPolicy;
    private static PolicyRule policyRule;

    public static void setPolicyResponse(PolicyResponse response) {
        policyResponse = response;
    }

    /** Chooses the valid policy and its rule; either is null when there is none. */
    public static void validatePolicy() {
        // Both are cleared first, so a missing response or no valid policy leaves null rather than
        // a stale choice.
        validPolicy = null;
        policyRule = null;
        if (policyResponse == null || policyResponse.policies == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (ValidPolicy policy : policyResponse.policies) {
            // The lower number wins. The comparison is strict, so on a tie the earlier policy is
            // kept.
            if (policy.isValidAt(now) && (validPolicy == null || policy.priority < validPolicy.priority)) {
                validPolicy = policy;
            }
        }
        if (validPolicy != null && validPolicy.rules != null) {
            for (PolicyRule rule : validPolicy.rules) {
                // Rules are not checked for validity. The lowest number wins, and the first wins
                // on ties.
                if (policyRule == null || rule.priority < policyRule.priority) {
                    policyRule = rule;
                }
            }
        }
    }

    public static ValidPolicy getValidPolicy() {
        return validPolicy;
    }

    public static PolicyRule getPolicyRule() {
        return policyRule;
    }
}
