/*
 * Handles a click on the editor button by ending the edit and asking the merge window to merge the
 * edited node.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
   final MergeWindow handler;
   final DiffCellEditor editor;

   EditorActionListener(DiffCellEditor editor, MergeWindow mergeHandler) {
      this.editor = editor;
      this.handler = mergeHandler;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      editor.cancelCellEditing();
      MergeNode2 node = (MergeNode2) editor.editingNodeRef.get();
      // Null when the weak reference was cleared; the click then does nothing.
      if (node != null) {
         handler.mergeElement(node);
      }
   }
}
