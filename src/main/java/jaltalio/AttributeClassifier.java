/*
 * Classifies three-way attribute nodes for one element. assignDifference derives target,
 * contributor and merge states from which of the ancestor, target and contributor values exist. It
 * then sets a depth from filters found in the left and right attribute lists. assignValues either
 * does this for a single attribute or, when the depth is above zero, walks the attribute's whole
 * subtree. The hasUnfiltered helpers scan a node's direct attributes for a change that the given
 * recorder does not cover. Subclasses supply the shared lists, monitor and skip flag through the
 * constructor.
 */
package jaltalio;

import java.util.Iterator;
import java.util.List;

public abstract class AttributeClassifier {
    protected final List leftAttributes;
    protected final List rightAttributes;
    protected final ProgressMonitor progressMonitor;
    /**
     * When true, assignDifference leaves the three states untouched and only sets the depth of
     * non-top-level attributes.
     */
    protected final boolean skipClassification;

    public AttributeClassifier(List leftAttributes, List rightAttributes, ProgressMonitor progressMonitor, boolean skipClassification) {
        this.leftAttributes = leftAttributes;
        this.rightAttributes = rightAttributes;
        this.progressMonitor = progressMonitor;
        this.skipClassification = skipClassification;
    }

    /**
     * At depth 0 only this attribute is classified; a positive depth hands it and its descendants
     * to a ChangeStatusResolver walk.
     */
    protected void assignValues(MergeDiffNode attribute, Element2 element) {
        if( attribute.getDepth() > 0) {
            applyRecursive(attribute, element);
        } else {
            assignDifference(attribute, element);
        }
    }

    private void applyRecursive(MergeDiffNode attribute, Element2 element) {
        AttributeTreeWalker.walkAttributes(attribute, new ChangeStatusResolver(leftAttributes, rightAttributes, element, skipClassification, ProgressMonitor.NONE) );
    }

    protected void assignDifference(MergeDiffNode attribute, Element2 element) {
        if( !skipClassification ) {
            final ChangeType targetState;
            final ChangeType contributorState;
            final MergeStatus mergeState;

            final Attribute ancestorValue = attribute.getAncestorAttribute();
            final Attribute targetValue = attribute.getTargetAttribute();
            final Attribute contributorValue = attribute.getContributorAttribute();
            // Cases are tried in this order and the first presence pattern that matches decides;
            // if no pattern matches, all three states become null. For example, a value in
            // ancestor and target only gives target its ancestor-versus-target change, contributor
            // DELETED and merge CHANGED.
            if( attribute.isFullyPresent() ) {
                targetState = ChangeFactory.createEntry(ancestorValue, targetValue).getChangeState();
                contributorState = ChangeFactory.createEntry(ancestorValue, contributorValue).getChangeState();
                // Merge is CHANGED only when comparing target with contributor yields CHANGED; any
                // other change state maps to UNCHANGED.
                mergeState = (ChangeFactory.createEntry(targetValue, contributorValue).getChangeState() == ChangeType.CHANGED) 
                    ? MergeStatus.CHANGED : MergeStatus.UNCHANGED;
            } else if( attribute.isTargetAndAncestorOnly() ) {
                targetState = ChangeFactory.createEntry(ancestorValue, targetValue).getChangeState();
                contributorState = ChangeType.DELETED;
                mergeState = MergeStatus.CHANGED;
            } else if( attribute.isAncestorAndContributorOnly() ) {
                targetState = ChangeType.DELETED;
                contributorState = ChangeFactory.createEntry(ancestorValue, contributorValue).getChangeState();
                mergeState = MergeStatus.CHANGED;
            } else if( attribute.isTargetAndContributorOnly() ) {
                targetState = ChangeType.ADDED;
                mergeState = (ChangeFactory.createEntry(targetValue, contributorValue).getChangeState() == ChangeType.CHANGED) 
                    ? MergeStatus.CHANGED : MergeStatus.UNCHANGED;
                contributorState = ChangeType.ADDED;
            } else if( attribute.isTargetOnly() ) {
                targetState = ChangeType.ADDED;
                mergeState = MergeStatus.CHANGED;
                contributorState = null;
            } else if( attribute.isContributorOnly() ) {
                targetState = null;
                contributorState = ChangeType.ADDED;
                mergeState = MergeStatus.CHANGED;
            }  else {
                targetState = null;
                contributorState = null;
                mergeState = null;
            }

            attribute.setTargetState(targetState);
            attribute.setContributorState(contributorState);
            attribute.setMergeState(mergeState);
            // For top-level attributes this level is final; for the others the depth is
            // overwritten below.
            final AbstractAttributeFilter nlsFilter = DefaultAttributeFilters.findFilter(element, attribute.getPath2(), leftAttributes);
            if( nlsFilter != null ) {
                attribute.setDepth(nlsFilter.getLevel());
            }
        }

        // Every non-top-level attribute ends with the right-list filter's level or 100, replacing
        // any level set from the left list above; this step runs even when classification is
        // skipped.
        if( !attribute.isTopLevel() ) {
            final AbstractAttributeFilter graphFilter = DefaultAttributeFilters.findFilter(element, attribute.getPath2(), rightAttributes);
            if( graphFilter != null ) {
                attribute.setDepth(graphFilter.getLevel());
            } else {
                attribute.setDepth(100);
            }
        }
    }

    /**
     * Returns true at the first direct attribute whose class change is non-null, not UNCHANGED and
     * not covered by the recorder; an empty child list gives false. The type and state scans below
     * work the same way.
     */
    protected boolean hasUnfilteredClass(ThreeWayNode children, ChangeRecorder recorder) {
        for( Iterator i = children.getChildren2().iterator(); i.hasNext(); ) {
            final MergeDiffNode attribute = (MergeDiffNode)i.next();
            
            if( attribute.getClassChange() != null && attribute.getClassChange() != ChangeType.UNCHANGED ) {
                if( !recorder.appliesTo(attribute) ) {
                    return true;
                }
            }
        }

        return false;
    }

    protected boolean hasUnfilteredType(ThreeWayNode children, ChangeRecorder recorder) {
        for( Iterator i = children.getChildren2().iterator(); i.hasNext(); ) {
            final MergeDiffNode attribute = (MergeDiffNode)i.next();
            
            if( attribute.getTypeChange() != null && attribute.getTypeChange() != ChangeType.UNCHANGED ) {
                if( !recorder.appliesTo(attribute) ) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike the two scans above there is no null check, so an attribute whose status is null also
     * counts as changed.
     */
    protected boolean hasUnfilteredState(ThreeWayNode children, ChangeRecorder recorder) {
        for( Iterator i = children.getChildren2().iterator(); i.hasNext(); ) {
            final MergeDiffNode attribute = (MergeDiffNode)i.next();
            
            if( attribute.getStatus() != MergeStatus.UNCHANGED ) {
                if( !recorder.appliesTo(attribute) ) {
                    return true;
                }
            }
        }

        return false;
    }
}
