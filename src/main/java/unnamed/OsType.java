package unnamed;

import android.os.Build;

/**
 * The Android releases by version name, each with its API level.
 */
public enum OsType {
	/**
	 * Each apiLevel must equal a Build.VERSION.SDK_INT value and appear only once.
	 */
	JELLY_BEAN(16), JELLY_BEAN_MR1(17), JELLY_BEAN_MR2(18), KITKAT(19), KITKAT_WATCH(20), LOLLIPOP(21),
	LOLLIPOP_MR1(22), M(23), N(24), N_MR1(25), O(26), O_MR1(27), P(28), Q(29), R(30), S(31), S_V2(32),
	TIRAMISU(33), UPSIDE_DOWN_CAKE(34), VANILLA_ICE_CREAM(35);

	private final int apiLevel;

	OsType(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	/**
	 * The release this device runs, or null when its API level is not listed.
	 */
	public static OsType current() {
		// A device above the last listed level gets null, which callers must handle.
		for (OsType type : values()) {
			if (type.apiLevel == Build.VERSION.SDK_INT) {
				return type;
			}
		}
		return null;
	}
}
