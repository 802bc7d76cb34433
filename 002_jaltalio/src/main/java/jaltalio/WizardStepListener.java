package jaltalio;

class WizardStepListener implements WizardListener {
	final ImportWizardPanel owner;

	WizardStepListener(ImportWizardPanel doc) {
		owner = doc;
	}

	@Override
	public void stepChanged(Wizard wizard, WizardStep previousStep) {
		WizardStep currentStep = wizard.getCurrentStep();
		if (owner.attributesStep.id
				.equals(currentStep.id)
				&& owner.fileStep.id
						.equals(previousStep.id)) {
			owner.loadAttributeTree();
		} else if (owner.reviewStep.id
				.equals(currentStep.id)) {
			owner.suggestName();
		}
		owner.updateFinishState();
	}

	@Override
	public void wizardStarted(Wizard wizard) {
	}

	@Override
	public void wizardClosed(Wizard wizard) {
	}

}
