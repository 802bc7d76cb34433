package jaltalio;

/**
 * An end of a link (a line or a transition): where it starts or where it ends.
 */
public enum Endpoint {
	/**
	 * SRC is declared first, so it sorts before DST by ordinal.
	 */
	SRC, DST;
}
