/*
 * Writes the changedAttributes element for one tree node. It gathers attribute entries from the
 * node's direct children through DiffUtils.collectItem and from its extra children through
 * DiffUtils.collectChangedItems, in that order, into one list. Unchanged entries are dropped, and
 * each remaining one becomes an AC element with its path and its base, left and right values. The
 * left and right sides follow the same status rules, so a change to one side's logic usually needs
 * the mirror change on the other.
 */
package jaltalio;

import java.util.LinkedList;

public class ChangedAttributesReport extends ReportBase {
    /**
     * Node whose attributes are reported; it must be non-null, since writeChangedAttributes reads
     * its children without a check.
     */
    private ThreeWayTreeNode diffNode;

    public ChangedAttributesReport(ComparisonContext context, ThreeWayTreeNode diffNode, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.diffNode = diffNode;
    }

    /**
     * Writes the changed attributes of one diff node.
     *
     * @param writer the report writer.
     */
    public void writeChangedAttributes(XmlWriter writer) {
        writer.openElement("changedAttributes");
        LinkedList variables = new LinkedList();

        // Direct children are cast to MergeDiffNode and extra children to StructuredDiffNode; any
        // other element type throws ClassCastException.
        for (Object o : diffNode.getChildren2()) {
            MergeDiffNode node = (MergeDiffNode) o;
            DiffUtils.collectItem(node, variables);
        }

        for (Object o : diffNode.getExtraChildren()) {
            StructuredDiffNode node = (StructuredDiffNode) o;
            DiffUtils.collectChangedItems(node, variables);
        }

        for (Object o : variables) {
            MergeDiffNode variable = (MergeDiffNode) o;

            // Collected entries can still be unchanged, and these produce no AC element.
            if (MergeStatus.UNCHANGED.equals(variable.getMergeStatus()))
                continue;

            // AC wraps one attribute: A holds its path, followed by optional BV, LV and RV
            // children in that order.
            writer.openElement("AC");

            writer.openElement("A");
            writer.writeText(variable.getPath2());
            writer.closeElement();

            // The base value is written only in a three-way comparison, and only when an ancestor
            // value exists.
            if (variable.getAncestorAttributeValue() != null && context.getOperationSettings().isThreeWay()) {
                writer.openElement("BV");
                writer.writeValueElement("value", variable.getBaseValue());
                writer.closeElement();
            }
            // LV appears when the left side has a value, or when the attribute exists only in
            // ancestor and contributor, so that a missing left value can still be reported with a
            // status.
            if (variable.getTargetAttributeValue() != null || variable.isAncestorAndContributorOnly()) {
                ChangeType lc = variable.getTargetChange();
                writer.openElement("LV");
                if (ChangeType.ADDED.equals(lc)) {
                    writer.writeValueElement("value", variable.getTargetValue());
                    writer.writeValueElement("status", "Added");
                } else if (ChangeType.DELETED.equals(lc)) {
                    // A deletion writes only the status, with no value child.
                    writer.writeValueElement("status", "Deleted");
                } else if (ChangeType.CHANGED.equals(lc)) {
                    writer.writeValueElement("value", variable.getTargetValue());
                    writer.writeValueElement("status", "Changed");
                } else {
                    // The assertion runs only when assertions are enabled; without them, any other
                    // change type falls through here and is written as a bare value with no
                    // status.
                    assert ChangeType.UNCHANGED.equals(lc);
                    writer.writeValueElement("value", variable.getTargetValue());
                }
                writer.closeElement();
            }
            // RV mirrors LV on the contributor side: it is written when a contributor value exists
            // or when the attribute exists only in target and ancestor.
            if (variable.getContributorAttributeValue() != null
                    || variable.isTargetAndAncestorOnly()) {
                ChangeType rc = variable.getContributorChange();
                writer.openElement("RV");
                if (ChangeType.ADDED.equals(rc)) {
                    writer.writeValueElement("value", variable.getContributorValue());
                    writer.writeValueElement("status", "Added");
                } else if (ChangeType.DELETED.equals(rc)) {
                    writer.writeValueElement("status", "Deleted");
                } else if (ChangeType.CHANGED.equals(rc)) {
                    writer.writeValueElement("value", variable.getContributorValue());
                    writer.writeValueElement("status", "Changed");
                } else {
                    assert ChangeType.UNCHANGED.equals(rc);
                    writer.writeValueElement("value", variable.getContributorValue());
                }
                writer.closeElement();
            }

            writer.closeElement();
        }
        writer.closeElement();
    }
}
