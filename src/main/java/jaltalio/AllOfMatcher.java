/*
 * Combines matchers by logical AND, stopping at the first that rejects; with no matchers, every
 * window matches.
 */
package jaltalio;

/**
 * Matches when all matchers match.
 */
public final class AllOfMatcher extends WindowMatcher {

	private final WindowMatcher[] matchers;

	public AllOfMatcher(WindowMatcher... matchers) {
		this.matchers = matchers;
	}

	@Override
	public boolean matches(WindowInfo wi) {
		for (WindowMatcher m : matchers) {
			if (!m.matches(wi))
				return false;
		}
		return true;
	}

}
