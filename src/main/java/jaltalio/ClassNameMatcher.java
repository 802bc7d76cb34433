/*
 * Compares the window title with the given text, trimming both before an exact, case-sensitive
 * comparison.
 */
package jaltalio;

/**
 * Matches the trimmed title string exactly.
 */
public final class ClassNameMatcher extends WindowMatcher {

	private final String text;

	public ClassNameMatcher(String text) {
		this.text = text.trim();
	}

	@Override
	public boolean matches(WindowInfo wi) {
		return text.equals(wi.getTitle().trim());
	}

}
