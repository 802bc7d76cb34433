/*
 * Builds the OK and cancel bar of the key entry dialog and holds the result code that the two
 * button listeners write before hiding the dialog. The code stays -1 when the dialog closes any
 * other way, which the caller, acting only on 0, ignores.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

class LicenseDialogButtons
{

	private final JPanel panel;
	private final JButton okButton;
	private final JButton cancelButton;
	// -1 until a button is pressed, 0 for OK, 2 for cancel
	int result;
	final EnterLicenseKeyDialog owner;

	public LicenseDialogButtons(EnterLicenseKeyDialog owner)
	{
		this.owner = owner;
		this.panel = new JPanel();
		this.okButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.button_ok));
		this.cancelButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.button_cancel));
		this.result = -1;
		this.okButton.addActionListener(new OkButtonListener(this, owner));
		this.cancelButton.addActionListener(new CancelButtonListener(this, owner));
		this.panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// The glue takes all extra width, which pushes both buttons to the right edge.
		gbc.weightx = 1;
		this.panel.add(Box.createHorizontalGlue(), gbc);
		// Default constraints put OK and then cancel in the next cells of the same row.
		this.panel.add(this.okButton, new GridBagConstraints());
		this.panel.add(this.cancelButton, new GridBagConstraints());
	}

	public JPanel getPanel()
	{
		return this.panel;
	}

	public void setOkEnabled(boolean enabled)
	{
		this.okButton.setEnabled(enabled);
	}

	public int getResult()
	{
		return this.result;
	}
}
