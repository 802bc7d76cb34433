/*
 * Routes all three DocumentListener callbacks, for inserts, removals and attribute changes, into
 * one abstract documentChanged, so a subclass handles any edit by overriding just that method.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DocumentAdapter implements DocumentListener {
   @Override
   public void insertUpdate(DocumentEvent event) {
      this.documentChanged(event);
   }

   @Override
   public void removeUpdate(DocumentEvent event) {
      this.documentChanged(event);
   }

   @Override
   public void changedUpdate(DocumentEvent event) {
      this.documentChanged(event);
   }

   public abstract void documentChanged(DocumentEvent event);
}
