/*
 * Swing action that lets the dialog's model cancel, when one is set, and closes the dialog with
 * result 1 in either case.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction2 extends AbstractAction {
   final WizardDialog dialog;

   CancelAction2(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.dialog.model != null) {
         this.dialog.model.cancel();
      }

      this.dialog.closeWithResult(1);
   }
}
