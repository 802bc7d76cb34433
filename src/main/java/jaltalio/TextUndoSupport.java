package jaltalio;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Undo and redo for a text component: the edits of its document are recorded, and the keys
 * Ctrl+Z (undo) and Ctrl+Y (redo) are bound to it (Cmd on a Mac). One instance per component.
 */
public final class TextUndoSupport implements UndoableEditListener {
	private static final String CLIENT_KEY = TextUndoSupport.class.getName();

	private final UndoManager undoManager = new UndoManager();
	private final AbstractAction undoAction = new UndoAction();
	private final AbstractAction redoAction = new RedoAction();

	private TextUndoSupport(JTextComponent component) {
		// Only the current document gets the listener. Edits of a document set later with
		// setDocument are not recorded.
		component.getDocument().addUndoableEditListener(this);
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		// WHEN_FOCUSED bindings fire only while this component has focus.
		InputMap inputs = component.getInputMap(JComponent.WHEN_FOCUSED);
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask), "undo");
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask), "redo");
		component.getActionMap().put("undo", undoAction);
		component.getActionMap().put("redo", redoAction);
		// Both actions start disabled, because the manager holds no edits yet.
		updateActions();
	}

	/** The undo support of the component, added on the first call. */
	public static TextUndoSupport forComponent(JTextComponent component) {
		// The client property keyed by the class name makes repeated calls return the same
		// instance, so the listener and key bindings are added only once.
		TextUndoSupport support = (TextUndoSupport) component.getClientProperty(CLIENT_KEY);
		if (support == null) {
			support = new TextUndoSupport(component);
			component.putClientProperty(CLIENT_KEY, support);
		}
		return support;
	}

	public AbstractAction getUndoAction() {
		return undoAction;
	}

	public AbstractAction getRedoAction() {
		return redoAction;
	}

	/** Forgets the edits so far, for instance after the text was set by the program. */
	public void reset() {
		undoManager.discardAllEdits();
		updateActions();
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		undoManager.addEdit(e.getEdit());
		updateActions();
	}

	private void updateActions() {
		undoAction.setEnabled(undoManager.canUndo());
		redoAction.setEnabled(undoManager.canRedo());
	}

	private final class UndoAction extends AbstractAction {
		UndoAction() {
			super("Undo");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// The catch keeps a key press on an exhausted history from throwing. The enabled
				// state is refreshed in any case.
				undoManager.undo();
			} catch (CannotUndoException ex) {
				// nothing left to undo
			}
			updateActions();
		}
	}

	private final class RedoAction extends AbstractAction {
		RedoAction() {
			super("Redo");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				undoManager.redo();
			} catch (CannotRedoException ex) {
				// nothing left to redo
			}
			updateActions();
		}
	}
}
