package jaltalio;

/**
 * Matches title substrings; the given text is trimmed.
 */
public final class PrefixMatcher extends WindowMatcher {

	private final String text;

	public PrefixMatcher(String text) {
		this.text = text.trim();
	}

	@Override
	public boolean matches(WindowInfo wi) {
		// Contains, not startsWith; an empty or all-blank text matches every title.
		return wi.getTitle().contains(text);
	}

}
