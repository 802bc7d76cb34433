/*
 * Cancels editing as soon as the mouse leaves the editor button, so the row falls back to the
 * renderer.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseAdapter extends MouseAdapter {
   final DiffCellEditor editor;
   
   EditorMouseAdapter(DiffCellEditor editor) {
      this.editor = editor;
   }
   
   @Override
   public void mouseExited(MouseEvent e) {
      editor.cancelCellEditing();
   }

}
