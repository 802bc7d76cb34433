/*
 * Combines several diff states into one by precedence.
 */
package jaltalio;

public enum DiffState {
	UNCHANGED, CHANGED, CONFLICT;

	/**
	 * CONFLICT outranks CHANGED, which outranks UNCHANGED; with no states the result is UNCHANGED.
	 */
	public static DiffState mergeChanges(DiffState... states) {
		DiffState result = UNCHANGED;
		for ( DiffState state : states ) {
			if ( state == CONFLICT )
				result = CONFLICT;
			else if ( state == CHANGED && result != CONFLICT )
				result = CHANGED;
		}
		return result;
	}

	/**
	 * Ranks are reversed: UNCHANGED wins, then CHANGED; with no states the result is CONFLICT, and
	 * (CONFLICT, CHANGED) gives CHANGED.
	 */
	public static DiffState mergeUnchanged(DiffState... states) {
		DiffState result = CONFLICT;
		for ( DiffState state : states ) {
			if ( state == UNCHANGED )
				result = UNCHANGED;
			else if ( state == CHANGED && result != UNCHANGED )
				result = CHANGED;
		}
		return result;
	}
}
