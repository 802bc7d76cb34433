/*
 * Holds the base, left and right versions of one element in a three-way merge, together with its
 * child lists and the change and status values that callers set. Presence predicates classify
 * which of the three elements exist, and getAny picks one to represent the node. Status reads
 * combine the stored merge status with the subclass's override check and an optional extra status.
 * register adds the node to the session history entry of each element that is present.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ThreeWayNode implements MergeMarker {

    protected final Element2 base;
    protected final Element2 left;
    protected final Element2 right;

    /**
     * Starts as an immutable empty list until setChildren replaces it; getChildren2 wraps whatever
     * is set in a read-only view.
     */
    protected List children = Collections.emptyList();
    protected List extraChildren = new ArrayList(0);

    // /////////////////////////////////////////////////
    // For display purposes...
    protected ChangeType leftChange = ChangeType.UNCHANGED;
    protected ChangeType rightChange = ChangeType.UNCHANGED;

    /**
     * Separate from mergeStatus; stays null until setStatus is called.
     */
    protected MergeStatus status = null;

    public abstract boolean hasOverride();

    protected ChangeType mergedChange = ChangeType.UNCHANGED;
    protected ChangeType finalChange = ChangeType.UNCHANGED;
    protected MergeStatus mergeStatus;

    protected MergeStatus extraStatus;

    public ThreeWayNode(Element2 base, Element2 left, Element2 right) {
	this.base = base;
	this.left = left;
	this.right = right;
    }

    public void setChildren(List children) {
	this.children = children;
    }

    public List getChildren2() {
	return Collections.unmodifiableList(children);
    }

    public void setExtraChildren(List extraChildren) {
	this.extraChildren = extraChildren;
    }

    public List getExtraChildren() {
	return Collections.unmodifiableList(extraChildren);
    }

    public void setLeftChange(ChangeType leftChange) {
	this.leftChange = leftChange;
    }

    public void setRightChange(ChangeType rightChange) {
	this.rightChange = rightChange;
    }

    public MergeStatus getStatus() {
	return status;
    }

    public void setStatus(MergeStatus status) {
	this.status = status;
    }

    public ChangeType getMergedChange() {
	return mergedChange;
    }

    /**
     * Reads the field directly, so an override does not force UNCHANGED here. The assert requires
     * mergeStatus to be set, and it is only checked when assertions are enabled.
     */
    public ChangeType getEffectiveMergedChange() {
	assert mergeStatus!=null;
	if (mergeStatus==MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}

	return mergedChange;
    }

    public void setMergedChange(ChangeType mergedChange) {
	this.mergedChange = mergedChange;
    }

    public ChangeType getFinalChange() {
	return finalChange;
    }

    public ChangeType getEffectiveFinalChange() {
	assert mergeStatus!=null;
	if (mergeStatus==MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}

	return finalChange;
    }


    public void setFinalChange(ChangeType finalChange) {
	this.finalChange = finalChange;
    }

    /**
     * Returns the merge status, or UNCHANGED when the node is overridden.
     */
    public MergeStatus getMergeStatus() {
	// An overridden node reports UNCHANGED, whatever status is stored.
	if (hasOverride()) {
	    return MergeStatus.UNCHANGED;
	}
	return mergeStatus;
    }

    public void setMergeStatus(MergeStatus mergeStatus2) {
	this.mergeStatus = mergeStatus2;
    }

    /**
     * Combines the merge status with the extra status, if one is set.
     */
    public MergeStatus getCombinedStatus() {
	MergeStatus s = getMergeStatus();

	if (extraStatus==null) {
	    return s;
	}

	// weakest picks the lower of the two: e.g. extra CHANGED with status CONFLICT gives CHANGED,
	// and either one being UNCHANGED gives UNCHANGED.
	return MergeStatus.weakest(extraStatus, s);
    }
    
    public void setExtraStatus(MergeStatus extraStatus) {
	this.extraStatus = extraStatus;
    }

    public Element2 getBase() {
	return base;
    }

    public Element2 getLeft() {
	return left;
    }

    public Element2 getRight() {
	return right;
    }

    public boolean isComplete() {
	return base != null && left != null && right != null;
    }

    public boolean isRightMissing() {
	return base != null && left != null && right == null;
    }

    public boolean isBaseMissing() {
	return base == null && left != null && right != null;
    }

    public boolean isLeftMissing() {
	return base != null && left == null && right != null;
    }

    public boolean isOnlyRight() {
	return base == null && left== null && right != null;
    }

    public boolean isOnlyBase() {
	return base != null && left== null && right == null;
    }

    public boolean isPartial() {
	// isComplete, isLeftMissing and a left-only node do not count as partial.
	return isOnlyBase() || isOnlyRight() || isRightMissing() || isBaseMissing();
    }

    public void register() {
	// Left is skipped when it is the same instance as base, so that element is not registered
	// twice through this path.
	if (left!=null && left!=base) {
	    // Register on the left.
	    SessionState.getInstance().getHistory().getEntry(left).addNode(this);
	}
	if (base!=null) {
	    SessionState.getInstance().getHistory().getEntry(base).addNode(this);
	}
	if (right!=null) {
	    SessionState.getInstance().getHistory().getEntry(right).addNode(this);
	}
    }

    public Element2 getAny() {
	// Precedence is base, then left, then right; the result is null only when all three are null.
	return base!=null?base : left!=null? left : right;
    }
}
