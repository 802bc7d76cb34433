/*
 * Writes the configuration part of the report, which has two independent parts, so either, both or
 * neither may appear. In the first, changed nodes under the configuration root are sorted into
 * three lists and written through ChangesReport inside configurationParameters. In the second, a
 * changed model root is written as an activeConfigurationSet element listing its changed
 * attributes. Each part also writes an AuditingReport for its own root.
 */
package jaltalio;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class ConfigurationReport extends ReportBase {
    private static final Logger logger = Logger.getLogger(ConfigurationReport.class);

    public ConfigurationReport(ComparisonContext context, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
    }

    public void writeConfiguration(XmlWriter writer) {
        LinkedList changedNodes = new LinkedList();
        DiffReporter diffReporter = context.getReporter();
        // Either root may be null, which skips its part.
        MergeNode2 root = DiffUtils.findConfigurationRoot(diffReporter);
        MergeNode2 root2 = DiffUtils.findModelRoot(diffReporter);

        if (root != null) {
            // The configuration root is listed ahead of its descendants when it has itself
            // changed.
            if (!MergeStatus.UNCHANGED.equals(root.getElement().getMergeStatus()))
                changedNodes.add(root);
            try {
                // If collection is interrupted, the error is logged and whatever was gathered so
                // far is still written.
                DiffUtils.collectChangedNodes(root, changedNodes, monitor);
            } catch (InterruptedException e) {
                logger.error(e);
            }
        }

        // Nothing is written for configuration parameters when no node changed, which includes the
        // case where root is null.
        if (!changedNodes.isEmpty()) {
            writer.openElement("configurationParameters");
            // root is non-null here, because changedNodes can only be filled inside the root
            // branch above.
            AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(root),
                    model, monitor);
            auditingReport.writeAuditing(writer);
            LinkedList moveApplyList = new LinkedList();
            LinkedList apply1List = new LinkedList();
            LinkedList applyNoneList = new LinkedList();

            for (Object changedNode : changedNodes) {
                MergeNode2 change = (MergeNode2) changedNode;

                ThreeWayTreeNode element = change.getElement();

                // Movable or editable is tested first, so a node that is both editable and
                // removable goes to the first list; a node with none of the four abilities goes to
                // the last list.
                if (DiffUtils.isMovable(element) || DiffUtils.isEditable(element))
                    moveApplyList.add(change);
                else if (DiffUtils.isRenamable(element) || DiffUtils.isRemovable(element))
                    apply1List.add(change);
                else
                    applyNoneList.add(change);
            }

            // The lists land in the positions that ChangesReport writes as added_deleted_left,
            // added_deleted_right and changed.
            ChangesReport changesReport = new ChangesReport(context, moveApplyList, apply1List, applyNoneList, model, monitor);
            changesReport.writeChanges(writer);

            writer.closeElement();
        }
        if (root2 != null) {
            if (!MergeStatus.UNCHANGED.equals(root2.getElement().getMergeStatus())) {
                // The model root's audit record is written before the activeConfigurationSet
                // element, not inside it.
                AuditingReport auditingReport = new AuditingReport(context, AuditStore.getInstance().getAudit(root2),
                        model, monitor);
                auditingReport.writeAuditing(writer);
                writer.openElement("activeConfigurationSet");
                ChangedAttributesReport changedAttributesReport = new ChangedAttributesReport(context, root2.getElement(),
                        model, monitor);
                changedAttributesReport.writeChangedAttributes(writer);
                writer.closeElement();
            }
        }
    }
}
