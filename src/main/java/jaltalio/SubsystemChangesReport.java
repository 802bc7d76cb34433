/*
 * Writes the subsystemChanges struct for a list of change groups, each group being a list whose
 * first element is a header node followed by its changed nodes. For each group with at least one
 * change, it writes the header's left and right paths. It then sorts the remaining nodes into
 * three lists by permitted merge actions and passes them to ChangesWriter. Groups are modified in
 * place, because the header is removed from each group that is written.
 */
package jaltalio;

import java.util.LinkedList;
import java.util.List;

public class SubsystemChangesReport extends ReportSection2 {
    private final LinkedList changeGroups;

    public SubsystemChangesReport(ComparisonContext context, LinkedList changeGroups, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.changeGroups = changeGroups;
    }

    public void writeChanges(MatlabStructWriter writer) {
        writer.openStruct("subsystemChanges");
        // startIndex2, increment and endIndex2 bracket the per-group entries, and increment is
        // called only for groups that are actually written.
        writer.startIndex2();

        for (Object o : changeGroups) {
            List group = (List) o;
            // A group of size 0 or 1 has no changes beyond the header, so it is skipped and left
            // unmodified.
            if (group.size() > 1) {
                MergeNode2 header = (MergeNode2) group.remove(0);

                /* Write source and destination model paths associated with the node */

                writer.openStruct("leftPath");
                // The path struct is opened even when the path is null, which gives an empty
                // leftPath; rightPath behaves the same way.
                if (DiffUtils.targetPath(header) != null)
                    writer.writeValue(DiffUtils.targetPath(header));
                writer.closeStruct();

                writer.openStruct("rightPath");
                if (DiffUtils.contributorPath(header) != null)
                    writer.writeValue(DiffUtils.contributorPath(header));
                writer.closeStruct();

                /* Categorise changes by their permissible MergeActions. */

                LinkedList moveApplyList = new LinkedList();
                LinkedList apply1List = new LinkedList();
                LinkedList applyNoneList = new LinkedList();

                for (Object change1 : group) {
                    MergeNode2 change = (MergeNode2) change1;

                    ThreeWayTreeNode element = change.getElement();

                    // Same rule as the other reports: movable or editable goes first, then
                    // renamable or removable, and everything else goes to the last list.
                    if (DiffUtils.isMovable(element) || DiffUtils.isEditable(element))
                        moveApplyList.add(change);
                    else if (DiffUtils.isRenamable(element) || DiffUtils.isRemovable(element))
                        apply1List.add(change);
                    else
                        applyNoneList.add(change);
                }

                ChangesWriter changesWriter = new ChangesWriter(context, moveApplyList, apply1List, applyNoneList, model, monitor);
                changesWriter.writeChanges(writer);
                writer.increment();
            }
        }

        writer.endIndex2();
        writer.closeStruct();
    }
}
