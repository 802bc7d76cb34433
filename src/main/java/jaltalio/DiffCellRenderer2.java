/*
 * Draws a merge node's row as a panel with its status icon in the center and a narrow color bar at
 * the east edge, stretched to the tree's visible width. The status icon gets a localized tooltip
 * for the three executed statuses. When hideStatus is false, a node with a merge action, an
 * unchanged source and no execution yet is drawn without its status icon. Values that are not
 * merge nodes get an empty placeholder label sized to the icon area. The panel and labels are
 * shared by all rows, so each is reset on every call.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class DiffCellRenderer2 implements TreeCellRenderer {

   private final JPanel panel = new JPanel(new BorderLayout());
   private final JLabel iconLabel = new JLabel(new SpaceIcon(1, 1));
   private final JLabel placeholderLabel = new JLabel(new SpaceIcon(DiffIcons.getIconAreaSize()));
   private final JLabel colorLabel = new JLabel(new SpaceIcon(1, 1));

   private final boolean hideStatus;
   
   
   public DiffCellRenderer2(boolean hideStatus) {
      this.hideStatus = hideStatus;
      
      panel.setOpaque(true);
      panel.setBackground(Color.WHITE);

      panel.add(iconLabel, BorderLayout.CENTER);
      panel.add(colorLabel, BorderLayout.EAST);
   }


   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value,
         boolean selected, boolean expanded, boolean leaf, int row,
         boolean hasFocus) {
      
      if (value instanceof MergeNode2) {
         MergeNode2 node = (MergeNode2) value;
         
         String toolTipText = null;

         MergeAction2 ma = node.getResult();
         // Tooltips appear only for an enabled action with an execution result; other statuses
         // leave the tooltip null.
         if (ma != null && ma.isEnabled()) {
            ExecutionResult er = ma.getMergeNode();

            if (er != null) {
               switch (er.getStatus()) {
                  case EXECUTED_OK: {
                     toolTipText = LocalizedMessages.getMessage(MessageKey.sbstree_ma_tooltip_ok);
                     break;
                  }
                  case EXECUTED_WITH_WARN: {
                     toolTipText = LocalizedMessages.getMessage(MessageKey.sbstree_ma_tooltip_warn);
                     break;
                  }
                  case EXECUTED_WITH_ERROR: {
                     toolTipText = LocalizedMessages.getMessage(MessageKey.sbstree_ma_tooltip_error);
                     break;
                  }
               }
            }
         }

         // Set even when null, which clears the tooltip left by the previous row on the shared
         // label.
         iconLabel.setToolTipText(toolTipText);
         
         // check for shadowing status flag:
         // -> enable shadowing if set:
         boolean shadowed = !hideStatus && ma != null && MergeUtils.hasUnchangedSource(node) &&
               !node.hasExecuted();
         
         iconLabel.setIcon(shadowed ? null : DiffIcons.getNodeIcon(node));
         colorLabel.setIcon(DiffIcons.getColorIcon(node));
         
         int visibleWidth = getVisibleWidth(tree);
         // Width follows the viewport, while the height keeps the panel's current preferred
         // height.
         panel.setPreferredSize(new Dimension(visibleWidth, panel.getPreferredSize().height));
         
         return panel;
      }
      
      return placeholderLabel;
   }


   public static int getVisibleWidth(JTree tree) {
      int visibleWidth = tree.getVisibleRect().width;
      
      // adjust width for the GTK look and feel
      if ("GTK".equals(UIManager.getLookAndFeel().getID())) {
         // Example: a 300 px visible area gives 296 px under GTK, and 300 px under any other look
         // and feel.
         visibleWidth -= 4;
      }
      
      return visibleWidth;
   }
}
