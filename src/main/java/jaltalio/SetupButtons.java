/*
 * Builds the setup dialog's button bar: a host info button on the left, glue, then OK and cancel
 * on the right. It holds the result code that the OK and cancel listeners write before hiding the
 * dialog. The code stays -1 if the dialog is closed without either button.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

class SetupButtons
{

	private final JPanel panel;
	private final JButton okButton;
	private final JButton hostInfoButton;
	private final JButton cancelButton;
	// -1 until a button is pressed, 0 for OK, 2 for cancel
	int result;
	final LicenseSetupDialog owner;

	public SetupButtons(LicenseSetupDialog owner)
	{
		this.owner = owner;
		this.panel = new JPanel();
		this.okButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.button_ok));
		// Created without text; setAction below supplies its label and handler.
		this.hostInfoButton = new JButton();
		this.cancelButton = new JButton(LocalizedMessages.getMessage(ComponentMessages.button_cancel));
		this.result = -1;
		this.okButton.addActionListener(new SetupOkListener(this, owner));
		this.cancelButton.addActionListener(new SetupCancelListener(this, owner));
		// setAction takes the button text from the action's name.
		this.hostInfoButton.setAction(new ViewHostInfoAction(this, LocalizedMessages.getMessage(MessageKey.btn_view_user_host_info), owner));
		this.panel.setLayout(new GridBagLayout());
		this.panel.add(this.hostInfoButton, new GridBagConstraints());
		GridBagConstraints gbc = new GridBagConstraints();
		// The glue takes the extra width, separating host info from OK and cancel.
		gbc.weightx = 1;
		this.panel.add(Box.createHorizontalGlue(), gbc);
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
