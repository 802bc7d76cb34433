package jaltalio;

/**
 * The end of an {@link Association} an element is stored under: the first (left) or the second
 * (right) element of the pair.
 */
public enum Side {
	/**
	 * Declaration order matches the pair order: LEFT before RIGHT.
	 */
	LEFT, RIGHT;
}
