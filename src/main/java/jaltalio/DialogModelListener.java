/*
 * Forwards wizard model events to its dialog: a completion change refreshes Finish, a page change
 * shows the new current page given the old one, and a page-set change rebuilds all cards.
 */
package jaltalio;

class DialogModelListener implements WizardModelListener {
   final WizardDialog dialog;

   DialogModelListener(WizardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onCompleteChanged(WizardModel model) {
      this.dialog.updateFinishState();
   }

   @Override
   public void onPageChanged(WizardModel model, WizardPage oldPage) {
      this.dialog.showPage(oldPage);
   }

   @Override
   public void onPagesChanged(WizardModel model) {
      this.dialog.rebuildPages();
   }
}
