package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A numeric version with 0 or more parts, such as 7.14.2
 */
public class VersionNumber implements Comparable {
	
	/**
	 * Has one part that is zero, so it has no significant values and compares equal to an empty
	 * version.
	 */
	public static final VersionNumber ZERO = new VersionNumber(0);

	// version numbers that entirely consist of digits and periods
	private static Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)*");
	
	/**
	 * Returns null when the text contains no numeric version.
	 */
	public static VersionNumber parseFirst(String s) {
		VersionNumber[] versions = parseAll(s);
		return (versions.length > 0 ? versions[0] : null);
	}
	
	public static VersionNumber[] parseAll(String s) {
		Matcher m = VERSION_PATTERN.matcher(s);
		ArrayList<String> versionStrings = new ArrayList<>();
		while(m.find()) {
			versionStrings.add(m.group());
		}
		ArrayList<VersionNumber> results = new ArrayList<>();
		for(String str : versionStrings) {
			try {
				results.add(parseOne(str));
			} catch (NumberFormatException nfx) {
				// parts too large for an int are skipped
			}
		}
		// Returns an empty array, never null, when nothing matched.
		return results.toArray(new VersionNumber[results.size()]);
	}
	
	private static VersionNumber parseOne(String versionString) {
		// The dot is quoted because split takes a regex; the pattern already guarantees every item
		// is digits.
		String[] items = versionString.split("\\Q.\\E");
		Integer[] parts = new Integer[items.length];
		for(int i = 0; i < items.length; i++) {
			parts[i] = Integer.parseInt(items[i]);
		}
		return new VersionNumber(parts);
	}
	
	/**
	 * Length without trailing zeros; for example, [7, 0, 0] gives 1 and [0] gives 0.
	 */
	private static int significantLength(Integer[] array) {
		int i = array.length;
		while(i > 0 && array[i-1] == 0) {
			i--;
		}
		return i;
	}
	
	private final Integer[] parts;
	/**
	 * parts keeps the full text form for display and prefix checks; values drops trailing zeros
	 * for comparison and hashing.
	 */
	private final int[] values;
	
	public VersionNumber(Collection<Integer> parts) {
		this.parts = parts.toArray(new Integer[parts.size()]);
		this.values = new int[significantLength(this.parts)];
		for(int i = 0; i < values.length; i++) {
			values[i] = this.parts[i];
		}
	}

	public VersionNumber(Integer... parts) {
		this(Arrays.asList(parts));
	}
	
	/**
	 * Pads with zeros or truncates; withLength(3) on 8.5 gives 8.5.0.
	 */
	public VersionNumber withLength(int length) {
		
		Integer[] array = new Integer[length];
		for(int i = 0; i < length; i++) {
			array[i] = (i < parts.length ? parts[i] : 0);
		}
		return new VersionNumber(array);
	}
	
	public int compareNumbers(VersionNumber other) {
		// Missing positions count as zero, so 7.1 compares equal to 7.1.0.
		for(int i = 0; i < Math.max(values.length, other.values.length); i++) {
			int v1 = (i < values.length ? values[i] : 0);
			int v2 = (i < other.values.length ? other.values[i] : 0);
			if(v1 < v2) return -1;
			if(v1 > v2) return 1;
		}
		// equal over the length of the longer version
		return 0;
	}
	
	@Override
	public int hashCode() {
		// hashCodes must be equal for objects that equals() returns true on
		return Arrays.hashCode(values);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj != null
				&& obj.getClass().equals(this.getClass())
				&& this.compareNumbers((VersionNumber) obj) == 0);
	}
	
	/**
	 * Determines whether this version number is equal to version number X for the first n
	 * parts, and has parts beyond n.
	 * @param other A shorter version number
	 * @return True if this version number extends the other
	 */
	public boolean extendsVersion(VersionNumber other) {
		// A null argument yields false rather than an exception.
		return (other != null ? other.isPrefixOf(this) : false);
	}
	
	/**
	 * Uses the raw parts, so trailing zeros count here: 8 is a prefix of 8.0, although they are
	 * equal under compareNumbers. Equal-length versions are never prefixes of each other.
	 */
	public boolean isPrefixOf(VersionNumber other) {
		if(this.parts.length < other.parts.length) {
			for(int i = 0; i < this.parts.length; i++) {
				if(!this.parts[i].equals(other.parts[i])) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if(parts.length > 0) {
			builder.append(parts[0]);
			for(int i = 1; i < parts.length; i++) {
				builder.append('.');
				builder.append(parts[i]);
			}
		}
		return builder.toString();
	}

	@Override
	public int compareTo(Object o) {
		return this.compareNumbers((VersionNumber) o);
	}

}
