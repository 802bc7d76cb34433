package jaltalio;

/**
 * Matches class name substrings; the given text is trimmed.
 */
public final class TextMatcher extends WindowMatcher {

	private final String text;

	public TextMatcher(String text) {
		this.text = text.trim();
	}

	@Override
	public boolean matches(WindowInfo wi) {
		// Only the given text is trimmed; an empty or all-blank text matches every class name.
		return wi.getClassName().contains(text);
	}

}
