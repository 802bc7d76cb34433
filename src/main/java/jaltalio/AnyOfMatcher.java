/*
 * Combines matchers by logical OR, stopping at the first that accepts; with no matchers, no window
 * matches.
 */
package jaltalio;

/**
 * Matches when any of the matchers match.
 */
public final class AnyOfMatcher extends WindowMatcher {
	
	private final WindowMatcher[] matchers;
	
	public AnyOfMatcher(WindowMatcher... matchers) {
		this.matchers = matchers;
	}

	@Override
	public boolean matches(WindowInfo wi) {
		for (WindowMatcher m : matchers) {
			if (m.matches(wi))
				return true;
		}
		return false;
	}

}
