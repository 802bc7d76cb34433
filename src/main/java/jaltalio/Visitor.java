package jaltalio;

/**
 * Represents a visitor to a hierarchy of config elements. A visitor has two
 * methods -- one to call when entering a node and subsequently visiting its
 * children, and one to call when leaving a node. It may return false to
 * terminate traversal.
 */
public interface Visitor {

	/**
	 * Returning false stops the whole traversal, including the matching leave call.
	 */
	boolean enter(ConfigElement element);

	boolean leave(ConfigElement element);

}
