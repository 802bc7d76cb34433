/*
 * Lets one classification routine store change types and a merge status in different fields of a
 * three-way node.
 */
package jaltalio;

public interface ChangeRecorder {
	boolean appliesTo(MergeDiffNode node);	
	void setFirstChange(ThreeWayNode node, ChangeType type);
	void setSecondChange(ThreeWayNode node, ChangeType type);
	void setStatus(ThreeWayNode parent, MergeStatus status);
}
