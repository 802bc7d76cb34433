package jaltalio;

import java.util.regex.Pattern;

/**
 * To normalize and recognize wildcard patterns
 */
public class WildcardUtil {

	/**
	 * A regular expression pattern that matches a run of '*' and '?'
	 * characters containing at least one '*'
	 */
	private static final Pattern WILDCARD_PATTERN = Pattern.compile("[\\*\\?]*\\*[\\*\\?]*");

	/**
	 * Normalize a wildcard pattern. ''Normalization'' is a replacement of every
	 * run of asterisks and question marks that contains at least one asterisk
	 * with a single asterisk, e.g.
	 * ehlo**kitty*is***complicated??*???? would be replaced with ehlo*kitty*is*complicated*
	 */
	public static String normalize(String pattern) {
		// A run made only of '?' is kept, e.g. "a??b" stays unchanged, while "a?*?b" becomes
		// "a*b".
		return WILDCARD_PATTERN.matcher(pattern).replaceAll("*");
	}

	/**
	 * Check if a given string consists only of '*' and '?' characters with at
	 * least one '*'
	 */
	public static boolean isWildcard( String pattern) {
		// Whole-string match, so "a*" is not a wildcard and the empty string is not one either.
		return WILDCARD_PATTERN.matcher(pattern).matches();
	}
}
