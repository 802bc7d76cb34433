/*
 * Lets the user place two windows, a contributing one and a target one, by showing two coloured
 * frames at the given bounds next to an application-modal dialog with OK and Cancel. The OK and
 * Cancel listeners write 1 or 2 into the shared result field and hide the dialog. Actions fired by
 * either frame hide both frames and show the dialog's parent again. Afterwards, callers read the
 * result and the frames' final bounds.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WindowPositionDialog extends JDialog {

	private static final Color CONTRIB_COLOR = new Color((71), (204), (115));

	private static final Color TARGET_COLOR = new Color((89), (144), (255));

	final MessageDialog targetFrame;

	final MessageDialog contribFrame;

	private JButton okButton;

	/*
	 * This client may ask whether the operation was cancelled.
	 */
	int result = 0;

	public WindowPositionDialog(Window mainWindow, Rectangle targetBounds,
			Rectangle contribBounds) {
		super(mainWindow, "Position Windows",
				Dialog.ModalityType.APPLICATION_MODAL);
		// Builds the OK/Cancel panel and packs the dialog first; the frames are created afterwards
		// and receive this dialog as their owner.
		buildContent();
		/* Create two frames and allow positioning */
		contribFrame = new MessageDialog(this, LocalizedMessages
				.getMessage(MessageKey.windowpos_title_contrib),
				CONTRIB_COLOR);
		targetFrame = new MessageDialog(this, LocalizedMessages
				.getMessage(MessageKey.windowpos_title_target), TARGET_COLOR);
		contribFrame.setMessage(LocalizedMessages
				.getMessage(MessageKey.windowpos_lbl_contrib));
		contribFrame.setBounds(contribBounds);
		targetFrame.setMessage(LocalizedMessages
				.getMessage(MessageKey.windowpos_lbl_target));
		targetFrame.setBounds(targetBounds);

		contribFrame.addActionListener(new PositionDialogHideListener(this));
		targetFrame.addActionListener(new PositionDialogDismissListener(this));
	}

	private void buildContent() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.setLayout(new GridBagLayout());
		JLabel instructionsLabel = new JLabel(
				"<html>When the windows are in position,"
						+ "<br> click OK</html>");
		JPanel buttonPanel = new JPanel();
		okButton = new JButton(LocalizedMessages
				.getMessage(ComponentMessages.ok));
		okButton.addActionListener(new ConfirmPositionListener(this));
		JButton cancelButton = new JButton(LocalizedMessages
				.getMessage(ComponentMessages.cancel));
		cancelButton.addActionListener(new CancelPositionListener(this));
		buttonPanel.add(okButton);

		buttonPanel.add(cancelButton);

		GridBagConstraints cs = new GridBagConstraints();
		cs.anchor = GridBagConstraints.CENTER;

		panel.add(instructionsLabel, cs);
		cs = new GridBagConstraints();
		cs.gridx = 0;
		// Column 0 with a RELATIVE row puts the button panel below the instruction label, and the
		// EAST anchor aligns it to the right.
		cs.gridy = GridBagConstraints.RELATIVE;
		cs.anchor = GridBagConstraints.EAST;
		panel.add(buttonPanel, cs);

		getContentPane().add(panel);
		pack();
		setResizable(false);
		IconLoader.applyIcon(this);
	}

	public int showAndGetResult() {
		contribFrame.setVisible(true);
		targetFrame.setVisible(true);

		// Returns 0 unless OK (1) or Cancel (2) has already set the result by the time both
		// setVisible calls return.
		return getResult();
	}

	public int getResult() {
		return result;
	}

	/**
	 * Bounds are read from the frames themselves, so they reflect any change made after
	 * construction.
	 */
	public Rectangle getTargetBounds() {
		return targetFrame.getBounds();
	}

	public Rectangle getContribBounds() {
		return contribFrame.getBounds();
	}

	public void setTargetBounds(Rectangle targetBounds) {
		targetFrame.setBounds(targetBounds);
	}

	public void setContribBounds(Rectangle contribBounds) {
		contribFrame.setBounds(contribBounds);
	}

}
