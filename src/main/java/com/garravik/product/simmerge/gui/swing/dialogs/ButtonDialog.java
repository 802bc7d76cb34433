package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import jaltalio.LocalizedMessages;

import com.garravik.component.l10n.messages.ComponentMessages;

/**
 * A dialog window with a header, a center panel and a row of buttons.
 */
public class ButtonDialog extends JDialog {
	/**
	 * Create new dialog with the given parent window and modality.
	 * 
	 * @param owner
	 *          Parent window of this dialog.
	 * @param modality
	 *          The Dialog.ModalityType to apply to the new dialog.
	 */
	public ButtonDialog(Window owner, Dialog.ModalityType modality) {
		super(owner, modality);
	}

	/**
	 * Create new dialog with the given parent window and modality.
	 * 
	 * @param owner
	 *          Parent window of this dialog.
	 * @param title
	 *          Dialog title.
	 * @param modality
	 *          The Dialog.ModalityType to apply to the new dialog.
	 */
	public ButtonDialog(Window owner,
	                    String title,
	                    Dialog.ModalityType modality) {
		super(owner, title, modality);
	}

	/**
	 * Create new default dialog.
	 * 
	 * @param owner
	 *          Parent window of this dialog.
	 * @param title
	 *          Dialog title.
	 */
	public ButtonDialog(Window owner, String title) {
		super(owner, title);
	}

	/**
	 * The layout is built once, on first use, so subclass factory methods run only after
	 * construction is complete.
	 */
	public final void ensureBuilt() {
		if (!built) {
			// The flag is set before building, so a getter called from a factory method does not
			// start a second build.
			built = true;
			Container container = getContentPane();

			container.setLayout(new BorderLayout());
			header = createHeader();
			container.add(header, BorderLayout.NORTH);
			footer = createFooter();
			// When there are no buttons the footer is null, and a null component here would throw.
			if (footer != null) {
				container.add(footer, BorderLayout.SOUTH);
			}
			centerPanel = createCenterPanel();
			container.add(centerPanel, BorderLayout.CENTER);
			pack();
		}
	}

	public final JPanel getCenterPanel() {
		ensureBuilt();
		return centerPanel;
	}

	public final DialogHeader getHeader() {
		ensureBuilt();
		return header;
	}

	protected DialogHeader createHeader() {
		return new MessagePanel();
	}

	protected JPanel createCenterPanel() {
		return new JPanel();
	}

	protected JComponent createFooter() {
		Collection buttons = createButtons();
		if (buttons.size() > 0) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JSeparator(), BorderLayout.NORTH);

			JPanel bpanel = new JPanel(new GridBagLayout());
			bpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.weightx = 1;
			// The glue column takes all the extra width and pushes the buttons to the right.
			bpanel.add(Box.createHorizontalGlue(), gbc);

			for (Iterator i = buttons.iterator(); i.hasNext();) {
				Component button = (Component) i.next();
				bpanel.add(button, new GridBagConstraints());
			}

			panel.add(bpanel, BorderLayout.AFTER_LINE_ENDS);
			return panel;
		}

		return null;
	}

	protected Collection createButtons() {
		JButton b1 = new JButton(LocalizedMessages.getMessage(ComponentMessages.FIRST_BUTTON_LABEL));
		JButton b2 = new JButton(LocalizedMessages.getMessage(ComponentMessages.SECOND_BUTTON_LABEL));
		b1.addActionListener(new FirstChoiceListener(this));
		b2.addActionListener(new SecondChoiceListener(this));

		// The button order sets the results: the first button closes with 0 and the second with 1.
		return Arrays.asList(new JButton[] { b1, b2 });
	}

	@Override
	public void setVisible(boolean visible) {
		// Building before showing ensures the dialog is laid out and packed the first time it
		// appears.
		ensureBuilt();
		super.setVisible(visible);
	}

	public final void closeWithResult(int result) {
		setResult(result);
		close();
	}

	public final void close() {
		setVisible(false);
		// The closing event lets window listeners run as if the user closed the window.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	protected void setResult(int choice) {
		result = choice;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Result is -1 until changed by calling setResult or closeWithResult.
	 */
	private int result = -1;

	private boolean built = false;

	private DialogHeader header;

	private JPanel centerPanel;

	private JComponent footer;
}
