package jaltalio;

import java.awt.datatransfer.StringSelection;

/**
 * The text selected in a script editor, as it is dragged out of it; taken when the drag starts.
 */
class EditorTransferable extends StringSelection {

  EditorTransferable(EditorTransferHandler handler) {
    // The selection is read once here, so later changes to the selection do not change what is
    // dragged.
    super(handler.getTextComponent().getSelectedText());
  }
}
