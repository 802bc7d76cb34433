/*
 * Renders a tree row as a single right-aligned label showing a merge node's getFccId value, or a
 * blank when the node or value is missing. The label is reused for every row, so its text and
 * colors are reset on each call. Its width is fixed once at construction to fit six copies of the
 * widest digit glyph.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellRenderer;

public class CountCellRenderer implements TreeCellRenderer {
   private static final Icon spacerIcon = new SpaceIcon(0, 16);

   private final JLabel label = new JLabel();

   
   public CountCellRenderer() {
      label.setOpaque(true);
      label.setBorder(new EmptyBorder(0, 2, 0, 2));
      label.setHorizontalAlignment(JLabel.RIGHT);

      // 123456 only supplies the digit count, six.
      updateWidthForDigits(123456);
   }
   
   
   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                 boolean sel, boolean expanded, boolean leaf, int row,
                                                 boolean hasFocus) {
      
      MergeNode2 id = null;
      String text = " ";
      
      if (value instanceof MergeNode2) {
         id = (MergeNode2) value;

         Integer fccId = id.getFccId();
         
         text = (fccId != null) ? fccId.toString() : " ";
      }
      
      label.setText(text);
      
      // Selection is shown as white on black, not with the look-and-feel's selection colors.
      if (sel) {
         label.setBackground(Color.BLACK);
         label.setForeground(Color.WHITE);
      } else {
         label.setBackground(Color.WHITE);
         label.setForeground(Color.BLACK);
      }

      return label;
   }
   
   
   public void setColumnWidth(int columnWidth) {
      // Height comes from the spacer icon, so only the width varies.
      label.setMinimumSize(new Dimension(columnWidth, spacerIcon.getIconHeight()));
      label.setPreferredSize(new Dimension(columnWidth, spacerIcon.getIconHeight()));
   }


   public void updateWidthForDigits(int n) {
      FontMetrics fm = label.getFontMetrics(label.getFont());
      int w;
      int wMax = 0;
      int digitWithMaxWidth = 0;
      // The strict comparison keeps the lowest digit among equally wide ones.
      for (int i = 0; i <= 9; ++i) {
          w = fm.stringWidth(Integer.toString(i));
          if (w > wMax) {
              digitWithMaxWidth = i;
              wMax = w;
          }
      }
      int digitCount = Integer.toString(n).length();
      StringBuilder sb = new StringBuilder(digitCount);
      for (int i = 0; i < digitCount; ++i)
          sb.append(digitWithMaxWidth);
      Insets ins = label.getInsets();
      // Example: if the widest digit is 7 px, six digits give 42 px, plus the 2 px left and right
      // border insets, 46 px.
      setColumnWidth(fm.stringWidth(sb.toString()) + ins.left + ins.right);
  }
}
