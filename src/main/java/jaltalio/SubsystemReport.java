/*
 * Writes a subsystemChanges element for one list whose first element is the header node and whose
 * remaining elements are changed nodes. It writes the header's audit record and its left and right
 * paths. It then sorts the changes into three lists by permitted merge actions and writes them
 * through ChangesReport. The header is removed from the caller's list, so a second call to
 * writeSubsystem would treat the first change as the header.
 */
package jaltalio;

import java.util.LinkedList;

public class SubsystemReport extends ReportBase {
    private final LinkedList subsystemChanges;

    public SubsystemReport(ComparisonContext context, LinkedList subsystemChanges, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.subsystemChanges = subsystemChanges;
    }

    public void writeSubsystem(XmlWriter writer) {
        // A list that holds only the header, or nothing, writes no element.
        if (subsystemChanges.size() > 1) {
            writer.openElement("subsystemChanges");

            // The header is read and then removed, so the loop below sees only the changes.
            MergeNode2 header = (MergeNode2) subsystemChanges.get(0);
            subsystemChanges.remove(0);

            AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(header), model, monitor);
            auditingReport.writeAuditing(writer);

            /* Write source and destination model paths associated with the node */

            writer.openElement("leftPath");
            // A null path leaves an empty leftPath element, and the same holds for rightPath.
            if (DiffUtils.targetPath(header) != null)
                writer.writeText(DiffUtils.targetPath(header));
            writer.closeElement();

            writer.openElement("rightPath");
            if (DiffUtils.contributorPath(header) != null)
                writer.writeText(DiffUtils.contributorPath(header));

            writer.closeElement();

            /* Categorise changes by their permissible MergeActions. */

            LinkedList moveApplyList = new LinkedList();
            LinkedList apply1List = new LinkedList();
            LinkedList applyNoneList = new LinkedList();

            for (Object subsystemChange1 : subsystemChanges) {
                MergeNode2 change = (MergeNode2) subsystemChange1;

                ThreeWayTreeNode element = change.getElement();

                // Movable or editable takes priority; for example, a node that is both removable
                // and editable lands in the first list.
                if (DiffUtils.isMovable(element) || DiffUtils.isEditable(element))
                    moveApplyList.add(change);
                else if (DiffUtils.isRenamable(element) || DiffUtils.isRemovable(element))
                    apply1List.add(change);
                else
                    applyNoneList.add(change);
            }

            // The list positions map to added_deleted_left, added_deleted_right and changed in
            // ChangesReport's output.
            ChangesReport changesReport = new ChangesReport(context, moveApplyList, apply1List, applyNoneList, model, monitor);
            changesReport.writeChanges(writer);

            writer.closeElement();
        }
    }

}
