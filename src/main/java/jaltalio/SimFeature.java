package jaltalio;

/**
 * Abilities of MATLAB/Simulink that the program depends on, each with the MATLAB version that
 * first has it, in the order of those versions. A MATLAB has a feature from its version on (and,
 * for R14SP1_COMPAT, before R2007b, whose scripts replace the R14SP1 ones).
 */
public enum SimFeature {
	/**
	 * Declaration order must follow ascending version, because latestOf returns the last matching
	 * constant in that order.
	 */
	MIN_VERSION_FEATURE(MatlabVersion.VERSION_6_5),
	R14SP1_COMPAT(MatlabVersion.VERSION_7_0_1, MatlabVersion.VERSION_7_5),
	SFGCO(MatlabVersion.VERSION_7_0_1),
	EVENT_TRIGGERS(MatlabVersion.VERSION_7_0_4),
	DOUBLE_POSITIONS_AFTER(MatlabVersion.VERSION_7_4),
	DOUBLE_POSITIONS_FROM(MatlabVersion.VERSION_7_5),
	WINDOW_HANDLE(MatlabVersion.VERSION_7_5),
	FEATURE_C(MatlabVersion.VERSION_7_5),
	FEATURE_J(MatlabVersion.VERSION_7_9),
	FEATURE_V(MatlabVersion.VERSION_7_11),
	LINKED_OUTPUT_STATE(MatlabVersion.VERSION_7_11),
	FEATURE_M(MatlabVersion.VERSION_7_11),
	FEATURE_K(MatlabVersion.VERSION_8_5);

	private final MatlabVersion version;

	/** The first version without the feature, or null. */
	private final MatlabVersion endVersion;

	private SimFeature(MatlabVersion version) {
		// A null end version means the feature never goes away in later versions.
		this(version, null);
	}

	private SimFeature(MatlabVersion version, MatlabVersion endVersion) {
		this.version = version;
		this.endVersion = endVersion;
	}

	public MatlabVersion getVersion() {
		return version;
	}

	/**
	 * True if a MATLAB of the given version has this feature.
	 */
	public boolean isSupportedBy(MatlabVersion matlabVersion) {
		// The start version is included and the end version excluded, so R14SP1_COMPAT covers
		// 7.0.1 up to but not 7.5.
		return matlabVersion.isAtLeast(version) && (endVersion == null || !matlabVersion.isAtLeast(endVersion));
	}

	public boolean isAtLeast(SimFeature other) {
		return version.isAtLeast(other.version);
	}

	public boolean isAfter(SimFeature other) {
		// Strictly later only: features sharing a version, such as FEATURE_V and FEATURE_M, are
		// never after each other.
		return !other.version.isAtLeast(version);
	}

	/**
	 * The latest feature that a MATLAB of the given version has, or null if it has none.
	 */
	public static SimFeature latestOf(MatlabVersion matlabVersion) {
		SimFeature latest = null;
		// Later constants overwrite earlier ones, so for 7.11 this yields FEATURE_M, the last of
		// the three 7.11 features. Below 6.5 the result is null.
		for (SimFeature feature : values()) {
			if (matlabVersion.isAtLeast(feature.version)) {
				latest = feature;
			}
		}
		return latest;
	}
}
