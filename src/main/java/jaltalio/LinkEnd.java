package jaltalio;

/**
 * Which links of an element are meant: those that bring signals to it (its sources) or those that
 * take signals from it (its destinations).
 */
public enum LinkEnd {
	/** The links into an element; for a link, the element at its start. */
	SOURCE,
	/** The links out of an element; for a link, the element at its end. */
	DESTINATION,
	/** Same as DESTINATION. */
	TARGET,
	/** Same as SOURCE. */
	INCOMING,
	/** Same as DESTINATION. */
	OUTGOING;

	/**
	 * True only for SOURCE and INCOMING; every other constant counts as the destination side.
	 */
	boolean isSourceSide() {
		return this == SOURCE || this == INCOMING;
	}
}
