package jaltalio;

/**
 * Matches windows whose title starts with "Afx".
 */
public final class AlwaysMatcher extends WindowMatcher {

	@Override
	public boolean matches(WindowInfo wi) {
		// Despite the class name, this only matches titles starting with "Afx".
		return wi.getTitle().startsWith("Afx");
	}

}
