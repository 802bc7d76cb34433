package jaltalio;

/**
 * A MATLAB release number wrapping a VersionNumber; equality and ordering ignore trailing zero
 * parts.
 */
public class MatlabVersion
	implements Comparable {
	
	/**
	 * Known release constants; "8.0" and "8" compare equal because trailing zeros are not
	 * significant.
	 */
	public static final MatlabVersion VERSION_8_8 = new MatlabVersion("8.8");
	public static final MatlabVersion VERSION_8_7 = new MatlabVersion("8.7");
	public static final MatlabVersion VERSION_8_6 = new MatlabVersion("8.6");
	public static final MatlabVersion VERSION_8_5_1 = new MatlabVersion("8.5.1");
	public static final MatlabVersion VERSION_8_5 = new MatlabVersion("8.5");
	public static final MatlabVersion VERSION_8_4 = new MatlabVersion("8.4");
	public static final MatlabVersion VERSION_8_3 = new MatlabVersion("8.3");
	public static final MatlabVersion VERSION_8_2 = new MatlabVersion("8.2");
	public static final MatlabVersion VERSION_8_1 = new MatlabVersion("8.1");
	public static final MatlabVersion VERSION_8_0 = new MatlabVersion("8.0");
	public static final MatlabVersion VERSION_7_14 = new MatlabVersion("7.14");
	public static final MatlabVersion VERSION_7_13 = new MatlabVersion("7.13");
	public static final MatlabVersion VERSION_7_12 = new MatlabVersion("7.12");
	public static final MatlabVersion VERSION_7_11 = new MatlabVersion("7.11");
	public static final MatlabVersion VERSION_7_10 = new MatlabVersion("7.10");
	public static final MatlabVersion VERSION_7_9 = new MatlabVersion("7.9");
	public static final MatlabVersion VERSION_7_8 = new MatlabVersion("7.8");
	public static final MatlabVersion VERSION_7_7 = new MatlabVersion("7.7");
	public static final MatlabVersion VERSION_7_6 = new MatlabVersion("7.6");
	public static final MatlabVersion VERSION_7_5 = new MatlabVersion("7.5");
	public static final MatlabVersion VERSION_7_4 = new MatlabVersion("7.4");
	public static final MatlabVersion VERSION_7_3 = new MatlabVersion("7.3");
	public static final MatlabVersion VERSION_7_2 = new MatlabVersion("7.2");
	public static final MatlabVersion VERSION_7_1 = new MatlabVersion("7.1");
	public static final MatlabVersion VERSION_7_0_4 = new MatlabVersion("7.0.4");
	public static final MatlabVersion VERSION_7_0_1 = new MatlabVersion("7.0.1");
	/**
	 * Parsed from "7", so it equals 7.0 and 7.0.0 but sorts below 7.0.1.
	 */
	public static final MatlabVersion VERSION_7 = new MatlabVersion("7");
	public static final MatlabVersion VERSION_6_5_2 = new MatlabVersion("6.5.2");
	public static final MatlabVersion VERSION_6_5_1 = new MatlabVersion("6.5.1");
	public static final MatlabVersion VERSION_6_5 = new MatlabVersion("6.5");
	public static final MatlabVersion VERSION_6_1 = new MatlabVersion("6.1");
	public static final MatlabVersion VERSION_6_0 = new MatlabVersion("6.0");
	/**
	 * Stands for a model whose version cannot be read: the oldest release known, so that it asks
	 * for no newer installation than the other models.
	 */
	public static final MatlabVersion DEFAULT = VERSION_6_0;

	private final VersionNumber number;

	/**
	 * Takes the first digits-and-dots run in the text, so "8.5.0.197613 (R2015a)" yields
	 * 8.5.0.197613. Text with no digits makes parseFirst return null, and the other constructor
	 * rejects it.
	 */
	public MatlabVersion(String ver) {
		this(VersionNumber.parseFirst(ver));
	}
	
	public MatlabVersion(VersionNumber number) { 
		if(number == null) {
			throw new IllegalArgumentException("MatlabVersion must have a non-null VersionNumber");
		}
		this.number = number;
	}

	public VersionNumber getNumber() {
		return number;
	}

	/**
	 * The version cut (or padded with zeros) to the given number of parts; 8.5.1 truncated to 2
	 * is 8.5.
	 */
	public MatlabVersion truncate(int parts) {
		return new MatlabVersion(number.withLength(parts));
	}

	/**
	 * Checks whether this version matches another.  This version must exactly match the other, extend
	 * the other, or be a prefix of the other version.
	 * @param other The other MATLAB version for comparison
	 * @return The result of the check
	 */
	public boolean matches(MatlabVersion other) {
		// Example: 8.5 matches 8.5.1 through the prefix check and 8.5.1 matches 8.5 through the
		// extends check; 8.5 does not match 8.6.
		return (this.number.compareNumbers(other.getNumber()) == 0
				|| this.number.extendsVersion(other.getNumber())
				|| this.number.isPrefixOf(other.getNumber()));
	}

	/**
	 * Checks whether this version is at least as new as another.
	 * @param other The other MATLAB version for comparison
	 * @return True if this version is equal to or newer than the other
	 */
	public boolean isAtLeast(MatlabVersion other) {
		// Trailing zeros are ignored, so 8.0 is at least 8 and 8 is at least 8.0.
		return this.number.compareNumbers(other.getNumber()) >= 0;
	}

	/**
	 * Compares a MATLAB version with another by their numeric parts.
	 * @param other The other MATLAB version for comparison
	 * @return a value > 0 if this version is newer, 0 if it matches, or < 0 if it's older
	 */
	public int compareVersions(MatlabVersion other) {
		return this.number.compareNumbers(other.number);
	}

	@Override
	public int hashCode() {
		return number.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MatlabVersion other = (MatlabVersion) obj;
		if (!number.equals(other.number)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("MatlabVersion[");
		
		VersionNumber vn = this.getNumber();
		if (vn != null) {
			buf.append(vn);
		}
		
		buf.append("]");
		return buf.toString();
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for anything that is not a MatlabVersion.
		return this.compareVersions((MatlabVersion) o);
	}
}
