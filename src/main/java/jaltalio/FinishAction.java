/*
 * Swing action that lets the dialog's model finish, when one is set, and closes the dialog with
 * result 0 in either case.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FinishAction extends AbstractAction {
   final WizardDialog dialog;

   FinishAction(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.dialog.model != null) {
         this.dialog.model.finish();
      }

      this.dialog.closeWithResult(0);
   }
}
