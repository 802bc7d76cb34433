/*
 * Writes the system element of a diff report, with one SubsystemReport per node path collected
 * under the reporter's root. A missing or UNCHANGED root collects no paths, and with no paths
 * nothing is written.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class SystemDiffWriter extends ReportBase {

    private static final Logger LOG = Logger.getLogger(SystemDiffWriter.class);

    public SystemDiffWriter(ComparisonContext cc, ReportOptions options, ProgressMonitor2 progressMonitor) {
         super (cc, options, progressMonitor);
    }

    public void writeTo(XmlWriter writer) { 
        LinkedList paths = new LinkedList();
        MergeNode2 rootNode = context.getReporter().getRoot();
        if ( rootNode != null && ( ! DiffState.UNCHANGED.equals( rootNode.getStatus() ) ) )
            try {
                DiffUtils.collectNodePaths(rootNode, paths, monitor);
            }
            catch (InterruptedException ie) {
                // On interruption the error is logged and writing goes on with the paths collected
                // so far, possibly none.
                LOG.error(ie);
            }

        if ( paths.isEmpty() ) return;
            
        // Each subsystem report writes inside this element, which closes after the loop.
        writer.openElement("system"); // root
        
        for ( Iterator i=paths.iterator(); i.hasNext(); ) {
            LinkedList path = (LinkedList)i.next();
            SubsystemReport sr = new SubsystemReport(context, path,model,monitor);
            sr.writeSubsystem(writer);
        }
        
        writer.closeElement(); // root
        
    }

}
