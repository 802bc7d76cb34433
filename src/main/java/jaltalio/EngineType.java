package jaltalio;

/**
 * The types of MATLAB engine connections.
 */
public enum EngineType {

	/**
	 * The MATLAB Engine implementation.
	 */
	ENGINE("eng", MatlabSession2.class),
	/**
	 * The COM interface to MATLAB.
	 */
	COM("com", MatlabComConnection.class);

	/**
	 * The short name of the type.
	 */
	public final String shortName;
	/**
	 * The {@link Connection} class associated with these enums.
	 */
	public final Class implementation;

	/**
	 * Matching ignores case; an unknown name returns null.
	 */
	public static final EngineType fromShortName(String shortName) {
		for (EngineType type : values()) {
			if (type.shortName.equalsIgnoreCase(shortName)) {
				return type;
			}
		}
		return null;
	}

	public static boolean isEngineType(EngineType type) {
		// Only ENGINE counts; every other constant returns false.
		switch (type) {
			case ENGINE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Initializes an instance with the given name.
	 *
	 * @param shortName
	 *            A short descriptive name.
	 * @param impl
	 *            The implementing class.
	 */
	private EngineType(String shortName, Class impl) {
		this.shortName = shortName;
		this.implementation = impl;
	}

	/**
	 * @return The {@link #shortName}.
	 */
	@Override
	public String toString() {
		return this.shortName;
	}
}
