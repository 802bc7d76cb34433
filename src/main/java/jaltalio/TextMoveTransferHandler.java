/*
 * Export side of the path field's drag support: it offers copy or move, and after a move it
 * removes the dragged selection from the path text.
 */
package jaltalio;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;

/**
 * Support text "move" action (i.e., copy-remove) on relevant components.
 */
class TextMoveTransferHandler extends ExportHandler {
	final AbstractFileSelector owner;

	public TextMoveTransferHandler(AbstractFileSelector owner) {
		this.owner = owner;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public Transferable createTransferable(JComponent c) {
		return new SelectedTextTransferable(this);
	}

	@Override
	public void exportDone(JComponent c, Transferable data, int action) {
		// Remove the selected text from the path field when it was moved
		try {
			// Nothing is removed for a copy or when no text is selected. The removal edits the
			// document, so change listeners fire just as they do after typing.
			if (action == TransferHandler.MOVE && this.owner.pathField.getSelectedText() != null) {
				this.owner.pathField.getDocument().remove(
									this.owner.pathField.getSelectionStart(),
									this.owner.pathField.getSelectedText().length());
			}
		} catch (BadLocationException e) {
			// A stale selection range only logs a warning.
			FileSelector.log.warn("Unable to cut selected text for move operation");
		}
	}
}
