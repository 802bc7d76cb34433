/*
 * Callbacks a WizardModel fires after its current page, completion flag or page set changes.
 */
package jaltalio;

public interface WizardModelListener {
   void onPageChanged(WizardModel model, WizardPage oldPage);

   void onCompleteChanged(WizardModel model);

   void onPagesChanged(WizardModel model);
}
