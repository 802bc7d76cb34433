/*
 * Turns a merge node's tree cell into a clickable button that starts merging that node. The button
 * carries the node's diff icon, with its color bar at the east side, and the panel is sized like
 * the renderer's row. A click goes to EditorActionListener, which cancels editing and hands the
 * node to MergeWindow.mergeElement. Moving the mouse off the button cancels editing through
 * EditorMouseAdapter.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.ref.WeakReference;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

public class DiffCellEditor extends AbstractCellEditor implements TreeCellEditor {

   private final JPanel panel = new JPanel(new BorderLayout());
   private final JButton button = new JButton();
   private final JLabel iconLabel = new JLabel(new SpaceIcon(1, 1));
   
   /**
    * Weak, so the editor does not keep a removed node alive; readers must handle get() returning
    * null.
    */
   WeakReference editingNodeRef = new WeakReference(null);
   
   private final DiffCellRenderer2 renderer;

   public DiffCellEditor(MergeWindow mergeHandler, DiffCellRenderer2 renderer) {
      this.renderer = renderer;
      
      panel.setOpaque(true);
      panel.setBackground(Color.WHITE);

      panel.add(button, BorderLayout.CENTER);
      panel.add(iconLabel, BorderLayout.EAST);
      
      panel.setFocusable(false);
      
      button.setFocusable(false);
      button.addMouseListener(new EditorMouseAdapter(this));
      button.addActionListener(new EditorActionListener(this, mergeHandler));
   }
   

   @Override
   public Object getCellEditorValue() {
      return editingNodeRef.get();
   }

   @Override
   public Component getTreeCellEditorComponent(JTree tree, Object value,
         boolean selected, boolean expanded, boolean leaf, int row) {

      MergeNode2 node = (MergeNode2) value;
      editingNodeRef = new WeakReference(node);

      // Assign fixed area icon to button
      button.setIcon(DiffIcons.getNodeIcon(node));
      iconLabel.setIcon(DiffIcons.getColorIcon(node));
      
      // The renderer is called only to get the row height; its component is not shown.
      Component rendererComp = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);

      int visibleWidth = DiffCellRenderer2.getVisibleWidth(tree);
      panel.setPreferredSize(new Dimension(visibleWidth, rendererComp.getPreferredSize().height));
      
      return panel;
   }
   
   
   @Override
   public boolean shouldSelectCell(EventObject anEvent) {
      // Returning false leaves the tree's selection unchanged when a click starts editing.
      return false;
   }


   public static boolean isEditableNode(Object node) {
      if (!(node instanceof MergeNode2)) {
         return false;
      }
      
      MergeNode2 mergeNode = (MergeNode2) node;
      // Only merge nodes passing DiffNodes.isNonExecutedUnpruned qualify; any other object is
      // rejected.
      return DiffNodes.isNonExecutedUnpruned(mergeNode);
   }
}
