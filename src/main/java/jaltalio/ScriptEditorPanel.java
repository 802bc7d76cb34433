package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.StreamUtil;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Accept Matlab source as input text.
 * 
 */
public class ScriptEditorPanel extends ScriptSourcePanel {

	/**
	 * Handles text dragged out of the editor.
	 */
	private final EditorTransferHandler textBinding = new EditorTransferHandler(
			this);

	/**
	 * Handles M-files dropped onto the editor.
	 */
	private final MFileTransferHandler editBinding = new MFileTransferHandler(
			this);

	private final JToolBar toolBar;

	private final JButton undoButton;

	private final JButton redoButton;

	final JButton importButton;

	private final JButton insertFunctionButton;

	private final AbstractAction undoAction;

	private final AbstractAction redoAction;

	final JTextArea editor;

	/*
	 * Implement ScriptSourcePanel methods:
	 */
	private final List changeListeners = new ArrayList();

	public ScriptEditorPanel(JDialog parentDialog) {
		toolBar = new JToolBar();
		// The toolbar order is import, then undo and redo, then function insertion.
		toolBar.setFloatable(false);

		importButton = new JButton(IconLoader.loadIcon("import_mscript.png"));
		importButton.setToolTipText(LocalizedMessages
				.getMessage(MessageKey.tooltip_import_m_code_from_file));
		toolBar.add(importButton);

		// The listener reads importButton and editor from this panel, so both must be assigned
		// before any click.
		importButton.addActionListener(new ImportButtonListener(this));

		JScrollPane editorScrollPane = new JScrollPane();

		editor = new JTextArea();
		editor.setToolTipText(LocalizedMessages
				.getMessage(MessageKey.tooltip_type_script_commands));
		editorScrollPane.setViewportView(editor);

		GroupLayout layout = new GroupLayout(this);
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(
				toolBar).addComponent(editorScrollPane));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(
				toolBar).addComponent(editorScrollPane));
		this.setLayout(layout);
		/*
		 * Create the undo/redo actions for the editor.
		 */
		TextUndoSupport undoSupport = TextUndoSupport.forComponent(editor);
		// The actions come from the editor's own undo support, so the buttons track its edit
		// history.
		this.undoAction = undoSupport.getUndoAction();
		this.redoAction = undoSupport.getRedoAction();

		/*
		 * Undo support: Create the undo/redo buttons:
		 */
		undoButton = new JButton(undoAction);
		// Only the action icons are shown on these buttons.
		undoButton.setHideActionText(true);
		toolBar.add(undoButton);
		redoButton = new JButton(redoAction);
		redoButton.setHideActionText(true);
		toolBar.add(redoButton);
		
		/* Special function insertion: */
		insertFunctionButton = new JButton(
				LocalizedMessages
						.getMessage(MessageKey.btn_insert_special_function));
		this.toolBar.add(insertFunctionButton);

		/* Editor drag and drop; */
		DropHandler drop = new DropHandler();
		// The drop handler is installed on the editor alone, not on the toolbar.
		drop.install(editor);
		drop.setExportListener(textBinding);
		drop.setDragListener(editBinding);

		/* Propagate changes to listeners: */
		editor.getDocument().addDocumentListener(
				new EditorDocumentListener(this));

		insertFunctionButton
				.addActionListener(new InsertFunctionListener(this,
						parentDialog));
	}

	public JTextArea getEditor() {
		return editor;
	}

	/**
	 * On any read error the user is told and the bytes read so far are returned, possibly an empty
	 * string. The stream is decoded with the platform charset.
	 */
	public String readFile(File f) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// The FileInputStream is handed to StreamUtil.copy, which is left to close it.
			StreamUtil.copy(new FileInputStream(f), os);
		} catch (FileNotFoundException e) {
			UserMessage.error(LocalizedMessages.formatMessage2(
					MessageKey.file_does_not_exist, FileUtil.displayName(f)));
		} catch (IOException e) {
			UserMessage.error(LocalizedMessages.formatMessage2(
					MessageKey.error_reading_file, FileUtil.displayName(f)));
		}
		return os.toString();
	}

	/**
	 * Return a JFileChooser configured for M-files.
	 * <p>
	 * 
	 * @return a file chooser for matlab files.
	 */
	final JFileChooser createFileChooser() {
		JFileChooser chooser = new JFileChooser();
		// Offers only .m files and directories.
		chooser.setFileFilter(new MFileFilter(this));
		chooser.setDialogTitle(LocalizedMessages
				.getMessage(MessageKey.m_file_chooser_title));
		return chooser;
	}

	/**
	 * Set the text content of the editor.
	 * <p>
	 * 
	 * @param text
	 *            the text to install in the workspace.
	 */
	@Override
	public void setText(String text) {
		setText3(text);
	}

	public void setText3(String text) {
		editor.setText(text);
	}

	/**
	 * Retrieve the currently loaded text from the script workspace.
	 * <p>
	 * The source of the code (from file, pasted text, etc) is not recoverable.
	 * 
	 * @return the text content of the script workspace.
	 */
	public String getText2() {
		return editor.getText();
	}

	@Override
	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	@Override
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(l);
	}

	/**
	 * Propagate changes to all registered listeners.
	 */
	public void fireChange() {
		ChangeEvent e = new ChangeEvent(this);
		// Listeners run in registration order on the caller's thread; adding or removing one
		// during the loop throws ConcurrentModificationException.
		for (Iterator iter = changeListeners.iterator(); iter.hasNext();) {
			ChangeListener l = (ChangeListener) iter.next();
			l.stateChanged(e);
		}
	}

	/**
	 * Return the text content of the script workspace as a string
	 * <p>
	 * 
	 * @return the contents of the script workspace.
	 */
	@Override
	public String getText() {
		return getText2();
	}

	/**
	 * @see jaltalio.ScriptSourcePanel#getTextComponent()
	 */
	@Override
	public JTextComponent getTextComponent() {
		return editor;
	}

}
