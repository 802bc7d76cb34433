/*
 * Callbacks a WizardPage fires after its next link, previous link or content changes.
 */
package jaltalio;

public interface PageListener {
   void onNextChanged(WizardPage page);

   void onPreviousChanged(WizardPage page);

   void onContentChanged(WizardPage page);
}
