/*
 * Splits a name made of non-digits followed by digits into its prefix and its digit suffix, and
 * compares such pairs by value.
 */
package jaltalio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NumberedName {
    /**
     * Must match the whole string: Gain12 gives Gain and 12, while Gain, 12 and a1b2 do not match.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("(\\D+)(\\d+)");
    
    public static boolean matchesNumbered(String name) {
        return NAME_PATTERN.matcher(name).matches();
    }
    
    /**
     * Returns null for a name that does not match, which is why BlockTypeNames calls
     * matchesNumbered before it.
     */
    public static NumberedName parse(String name) {
        Matcher matcher = NAME_PATTERN.matcher(name);
        if (matcher.matches()) {
            try {
                String prefix = matcher.group(1);
                String number = matcher.group(2);
                return new NumberedName(prefix, number);
            } catch (NumberFormatException e) {
                throw new RuntimeException("Unexpected NumberFormatException while parsing numbered block names", e);
            }
        }
        return null;
    }

    public final String prefix;
    /**
     * Kept as text, so leading zeros survive and Gain007 is rebuilt as Gain007 by toString.
     */
    public final String number;
    
    public NumberedName(String prefix, String number) {
        this.prefix = prefix;
        this.number = number;
    }

    /**
     * Combines both fields, treating null as zero, so that the hash agrees with equals.
     */
    public int hashCode() {
        int result = 1;
        final int prime = 31;
        result = prime * result + ((prefix == null) ? 0 : prefix.hashCode());
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        NumberedName other = (NumberedName) obj;
        if (prefix == null) {
            if (other.prefix != null) return false;
        } else if (!prefix.equals(other.prefix)) return false;
        if (number == null) {
            if (other.number != null) return false;
        } else if (!number.equals(other.number)) return false;
        return true;
    }

    public String toString() {
        return prefix + number;
    }
}
