/*
 * Builds a modal report dialog from a file location panel and an options panel, with Generate and
 * Cancel buttons. Both panels send change events to one ReportStateListener, which enables
 * Generate only while every tracked condition is valid. Generate checks isInputValid again, and
 * only if that passes does it set confirmed and dispose. Cancel just disposes. The caller shows
 * the dialog, which blocks until it closes, and then reads isConfirmed and the two public panels
 * to get the chosen settings.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;
import jaltalio.MergeWindow;
import jaltalio.ReportFileLocationPanel;
import jaltalio.ReportOptionsPanel;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings("serial")
public class ReportDialog extends JDialog {
	/**
	 * Package-visible so ReportStateListener can toggle it.
	 */
	final JButton generateButton;
	public ReportFileLocationPanel optionsPanel;
	public ReportOptionsPanel selectionPanel;
	boolean confirmed = false;
	/**
	 * Field initializers run after the JDialog super constructor, so the listener already has this
	 * dialog and can reach generateButton once events arrive.
	 */
	final ChangeListener changeListener = new ReportStateListener(this);
	
	public ReportDialog(final MergeWindow aParent) {
		super(aParent, LocalizedMessages.getMessage(MessageKey.title_dlg_report), ModalityType.APPLICATION_MODAL);

		final JPanel outerPanel = new JPanel();
		outerPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		outerPanel.setLayout(new GridBagLayout());
		
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.setLayout(new GridBagLayout());

		//Build buttons
		generateButton = new JButton(LocalizedMessages.getMessage(MessageKey.btn_generate));
		IconLoader.applyButtonStyle(generateButton);
		// Starts disabled; only ReportStateListener turns it on, once the panels report valid
		// input.
		generateButton.setEnabled(false);
		generateButton.addActionListener(new ReportOkListener(this));
		final JButton cancelButton = new JButton (LocalizedMessages.getMessage(ComponentMessages.cancel));
		IconLoader.applyButtonStyle(cancelButton);
		cancelButton.addActionListener(new ReportCancelListener(this));

		//Assemble panels together

		selectionPanel = new ReportOptionsPanel();
		// Each panel holds a reference to the other, so the two must be created in this order.
		optionsPanel = new ReportFileLocationPanel(selectionPanel);
		selectionPanel.setListener(optionsPanel);
		// One listener serves both panels; it tells them apart by the type of the event source.
		selectionPanel.addChangeListener(changeListener);
		optionsPanel.addChangeListener(changeListener);
		
		GridBagConstraints bgc = new GridBagConstraints();
		bgc.gridx = 0;
		bgc.gridy = 0;
		// A weighted glue cell in column 0 takes the spare width, which pushes the two buttons to
		// the right edge.
		bgc.weightx = 1.0;
		buttonPanel.add(Box.createHorizontalGlue(), bgc);

		bgc = new GridBagConstraints();
		// RELATIVE places each button in the next column of row 0, just after the previous cell.
		bgc.gridx = GridBagConstraints.RELATIVE;
		bgc.gridy = 0;
		buttonPanel.add(generateButton, bgc);

		bgc = new GridBagConstraints();
		bgc.gridx = GridBagConstraints.RELATIVE;
		bgc.gridy = 0;
		buttonPanel.add(cancelButton, bgc);

		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		outerPanel.add(optionsPanel, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		outerPanel.add(selectionPanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		outerPanel.add(Box.createVerticalGlue(), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// RELATIVE in column 0 puts the button row below all rows added before it.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		outerPanel.add(buttonPanel, gbc);

		getContentPane().add(outerPanel);
		final List<Image> imgs = Arrays.asList(IconLoader.loadIcon("simdiff_16.png").getImage(), IconLoader.loadIcon("simdiff_32.png").getImage());
		setIconImages(imgs);
		setMinimumSize(new Dimension(380, 230));
		pack();
		// Adds 32 pixels to the packed height before showing.
		setSize(getWidth(), getHeight()+32);
		setResizable(true);
		IconLoader.applyWindowStyle(this);
	}

	public boolean isConfirmed() {
		return confirmed;
	}
	
	/**
	 * Asks the panels directly rather than reading the listener's flags, so Generate acts on their
	 * state at click time.
	 */
	final boolean isInputValid() {
		return optionsPanel.isPathValid() && selectionPanel.isInputValid();
	}
}
