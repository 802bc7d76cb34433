package jaltalio;

import java.awt.datatransfer.StringSelection;

/**
 * The text selected in a file path field, as it is dragged out of it; taken when the drag starts.
 */
class SelectedTextTransferable extends StringSelection {

	SelectedTextTransferable(TextMoveTransferHandler handler) {
		// The text is captured at construction; later edits to the field do not change it.
		super(handler.owner.pathField.getSelectedText());
	}
}
