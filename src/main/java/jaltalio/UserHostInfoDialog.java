/*
 * Modal dialog that shows labelled rows of identifiers from LicenseIds as aligned text, with
 * buttons to copy that text or close the dialog. The text is built once in the constructor and
 * placed in a read-only area; the dialog is packed afterwards. It also acts as clipboard owner for
 * the copy action, which reads infoText directly.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.platform.Platform;
import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class UserHostInfoDialog extends ButtonDialog implements
		ClipboardOwner {
	private final AbstractAction copyAction = new CopyToClipboardAction(this,
			LocalizedMessages.getMessage(MessageKey.btn_copy_to_clipboard));
	private final AbstractAction closeAction = new CloseDialogAction(this,
			LocalizedMessages.getMessage(ComponentMessages.btn_close));

	final ReadOnlyTextArea infoText;

	public UserHostInfoDialog(Window parent) {
		super(parent,
				LocalizedMessages.getMessage(MessageKey.title_userhost_info),
				Dialog.ModalityType.APPLICATION_MODAL);
		infoText = new ReadOnlyTextArea();
		getHeader().setTitle(LocalizedMessages.getMessage(MessageKey.title_userhost_info));
		getHeader().setDetail(null,
				LocalizedMessages.getMessage(MessageKey.msg_userhost_info));
		infoText.setEditable(false);
		// The text is set before pack so the packed size accounts for it.
		infoText.setText(buildInfoText());
		infoText.setMargin(new Insets(5, 8, 5, 8));
		TextUndoSupport.forComponent(infoText);
		pack();
	}

	protected String buildInfoText() {
		StringBuilder builder = new StringBuilder();
		ColumnAligner aligner = new ColumnAligner();
		String userName = LocalizedMessages.getMessage(MessageKey.lbl_userhost_username);
		String hostName = LocalizedMessages.getMessage(MessageKey.lbl_userhost_hostname);
		String hostId = LocalizedMessages.getMessage(MessageKey.lbl_userhost_hostid);
		String uuid = LocalizedMessages.getMessage(MessageKey.lbl_userhost_uuid);
		// All four labels set the width even when the UUID row is left out, so the layout does not
		// change. Example: labels of 9, 9, 7 and 4 characters are all padded to 9, and two spaces
		// then separate each label from its value.
		aligner.computeWidth(Arrays.asList(userName, hostName, hostId, uuid));

		// user name
		String s = LicenseIds.getLicenseKey();
		builder.append(aligner.padToWidth(userName)).append("  ");
		// A null value prints the localized not-available text instead.
		builder.append(s != null ? s : LocalizedMessages.getMessage(ComponentMessages.lbl_not_available));
		builder.append('\n');
		
		// host name
		s = LicenseIds.getLicenseServer();
		builder.append(aligner.padToWidth(hostName)).append("  ");
		builder.append(s != null ? s : LocalizedMessages.getMessage(ComponentMessages.lbl_not_available));
		builder.append('\n');
		
		// host id
		s = LicenseIds.getHostId();
		builder.append(aligner.padToWidth(hostId)).append("  ");
		builder.append(s != null ? s : LocalizedMessages.getMessage(ComponentMessages.lbl_not_available));
		builder.append('\n');
		
		// uuid
		if (Platform.isUuidSupported()) {
			s = LicenseIds.getUuid();
			builder.append(aligner.padToWidth(uuid)).append("  ");
			builder.append(s != null ? s : LocalizedMessages.getMessage(ComponentMessages.lbl_not_available));
			builder.append('\n');
		}
		return builder.toString();
	}

	@Override
	protected JPanel createCenterPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(infoText, BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected Collection createButtons() {
		JButton copyBtn = new JButton(copyAction);
		JButton closeBtn = new JButton(closeAction);
		// Buttons appear in this order: copy, then close.
		return Arrays.asList(copyBtn, closeBtn);
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
	}
}
