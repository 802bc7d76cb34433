/*
 * Stores classifications in a node's merged change, final change and merge status, and applies
 * only to nodes that have an override.
 */
package jaltalio;

public class ContentChangeRecorder implements ChangeRecorder {
	@Override
	public boolean appliesTo(MergeDiffNode node) {
	    return node.hasOverride();
    }
	
	@Override
	public void setFirstChange(ThreeWayNode node, ChangeType type) {
		node.setMergedChange(type);
	}
	
	@Override
	public void setSecondChange(ThreeWayNode node, ChangeType type) {
		node.setFinalChange(type);
	}

	@Override
	public void setStatus(ThreeWayNode parent, MergeStatus status) {
		parent.setMergeStatus(status);
    }
}
