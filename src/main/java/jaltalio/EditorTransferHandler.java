/*
 * Supplies drag-and-drop export for a script source panel's text component. It offers copy or
 * move, wraps the handler in an EditorTransferable when a drag starts, and after a finished move
 * deletes the selected text from the source document.
 */
package jaltalio;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * A handler for dealing with drag-and-drop.
 */
public class EditorTransferHandler extends ExportHandler {

  private static final Logger logger = Logger.getLogger(EditorTransferHandler.class);
  /**
   * Source of the data being transferred.
   */
  private final ScriptSourcePanel panel;
  
  public EditorTransferHandler(ScriptSourcePanel panel) {
    this.panel = panel;
  }
  
  public JTextComponent getTextComponent() {
    return panel.getTextComponent();
  }
  
  @Override
  public int getSourceActions(JComponent c) {
    return TransferHandler.COPY_OR_MOVE;
  }

  @Override
  public Transferable createTransferable(JComponent comp) {
    return new EditorTransferable(this);
  }

  @Override
  public void exportDone(JComponent source, Transferable data, int action) {
    if (action == TransferHandler.MOVE) {
      try {
        getTextComponent().getDocument().remove(getTextComponent().getSelectionStart(),
            getTextComponent().getSelectedText().length());
      } catch (BadLocationException e) {
        // A bad offset is only logged, so the text stays in the source and the move ends up acting
        // like a copy.
        logger.warn("Unable to cut selected text for move operation");
      }
    }
  }
}
