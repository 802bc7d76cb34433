package jaltalio;

/**
 * Rule used to select merge nodes, e.g. conflicted or changed ones.
 */
public interface NodeFilter {
	/**
	* Tests a node for conformity with this rule.
	* @return true if the specified node is a match
	*/
	boolean test(MergeNode2 target);
}
