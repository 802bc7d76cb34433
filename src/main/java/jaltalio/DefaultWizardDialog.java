package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * A dialog holding one panel, with the two buttons of a ButtonDialog: the first closes it with
 * result 0 (OK), the second with 1.
 */
@SuppressWarnings("serial")
public class DefaultWizardDialog extends ButtonDialog {

	public DefaultWizardDialog(Window owner, Dialog.ModalityType modality) {
		super(owner, modality);
	}

	/**
	 * Sets a new BorderLayout on the center panel on each call. BorderLayout lays out only the
	 * last component added at CENTER, so a second call hides the first panel.
	 */
	public void addPanel(JComponent panel) {
		getCenterPanel().setLayout(new BorderLayout());
		getCenterPanel().add(panel, BorderLayout.CENTER);
	}
}
