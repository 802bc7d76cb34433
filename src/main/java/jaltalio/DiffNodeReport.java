/*
 * Writes the variable changes of one workspace type into a struct. It finds the matching subtree
 * and stops if that subtree shows no change; otherwise it writes the subtree's Diffnum followed by
 * its variables through VariablesWriter.
 */
package jaltalio;

import java.util.LinkedList;

public class DiffNodeReport extends ReportSection2 {
    private final WorkspaceType diffNode;

    public DiffNodeReport(ComparisonContext context, WorkspaceType diffnum, ReportOptions model, ProgressMonitor2 options) {
        super(context, model, options);
        this.diffNode = diffnum;
    }

    public void writeDiffNode(MatlabStructWriter writer) {
        LinkedList changedNodes = new LinkedList();
        // A null subtree writes nothing.
        MergeNode2 node = context.getReporter().findSubtreeOf(diffNode);
        if (node != null) {
            ThreeWayTreeNode element = node.getElement();
            // An unchanged display state returns before Diffnum is written, so no partial entry
            // appears.
            if (ChangeType.UNCHANGED == element.getFinalDisplayChange())
                return;

            /* Write index to the changed element within the diff tree. */
            writer.writeStringField("Diffnum", element.getIndex().toString());

            /* Write changed variables */
            VariablesWriter variablesWriter = new VariablesWriter(context, node.getElement(), model, monitor);
            variablesWriter.writeVariables(writer);
        }
    }
}
