package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One ANDSF policy: the profile it fills, its priority (lower is preferred), the time it is in force
 * (epoch milliseconds, 0 for no bound) and its rules. PolicyManager picks the one valid now.
 */
public class ValidPolicy implements Serializable {

    private static final long serialVersionUID = 1L;
    public String profileName;
    public int priority;
    public long validFrom;
    public long validUntil;
    public List<PolicyRule> rules;

    boolean isValidAt(long time) {
        // Both bounds are inclusive, and 0 leaves a side open; e.g. validFrom 0 and validUntil
        // 1000 holds for every time up to and including 1000.
        return (validFrom == 0 || validFrom <= time) && (validUntil == 0 || time <= validUntil);
    }

    @Override
    public String toString() {
        return "Policy " + profileName + " (priority " + priority + ", " + (rules == null ? 0 : rules.size()) + " rules)";
    }
}
