/*
 * Row header renderer for a truth table that numbers rows from 1; when the swap map pairs a row's
 * model index with another row it adds the swap icon and that row's number in parentheses, and
 * otherwise a SpaceIcon of the same size.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.TruthTableModel;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SwapRowRenderer extends DefaultTableCellRenderer {
   private final HashMap swapMap;
   private static final Icon swapIcon = IconLoader.loadIcon("tt_row_swap.png");
   private static final Icon blankIcon = new SpaceIcon(swapIcon.getIconWidth(), swapIcon.getIconHeight());

   public SwapRowRenderer(HashMap swapMap) {
      this.swapMap = swapMap;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      this.renderRow(table, row, this.swapMap);
      return this;
   }

   public void renderRow(JTable table, int row, HashMap swapMap) {
      TruthTableModel model = (TruthTableModel)table.getModel();
      TruthTable ttable = model.getTruthTable();
      // the empty last row of this kind of table gets no row header
      if (ttable.getType().equals(TruthTableArrayKind.CONDITION) && row == ttable.getRowCount() - 1) {
         this.setText("");
         this.setIcon((Icon)null);
      } else {
         String text = Integer.toString(row + 1);
         Icon icon = null;
         // The shown number uses the view row but the swap lookup uses the model row, so with
         // sorting the mark stays with its model row.
         int modelRow = table.convertRowIndexToModel(row);
         Integer otherId = (Integer)swapMap.get(modelRow);
         // A row mapped to itself counts as unswapped; unsorted, with 2 mapped to 5, row 2 reads 3
         // (6).
         if (otherId != null && modelRow != otherId) {
            icon = swapIcon;
            text = text + " (" + (otherId + 1) + ")";
         } else {
            icon = blankIcon;
         }

         this.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
         this.setIcon(icon);
         this.setText(text);
         this.setBackground(SystemColor.control);
      }
   }
}
