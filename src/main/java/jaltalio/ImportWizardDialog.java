package jaltalio;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * The dialog of the preferences import that is offered after the start.
 */
@SuppressWarnings("serial")
public class ImportWizardDialog extends DefaultWizardDialog {

	public ImportWizardDialog(Window owner, Dialog.ModalityType modality) {
		super(owner, modality);
	}

	/**
	 * Forwards to addPanel and adds no layout logic of its own.
	 */
	public void setContentPanel(JComponent panel) {
		addPanel(panel);
	}
}
