/*
 * Scrolls the panel's tree so that a given path is visible. ModelViewPanel queues this task with
 * EventQueue.invokeLater, so it runs after the selection change.
 */
package jaltalio;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ScrollToPathTask implements Runnable {

  final TreePath path;
  final ModelViewPanel owner;

  ScrollToPathTask(ModelViewPanel owner, TreePath path) {
    this.owner = owner;
    this.path = path;
  }

  @Override
  public void run() {
    final JTree selector = owner.treeView.getSelectionHandler().getTree();
    selector.scrollPathToVisible(path);
  }

}
