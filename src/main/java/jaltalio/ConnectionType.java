package jaltalio;

/**
 * The ways of connecting to MATLAB that the preference matlab.connectionTypeOrder names.
 */
enum ConnectionType {

	/** The MATLAB whose Java VM runs this program, reached through its engine server. */
	LOCAL("local"),

	/** A MATLAB started through MATLAB's engine library. */
	ENGINE("eng"),

	/** A MATLAB started as a COM automation server (Windows only). */
	COM("com");

	/** The name used in the preference. */
	final String label;

	private ConnectionType(String label) {
		this.label = label;
	}

	/**
	 * Matching ignores case; an unknown name returns null.
	 */
	static ConnectionType fromName(String name) {
		// The name is trimmed before comparing, so " COM " matches COM; a null name throws
		// NullPointerException from trim().
		for (ConnectionType type : values()) {
			if (type.label.equalsIgnoreCase(name.trim())) {
				return type;
			}
		}
		return null;
	}

	/**
	 * COM is the only type excluded on Linux.
	 */
	static boolean isSupportedOnLinux(ConnectionType type) {
		return type != COM;
	}
}
