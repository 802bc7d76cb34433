package jaltalio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BaseWorkspaceWrapper {

	private final static Pattern quotePattern = Pattern.compile("'", Pattern.LITERAL);
	/**
	 * quoteReplacement keeps the replacement text literal instead of letting replaceAll treat it
	 * as a group reference.
	 */
	private final static String escapedQuote = Matcher.quoteReplacement("''");

	static String wrapInBaseEvalin(String cmd) {
		return "evalin('base'," + quoteForMatlab(cmd) + ");";
	}

	/**
	 * Convert a Java String to a string literal suitable for passing to MATLAB,
	 * which uses the single quote as its string delimiter.
	 * 
	 * @param javaString the Java string to convert.
	 * @return the quoted MATLAB string.
	 */
	private static String quoteForMatlab(String javaString) {
		// Doubles each single quote, which is MATLAB's escape: it's becomes 'it''s'.
		return "'" + quotePattern.matcher(javaString).replaceAll(escapedQuote) + "'";
	}

}
