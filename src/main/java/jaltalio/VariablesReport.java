/*
 * Writes a node's changed variables as three groups: added or deleted on the left, added or
 * deleted on the right, and changed. Entries are gathered from the node's direct and extra
 * children and unchanged ones are dropped. The rest are classified by which sides they exist in,
 * and each group is written with one VC element per variable. The VC layout matches the AC layout
 * of ChangedAttributesReport, with V holding the path instead of A.
 */
package jaltalio;

import java.util.LinkedList;
import java.util.List;

public class VariablesReport extends ReportBase {
    /**
     * Node whose variables are reported; it must be non-null, since writeVariables reads its
     * children without a check.
     */
    private ThreeWayTreeNode diffNode;

    public VariablesReport(ComparisonContext context, ThreeWayTreeNode diffNode, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.diffNode = diffNode;
    }

    public void writeVariables(XmlWriter writer) {
        LinkedList variables = new LinkedList();
        // Direct children are collected before extra children, which fixes the order of variables
        // within each group.
        for (Object o : diffNode.getChildren2()) {
            MergeDiffNode node = (MergeDiffNode) o;
            DiffUtils.collectItem(node, variables);
        }

        for (Object o : diffNode.getExtraChildren()) {
            StructuredDiffNode node = (StructuredDiffNode) o;
            DiffUtils.collectChangedItems(node, variables);
        }

        LinkedList addDeleteLeftList = new LinkedList();
        LinkedList addDeleteRightList = new LinkedList();
        LinkedList changedList = new LinkedList();

        for (Object o : variables) {
            MergeDiffNode variable = (MergeDiffNode) o;
            // Unchanged entries are dropped before classification, so they appear in no group.
            if (MergeStatus.UNCHANGED.equals(variable.getMergeStatus()))
                continue;
            // Classification goes by presence: a variable only in the target, or only in ancestor
            // and contributor, goes left; one only in the contributor, or only in target and
            // ancestor, goes right; any other combination, such as all three, goes to changed.
            if (variable.isTargetOnly() || variable.isAncestorAndContributorOnly())
                addDeleteLeftList.add(variable);
            else if (variable.isContributorOnly() || variable.isTargetAndAncestorOnly())
                addDeleteRightList.add(variable);
            else
                changedList.add(variable);
        }

        // All three group elements are written even when their lists are empty.
        writeVariableGroup(writer, "addedDeletedLeftVariables", addDeleteLeftList);
        writeVariableGroup(writer, "addedDeletedRightVariables", addDeleteRightList);
        writeVariableGroup(writer, "changedVariables", changedList);
    }

    /**
     * Writes one group element with a VC entry per variable; each entry uses the same BV, LV and
     * RV rules as ChangedAttributesReport.
     */
    private void writeVariableGroup(XmlWriter writer, String groupName, List variables) {
        writer.openElement(groupName);

        for (Object variable1 : variables) {
            MergeDiffNode variable = (MergeDiffNode) variable1;

            writer.openElement("VC");

            writer.openElement("V");
            writer.writeText(variable.getPath2());
            writer.closeElement();

            // The base value is written only in a three-way comparison that has an ancestor value.
            if (variable.getAncestorAttributeValue() != null && context.getOperationSettings().isThreeWay()) {
                writer.openElement("BV");
                writer.writeValueElement("value", variable.getBaseValue());
                writer.closeElement();
            }
            // LV is written when a target value exists, or when the variable exists only in
            // ancestor and contributor, so the left side's status is still shown.
            if (variable.getTargetAttributeValue() != null
                    || variable.isAncestorAndContributorOnly()) {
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
                    // Without enabled assertions, any other change type is written here as a bare
                    // value with no status.
                    assert ChangeType.UNCHANGED.equals(lc);
                    writer.writeValueElement("value", variable.getTargetValue());
                }
                writer.closeElement();
            }
            // RV mirrors LV on the contributor side, and is also written when the variable exists
            // only in target and ancestor.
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
