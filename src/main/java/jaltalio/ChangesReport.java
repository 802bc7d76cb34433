/*
 * Writes a changes element with up to three groups of nodes from the lists supplied by the caller;
 * each node carries its audit record, diff index, status, type and name. The groups differ in how
 * status and name are chosen: the left group reads the merged change, the right group reads the
 * final change, and the changed group reads the merge status and also nests the node's changed
 * attributes. An empty list produces no group element, but the outer changes element is always
 * written. In this code, callers fill the three lists by sorting nodes on their permitted merge
 * actions.
 */
package jaltalio;

import java.util.LinkedList;

/**
 * Writes the &lt;changes&gt; entries for nodes grouped into added/deleted on the left,
 * added/deleted on the right, and changed.
 */
public class ChangesReport extends ReportBase {
    /**
     * All three lists hold MergeNode2 objects; the loops cast every element, so any other type
     * throws ClassCastException.
     */
    private LinkedList addedDeletedLeft;
    private LinkedList addedDeletedRight;
    private LinkedList changed;

    public ChangesReport(ComparisonContext context, LinkedList addedDeletedLeft, LinkedList addedDeletedRight, LinkedList changed, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.addedDeletedLeft = addedDeletedLeft;
        this.addedDeletedRight = addedDeletedRight;
        this.changed = changed;
    }


    public void writeChanges(XmlWriter writer) {
        writer.openElement("changes");
        if (!addedDeletedLeft.isEmpty()) {
            writer.openElement("added_deleted_left");
            for (Object o : addedDeletedLeft) {
                MergeNode2 mNode = (MergeNode2) o;
                ThreeWayTreeNode change = mNode.getElement();
                writer.openElement("node");
                // Each node gets its own AuditingReport, written first inside the node element; if
                // the store returns null, no Auditing child is written.
                AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(mNode),
                        model, monitor);
                auditingReport.writeAuditing(writer);


                writer.openElement("Diffnum");
                // Diffnum is the element's index in the diff tree, converted with toString, so a
                // null index throws NullPointerException here.
                writer.writeText(change.getIndex().toString());
                writer.closeElement();

                writer.openElement("Status");
                // name stays empty when the merged change is neither ADDED nor DELETED, which
                // leaves both Status and Name empty.
                String name = "";
                if (ChangeType.ADDED.equals(change.getMergedChange())) {
                    // An addition takes its name from the base side, and a deletion takes it from
                    // the left side.
                    name = change.getBase().getName();
                    writer.writeText("added");
                } else if (ChangeType.DELETED.equals(change.getMergedChange())) {
                    name = change.getLeft().getName();
                    writer.writeText("deleted");
                }
                writer.closeElement();

                writer.openElement("Type");
                writer.writeText(DiffUtils.displayNameOf(change.getAny()));
                writer.closeElement();

                writer.openElement("Name");
                writer.writeText(name);
                writer.closeElement();

                writer.closeElement();
            }
            writer.closeElement();
        }

        if (!addedDeletedRight.isEmpty()) {
            writer.openElement("added_deleted_right");
            for (Object o : addedDeletedRight) {
                MergeNode2 mNode = (MergeNode2) o;
                ThreeWayTreeNode change = mNode.getElement();
                writer.openElement("node");
                AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(mNode),
                        model, monitor);
                auditingReport.writeAuditing(writer);


                writer.openElement("Diffnum");
                writer.writeText(change.getIndex().toString());
                writer.closeElement();

                writer.openElement("Status");
                String name = "";
                // The right group uses the final change: an addition is named from the right side,
                // and a deletion from the left side.
                if (ChangeType.ADDED.equals(change.getFinalChange())) {
                    name = change.getRight().getName();
                    writer.writeText("added");
                } else if (ChangeType.DELETED.equals(change.getFinalChange())) {
                    name = change.getLeft().getName();
                    writer.writeText("deleted");
                }
                writer.closeElement();

                writer.openElement("Type");
                writer.writeText(DiffUtils.displayNameOf(change.getAny()));
                writer.closeElement();

                writer.openElement("Name");
                writer.writeText(name);
                writer.closeElement();

                writer.closeElement();
            }
            writer.closeElement();
        }
        if (!changed.isEmpty()) {
            writer.openElement("changed");
            for (Object o : changed) {
                MergeNode2 mNode = (MergeNode2) o;
                ThreeWayTreeNode change = mNode.getElement();
                writer.openElement("node");

                AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(mNode),
                        model, monitor);
                auditingReport.writeAuditing(writer);

                writer.openElement("Diffnum");
                writer.writeText(change.getIndex().toString());
                writer.closeElement();

                writer.openElement("Status");
                // Status is changed or conflict; any other merge status writes an empty Status
                // element.
                if (MergeStatus.CHANGED.equals(change.getMergeStatus()))
                    writer.writeText("changed");
                if (MergeStatus.CONFLICT.equals(change.getMergeStatus()))
                    writer.writeText("conflict");
                writer.closeElement();

                writer.openElement("Type");
                writer.writeText(DiffUtils.displayNameOf(change.getAny()));
                writer.closeElement();

                writer.openElement("Name");

                // Name falls back to the right side only when the left element is absent; if both
                // are null, this throws NullPointerException.
                if (change.getLeft() == null)
                    writer.writeText(change.getRight().getName());
                else
                    writer.writeText(change.getLeft().getName());

                writer.closeElement();


                // Only the changed group nests a changedAttributes element, written after Name and
                // inside the node.
                ChangedAttributesReport changedAttributesReport = new ChangedAttributesReport(context, change, model, monitor);
                changedAttributesReport.writeChangedAttributes(writer);

                writer.closeElement();
            }
            writer.closeElement();
        }
        writer.closeElement();
    }
}
