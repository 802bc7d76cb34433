/*
 * Builds the modal dialog where a license key is entered, with the key panel in the centre, OK and
 * cancel below it, and a message line at the bottom. The key panel reports status to a listener
 * that shows the message and enables OK only when resuming is allowed. Once the dialog is hidden,
 * callers read getResult and then getLicense.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class EnterLicenseKeyDialog
{

	/**
	 * Package-visible because the button listeners hide it directly.
	 */
	final JDialog dialog;
	final MessagePanel messagePanel = new MessagePanel();
	/**
	 * Created before the constructor body assigns dialog; the button listeners read dialog only
	 * when clicked, and by then it is set.
	 */
	final LicenseDialogButtons buttons = new LicenseDialogButtons(this);
	private final LicenseKeyPanel licensePanel = new LicenseKeyPanel();

	public EnterLicenseKeyDialog(Window owner)
	{
		// Document modality blocks input to the owner's window hierarchy while the dialog shows,
		// and setVisible(true) returns only once it is hidden.
		this.dialog = new JDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
		dialog.setTitle("SimDiff 4 - " + LocalizedMessages.getMessage(MessageKey.windowtitle_enter_license_key));
		this.dialog.setLayout(new BorderLayout());
		this.licensePanel.addListener(new LicenseDialogListener(this));
		// OK starts disabled until the key panel reports a status that allows resuming.
		buttons.setOkEnabled(false);
		layout();
		this.dialog.pack();
		IconLoader.applyIcons(this.dialog);
	}

	public JDialog getDialog()
	{
		return this.dialog;
	}

	public int getResult()
	{
		return this.buttons.getResult();
	}

	private void layout()
	{
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(this.licensePanel, BorderLayout.CENTER);
		content.add(this.buttons.getPanel(), BorderLayout.SOUTH);
		this.dialog.setLayout(new BorderLayout());
		this.dialog.add(content, BorderLayout.CENTER);
		this.dialog.add(this.messagePanel, BorderLayout.SOUTH);
	}

	public LicenseConfiguration getLicense()
	{
		return licensePanel.getContext();
	}
}
