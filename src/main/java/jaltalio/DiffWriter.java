/*
 * Writes the XML diff section for the merge subtree found under one workspace key. The reporter in
 * the shared comparison context locates the subtree, and an absent or unchanged subtree produces
 * no output. Otherwise the output is a Diffnum element holding the node's index, then the
 * variables section, then an auditing section when the node carries audit state.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

public class DiffWriter extends ReportBase {

    /**
     * Workspace key passed to findSubtreeOf on every writeTo call.
     */
    private final WorkspaceType key;

    public DiffWriter( ComparisonContext cc, WorkspaceType key, ReportOptions options, ProgressMonitor2 progressMonitor) {
        super(cc,options, progressMonitor);
        this.key = key;
    }

    public void writeTo(XmlWriter writer) {
        
        LinkedList nodes = new LinkedList();
        MergeNode2 node = context.getReporter().findSubtreeOf( key );
        if ( node != null ) {
            ThreeWayTreeNode twtn = node.getElement();
            // Checked before anything is written, so an unchanged subtree leaves the writer
            // untouched rather than emitting an empty Diffnum.
            if ( twtn.getFinalDisplayChange() == ChangeType.UNCHANGED )
                return;

            writer.openElement("Diffnum");
            writer.writeText(twtn.getIndex().toString());
            writer.closeElement();

            if ( ! DiffState.UNCHANGED.equals(node.getElement().getMergeStatus()) )
                nodes.add(node);

            // Variables follow Diffnum and precede auditing; both reports share the context, model
            // and monitor held by ReportBase.
            VariablesReport vr = new VariablesReport(context, node.getElement(),model,monitor);
            vr.writeVariables(writer);

            if ( TagUtil.hasAuditStateNode(node) ) {
                // The audit for this merge node comes from the AuditStore singleton.
                AuditingReport ar = new AuditingReport(context, AuditStore.getInstance().getAudit(node),model,monitor);
                ar.writeAuditing(writer);
            }

            
            if ( nodes.size() > 1 ) {
                
                LinkedList moves = new LinkedList();
                LinkedList renamechanges = new LinkedList();
                LinkedList changes = new LinkedList();

                for ( Iterator i=nodes.iterator(); i.hasNext(); )  {
                    node = (MergeNode2)i.next();
                    twtn = node.getElement();
                    if ( DiffUtils.isMovable(twtn) || DiffUtils.isEditable(twtn) )
                        moves.add(node);
                    else if ( DiffUtils.isRenamable(twtn) || DiffUtils.isRemovable(twtn) ) 
                        renamechanges.add(node);
                    else
                        changes.add(node);    
                }
                
                ChangesReport cr = new ChangesReport(context, moves, renamechanges, changes,model,monitor);
                cr.writeChanges(writer);
            }

        }
        
    }

}
