/*
 * Supplies a table cell editor whose component is a new button from the subclass's createButton,
 * set from the cell's Boolean value and coloured to match the table's selection. When editing
 * stops, the edited value is read back from that button's selected flag.
 */
package jaltalio;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Provides a table cell editor to allow a button component to edit its
 * value in place.
 */
public abstract class CheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {

   /**
    * Replaced on every getTableCellEditorComponent call; it stays null before the first call or
    * when createButton returns null.
    */
   protected AbstractButton editorComponent = null;
   
   
   public Object getCellEditorValue()
   {
      // Null before any edit has started or when createButton gave null; otherwise Boolean.TRUE or
      // Boolean.FALSE taken from the button.
      return editorComponent == null ? null : Boolean.valueOf( editorComponent.isSelected() );
   }

   
   public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
   {
      editorComponent = createButton();
      if ( editorComponent != null )
      {
         editorComponent.setSelected( toBoolean( value ) );
         if ( isSelected )
         {
            editorComponent.setForeground( table.getSelectionForeground() );
            editorComponent.setBackground( table.getSelectionBackground() );
         }
         else
         {
            // Null colours make the button take its parent's colours instead of keeping those set
            // for an earlier selected row.
            editorComponent.setForeground( null );
            editorComponent.setBackground( null );
         }
         
      }
      
      return editorComponent;
   }
   
   
   protected boolean toBoolean( Object value )
   {
      // Expects a Boolean: a null value throws NullPointerException and any other type throws
      // ClassCastException.
      return ( (Boolean)value ).booleanValue();
   }
   
   
   /**
    * Called at the start of each edit, so it may return a new button each time; returning null
    * hands the table a null component.
    */
   protected abstract AbstractButton createButton();

}
