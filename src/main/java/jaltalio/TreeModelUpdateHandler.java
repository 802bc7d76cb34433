package jaltalio;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Repaints the whole difference view when its model changes, so the icon and status columns show
 * the new state along with the content trees.
 */
class TreeModelUpdateHandler implements TreeModelListener {

  final ModelViewPanel owner;

  TreeModelUpdateHandler(ModelViewPanel owner) {
    this.owner = owner;
  }

  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    owner.getTreeView().repaint();
  }

  @Override
  public void treeNodesInserted(TreeModelEvent e) {
    owner.getTreeView().repaint();
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    owner.getTreeView().repaint();
  }

  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    owner.getTreeView().revalidate();
    owner.getTreeView().repaint();
  }
}
