/*
 * Swing action that asks the dialog's wizard model to advance one page; while the dialog has no
 * model, it does nothing.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextAction extends AbstractAction {
   final WizardDialog dialog;

   NextAction(WizardDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.dialog.model != null) {
         this.dialog.model.goNext();
      }

   }
}
