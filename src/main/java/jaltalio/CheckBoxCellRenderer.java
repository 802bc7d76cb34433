/*
 * Renders Boolean cells by reusing one caller-supplied button, setting its selected flag and
 * colours for each cell before returning it to the table to paint.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the tri-state component in a table.
 */
public class CheckBoxCellRenderer implements TableCellRenderer {
   
   /**
    * Shared by every cell this renderer paints, so its state is reset on each call rather than
    * kept per row.
    */
   protected final AbstractButton button;
   
   
   public CheckBoxCellRenderer( AbstractButton button )
   {
      this.button = button;
   }
   
   
   public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean isFocused, int row, int col )
   {
      button.setSelected( toBoolean( value ) );
      if ( isSelected )
      {
         button.setForeground( table.getSelectionForeground() );
         button.setBackground( table.getSelectionBackground() );
      }
      else
      {
         button.setForeground( null );
         button.setBackground( null );
      }
      
      return button;
   }
   
   
   protected boolean toBoolean( Object value )
   {
      // Same cast as the editor: null or non-Boolean cell values throw.
      return ( (Boolean)value ).booleanValue();
   }

}
