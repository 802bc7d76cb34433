package jaltalio;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The associations a comparison of two models produced, without order.
 */
public class MatchSet {

	private final Set matches;

	public MatchSet(Set matches) {
		// Copied, so later changes to the given set do not reach this one.
		this.matches = new HashSet(matches);
	}

	public Set getMatches() {
		return Collections.unmodifiableSet(matches);
	}
}
