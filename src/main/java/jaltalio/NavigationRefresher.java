/*
 * Page listener that recomputes the dialog's Back and Next enablement whenever the page's previous
 * or next link changes; content changes need no action here.
 */
package jaltalio;

class NavigationRefresher implements PageListener {
   final WizardDialog dialog;

   NavigationRefresher(WizardDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onNextChanged(WizardPage page) {
      this.dialog.updateNavState();
   }

   @Override
   public void onPreviousChanged(WizardPage page) {
      this.dialog.updateNavState();
   }

   @Override
   public void onContentChanged(WizardPage page) {
   }
}
