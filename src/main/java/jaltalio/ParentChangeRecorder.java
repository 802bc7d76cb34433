/*
 * Stores classifications in a node's left change, right change and status, and applies only to
 * top-level nodes.
 */
package jaltalio;

public class ParentChangeRecorder implements ChangeRecorder {
	@Override
	public boolean appliesTo(MergeDiffNode node) {
	    return node.isTopLevel();
    }
		
	@Override
	public void setFirstChange(ThreeWayNode node, ChangeType type) {
		node.setLeftChange(type);
	}

	@Override
	public void setSecondChange(ThreeWayNode node, ChangeType type) {
		node.setRightChange(type);
	}

	@Override
	public void setStatus(ThreeWayNode parent, MergeStatus status) {
		parent.setStatus(status);
    }
}
