package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Synchronizes selections between the log table view
 * and tree view.
 * <p>
 * The busy flag keeps one change from triggering
 * the other listener again.
 */
final class SelectionSync 
    implements ListSelectionListener, TreeSelectionListener {
  final EventLogPanel owner;
  boolean busy;
  
  SelectionSync(EventLogPanel owner) {
    this.owner = owner;
    this.busy = false;
  }
  
  /**
   * Called when selection in log changes
   */
  public void valueChanged(ListSelectionEvent e) {
    // Skips events caused by our own selection changes so the two views don't feed back into each
    // other.
    if (busy) return;
    busy = true;
    // Intermediate drag events are ignored; only the final selection is handled.
    if (!e.getValueIsAdjusting()) {
      /* Selection has changed; handle this event */
      List affected = Arrays.asList(owner.getSelectedEvents());
      owner.handleEvents(affected);
    }
    // Not reset in a finally block, so an exception leaves busy set and blocks both listeners.
    busy = false;
  }
  
  /**
   * Called when selection in tree changes
   */
  public void valueChanged(TreeSelectionEvent e) {  
    if (busy) return;
    busy = true;
    JTree tree = (JTree)e.getSource();
    TreePath[] selPaths = tree.getSelectionPaths();
    List selection = new ArrayList();
    if (selPaths != null) {
      for (TreePath path : selPaths) {
        Object sel = path.getLastPathComponent();
        // Only MergeNode2 nodes map to log events; other path ends are skipped.
        if (sel == null || !(sel instanceof MergeNode2)) continue;
        MergeNode2 node = (MergeNode2)sel;
        /* Collect the log events belonging to the node */
        Set leset = owner.getEntries(node);
        if (leset != null) {
          selection.addAll(leset);
        }
      }
    }
    // Called even when nothing is selected, which clears the log selection.
    owner.selectEvents(selection);
    busy = false;
  }
}
