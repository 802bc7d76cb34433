package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class FilePathInput extends ScriptSourcePanel {

	private final EditorTransferHandler textBinding = new EditorTransferHandler(
			this);

	private final ScriptFileTransferHandler pathBinding = new ScriptFileTransferHandler(
			this);

	final JTextField textField;

	final JButton browseButton;

	/*
	 * Implement ScriptSourcePanel interface:
	 */
	private final List listeners = new ArrayList();

	public FilePathInput(String initialPathValue) {
		textField = new JTextField();
		textField
		.setToolTipText(LocalizedMessages
				.getMessage(MessageKey.tooltip_select_script_file));
		// Sets the preferred width only; the layout may stretch the field.
		textField.setColumns(10);

		browseButton = new JButton(
				LocalizedMessages.getMessage(ComponentMessages.browse)
						+ "...");
		browseButton
				.setToolTipText(LocalizedMessages
						.getMessage(MessageKey.tooltip_select_script_file));
		// The initial path is given only to the browse action, not placed in the field.
		browseButton.addActionListener(new BrowseFileAction3(this,
				initialPathValue));

		GroupLayout layout = new GroupLayout(this);
		// The field and button are stacked, sharing one column.
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(
				layout.createParallelGroup().addComponent(textField)
						.addComponent(browseButton)));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(
				textField, GroupLayout.PREFERRED_SIZE,
				GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
						browseButton).addPreferredGap(
						LayoutStyle.ComponentPlacement.UNRELATED,
						GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE));
		this.setLayout(layout);

		DropHandler drop = new DropHandler();
		drop.install(textField);
		drop.setExportListener(textBinding);
		drop.setDragListener(pathBinding);

		// Clears any edits made during construction from the undo history.
		TextUndoSupport.forComponent(textField).reset();

		textField.getDocument().addDocumentListener(
				new DocumentChangeListener4(this));
	}

	public FilePathInput() {
		this(null);
	}

	/**
	 * Update colour of input field according to valid file status.
	 */
	void updateColor() {
		final String text = textField.getText();
		final File toCheck;
		// An empty path is treated as unsupported and shown in red.
		if (text.length() > 0) {
			toCheck = new File(text);
		} else {
			toCheck = null;
		}
		// Only .m and .p names pass, matched case-sensitively. A relative path is judged by name
		// alone; for example "a.m" shows as valid without checking the disk.
		boolean isSupported = (toCheck != null)
				&& (toCheck.getName().endsWith(".m") || toCheck.getName()
						.endsWith(".p"));
		// An absolute path must also name an existing file;
		if (toCheck != null && toCheck.isAbsolute()) {
			isSupported = isSupported && (toCheck.isFile());
		}
		final Color color;
		if (isSupported) {
			// A null colour restores the field's default foreground.
			color = null;
		} else {
			color = Color.RED;
		}
		textField.setForeground(color);
	}

	final JFileChooser createFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new ScriptFileFilter(this));
		chooser.setDialogTitle(LocalizedMessages
				.getMessage(MessageKey.m_or_p_file_chooser_title));
		return chooser;
	}

	/**
	 * Return the reference to the component displaying the file path.
	 * <p>
	 * 
	 * @return the text field in this panel, corresponding to the path.
	 */
	public JTextField getTextField() {
		return textField;
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Propagate changes to all registered listeners.
	 */
	public void fireChange() {
		ChangeEvent e = new ChangeEvent(this);
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			((ChangeListener) iter.next()).stateChanged(e);
		}
	}

	/**
	 * Set the text content of the input panel.
	 * <p>
	 * 
	 * @param text
	 *            the text to install in the panel.
	 */
	@Override
	public void setText(String text) {
		setText4(text);
	}

	public void setText4(String text) {
		textField.setText(text);
	}

	/**
	 * Retrieve the currently loaded text from the panel.
	 * <p>
	 * 
	 * @return the text content of the component.
	 */
	public String getText3() {
		return textField.getText();
	}

	/**
	 * Return the contents of the panel for reestablishing the state of the
	 * panel.
	 * <p>
	 * We use the path to expose the state of the component.
	 * 
	 * @return the file field path as a string.
	 */
	@Override
	public String getText() {
		return getText3();
	}

	/**
	 * @see jaltalio.ScriptSourcePanel#getTextComponent()
	 */
	@Override
	public JTextComponent getTextComponent() {
		return this.textField;
	}

}
