/*
 * Writes the system struct: it collects node paths under the root system and, if any are found,
 * wraps them in a system struct written by SubsystemChangesReport. A missing root system, or one
 * whose status is UNCHANGED, writes nothing.
 */
package jaltalio;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SystemReport extends ReportSection2 {
    private static final Logger logger = Logger.getLogger(SystemReport.class);

    public SystemReport(ComparisonContext context, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
    }

    public void writeSystem(MatlabStructWriter writer) {
        LinkedList changedNodes = new LinkedList();

        MergeNode2 root = context.getReporter().findRootSystem();
        // The empty branch skips collection for a null or unchanged root, which leaves
        // changedNodes empty.
        if (root == null || DiffState.UNCHANGED.equals(root.getStatus())) {
            // Nothing to do in these cases.
        } else
            try {
                // If collection is interrupted, the error is logged and whatever was collected is
                // still written.
                DiffUtils.collectNodePaths(root, changedNodes, monitor);
            } catch (InterruptedException e) {
                logger.error(e);
            }
        if (!changedNodes.isEmpty()) {
            writer.openStruct("system");
            // Each collected entry must be a List, because SubsystemChangesReport casts every
            // element to List.
            SubsystemChangesReport subsystemChangesReport = new SubsystemChangesReport(context, changedNodes, model, monitor);
            subsystemChangesReport.writeChanges(writer);
            writer.closeStruct();
        }
    }
}
