package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch values and the registry of which screens are shown (flags, by screen name).
 */
public class FeatureFlags {

	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;

	/**
	 * Test IMSIs that are taken as they are, without the operator check.
	 */
	public static final String[] FILTERED_IMSIS = {};

	/**
	 * Keyed by screen name. PageLoader reloads only while its screen maps to TRUE, and a missing
	 * key counts as not shown.
	 */
	public static final Map<String, Boolean> flags = new HashMap<String, Boolean>();
}
