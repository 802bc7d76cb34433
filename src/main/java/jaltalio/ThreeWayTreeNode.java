package jaltalio;

import java.util.Iterator;

public class ThreeWayTreeNode extends ThreeWayNode {

    private ElementFilter forcedFrom;

    private Integer index = null;

    public ThreeWayTreeNode(Element2 base, Element2 left, Element2 right) {
	super(base, left, right);
    }

    // ///////////////////////////////////
    // Display properties.

    public ChangeType getRightChange() {
	// Reads the raw status field, not getMergeStatus, so an override does not apply here.
	if (status == MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}
	if (isOnlyBase()) {
	    return ChangeType.UNCHANGED;
	}
	if (this.isLeftMissing()) {
	    return ChangeType.CHANGED;
	}
	return rightChange;
    }

    public ChangeType getFinalDisplayChange() {
	if (hasOverride()) {
	    return ChangeType.UNCHANGED;
	}
	if (getMergeStatus()==MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}
	if (isOnlyBase()) {
	    return ChangeType.UNCHANGED;
	}
	if (this.isLeftMissing()) {
	    return ChangeType.CHANGED;
	}
	return finalChange;
    }

    public ChangeType getDisplayChange() {
	// Reads the raw mergeStatus field, so an override does not force UNCHANGED at this step.
	if (mergeStatus==MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}else if (getFinalDisplayChange()!=ChangeType.UNCHANGED) {
	    return getFinalDisplayChange();
	}
	return mergedChange;
    }

    public ChangeType getMergedDisplayChange() {
	if (hasOverride()) {
	    return ChangeType.UNCHANGED;
	}
	if (getMergeStatus()==MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}
	if (isOnlyRight()) {
	    return ChangeType.UNCHANGED;
	}
	if (this.isLeftMissing()) {
	    return ChangeType.CHANGED;
	}
	return mergedChange;
    }

    public ChangeType getLeftDisplayChange() {
	if (status == MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}
	return leftChange;
    }

    public ChangeType getRightDisplayChange() {
	if (status == MergeStatus.UNCHANGED) {
	    return ChangeType.UNCHANGED;
	}
	return rightChange;
    }

    // ///////////////////////////////////
    // The elements: the base slot holds the target, the left slot the base (ancestor), the right
    // slot the contributor (as StructuredDiffNode and the pairings fill them).

    public Element2 getTarget() {
	return base;
    }

    public Element2 getContributor() {
	return right;
    }

    public Element2 getLeftElement() {
	return base;
    }

    public Element2 getRightElement() {
	return right;
    }

    /** The element in the model highlighted as the target (the left model). */
    public Element2 getTargetPeer() {
	return base;
    }

    /** The element in the other highlighted model (the right model, which highlighting calls base). */
    public Element2 getBasePeer() {
	return right;
    }

    /**
     * The element that stands for the node: target, else base, else contributor.
     */
    public Element2 getElement() {
	return getAny();
    }

    public Element2 getBaseElement() {
	return getAny();
    }

    public Element2 getPrimaryElement() {
	return getAny();
    }

    /**
     * The element the merge result holds: the target's, or the contributor's when only it has one.
     */
    public Element2 getMergedElement() {
	return base != null ? base : right;
    }

    public MergeStatus getMergeState() {
	return getMergeStatus();
    }

    /** The attribute differences of the element (MergeDiffNode). */
    public java.util.List getAttributes() {
	return getChildren2();
    }

    public java.util.List getPropertyDiffs() {
	return getChildren2();
    }

    /** The differences of the inline child elements (StructuredDiffNode). */
    public java.util.List getStructuredDiffs() {
	return getExtraChildren();
    }

    // ///////////////////////////////////
    // Presence on the three sides.

    public boolean existsOnBothSides() {
	return isComplete();
    }

    /** In base and target, gone from the contributor. */
    public boolean isDeletedRight() {
	return isRightMissing();
    }

    /** In base and contributor, gone from the target. */
    public boolean isDeletedLeft() {
	return isBaseMissing();
    }

    /** In target and contributor, not in the base. */
    public boolean isAddedBoth() {
	return isLeftMissing();
    }

    /** In the target only. */
    public boolean isAddedLeft() {
	return isOnlyBase();
    }

    public boolean isAddedRight() {
	return isOnlyRight();
    }

    /** The target has an element the base lacks (added in target). */
    public boolean isAdded() {
	return base != null && left == null;
    }

    /** The base has an element the target lacks (deleted in target). */
    public boolean isDeleted() {
	return left != null && base == null;
    }

    /**
     * A partial or overridden node stands for its whole subtree, so its children are not listed
     * apart (the rule the reporter's difference count follows).
     */
    public boolean isCollapsed() {
	return isPartial() || hasOverride();
    }

    // ///////////////////////////////////
    public Integer getIndex() {
	return index;
    }

    public void setIndex(Integer index) {
	this.index = index;
    }

    public String toString() {
	StringBuilder text = new StringBuilder();

	// General Info
	if (hasOverride()) {
	    text.append("[F] ");
	}

	MergeStatus mm = getMergeStatus();
	if (mm == null) {
	    text.append("FTCC:NOT_SET ");
	} else if (mm != MergeStatus.UNCHANGED) {
	    text.append("FTCC:" + mm + " ");
	}
	text.append("(");
	if (base != null) {
	    // Line breaks in labels become spaces so that each node prints on a single line.
	    text.append(base.getLabel().replaceAll("\\n", " "));
	}
	// The merged and final changes are printed between the labels, or ", " when they are null.
	text.append(mergedChange != null ? " " + mergedChange + " " : ", ");
	if (left != null) {
	    text.append(left.getLabel().replaceAll("\\n", " "));
	}
	text.append(finalChange != null ? " " + finalChange + " " : ", ");
	if (right != null) {
	    text.append(right.getLabel().replaceAll("\\n", " "));
	}
	text.append(")");

	for (Iterator it = extraChildren.iterator(); it.hasNext();) {
	    StructuredDiffNode sdn = (StructuredDiffNode) it.next();
	    text.append("\n");
	    String space = "  ";
	    text.append(space + sdn.toIndentedString(space));
	}
	return text.toString();
    }

    public void setForcedFrom(ElementFilter from) {
	this.forcedFrom = from;
    }

    @Override
    public boolean hasOverride() {
	return forcedFrom != null;
    }
}
