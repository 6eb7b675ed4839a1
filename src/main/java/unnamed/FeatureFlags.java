package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Switch values and the registry of which screens are shown. The screens record themselves under
 * several map names; all of them are the one registry.
 */
public class FeatureFlags {

	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;

	/**
	 * Test IMSIs that are taken as they are, without the operator check.
	 */
	public static final String[] FILTERED_IMSIS = {};

	public static final Map<String, Boolean> flags = new HashMap<String, Boolean>();
	public static final Map<String, Boolean> activeScreens = flags;
	public static final Map<String, Boolean> screenStates = flags;
	public static final Map<String, Boolean> screenFlags = flags;
	public static final Map<String, Boolean> screenVisibility = flags;
}
