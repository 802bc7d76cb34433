/*
 * Handles page changes in the import wizard. Moving from the file page to the attributes page
 * rebuilds the attribute tree, entering the review page suggests a name, and every change
 * recomputes whether Finish is allowed.
 */
package jaltalio;

class WizardStepListener implements WizardModelListener {
	final ImportWizardPanel owner;

	WizardStepListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void onPageChanged(WizardModel wizard, WizardPage previousStep) {
		WizardPage currentStep = wizard.getCurrentPage();
		// Only the forward move from the file page reloads the tree, so going back from review to
		// attributes keeps the current selection.
		if (owner.attributesStep.cardName
				.equals(currentStep.cardName)
				&& owner.fileStep.cardName
						.equals(previousStep.cardName)) {
			owner.loadAttributeTree();
		} else if (owner.reviewStep.cardName
				.equals(currentStep.cardName)) {
			owner.suggestName();
		}
		owner.updateFinishState();
	}

	@Override
	public void onCompleteChanged(WizardModel wizard) {
	}

	@Override
	public void onPagesChanged(WizardModel wizard) {
	}

}
