/*
 * Compares the window's class name with the given text, trimming both before an exact,
 * case-sensitive comparison.
 */
package jaltalio;

/**
 * Matches the trimmed class name exactly.
 */
public final class ClassEqualsMatcher extends WindowMatcher {

	private final String text;

	public ClassEqualsMatcher(String text) {
		this.text = text.trim();
	}

	@Override
	public boolean matches(WindowInfo wi) {
		return text.equals(wi.getClassName().trim());
	}

}
