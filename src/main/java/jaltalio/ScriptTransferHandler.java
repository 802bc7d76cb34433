package jaltalio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * A handler for dealing with drag-and-drop.
 */
public abstract class ScriptTransferHandler extends DropListener {

  private static final Logger logger = Logger.getLogger(ScriptTransferHandler.class);
  
  public abstract JTextComponent getTextComponent();

  /**
   * Test whether a transferred file is one that can be handled by the
   * component. Override in subclasses.
   * 
   * @param file the file in question
   * @return true if the file can be listed in this component, false otherwise
   */
  protected abstract boolean isAcceptableFile(File file);

  protected abstract String getFileText(File file);

  @Override
  public boolean canDrop(DropData data) {
    JTextComponent dest = getTextComponent();
    if (!dest.isEnabled()) {
      return false;
    }
    
    // File lists are checked before strings, so a drag offering both is judged only as a file
    // drop.
    if (data.isSupported(DataFlavor.javaFileListFlavor)) {
      // test whether this is a file we can accept, or if we can ignore the
      // request
      if (data instanceof DropEventWrapper) {
        DropEventWrapper evt = (DropEventWrapper)data;
        // For native drag events the action is forced to MOVE, and only drags whose source allows
        // MOVE can drop a file.
        if ((evt.getSourceActions2() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
          evt.replaceAction(DnDConstants.ACTION_MOVE);
          File file = getFileFromTransferable(data.getTransferable2());
          if (file != null) {
            return true;
          }
        }
      } else {
        File file = getFileFromTransferable(data.getTransferable2());
        if (file != null) {
          return true;
        }
      }
    } else if (data.isSupported(DataFlavor.stringFlavor)) {
      // Plain text is accepted with no further check.
      return true;
    }

    return false;
  }

  @Override
  public boolean performDrop(DropData data) {
    // canDrop is run again here, so a disabled component never takes a drop.
    if (canDrop(data)) {
      File file = getFileFromTransferable(data.getTransferable2());
      if (file != null) {
        // A file drop replaces all text, while a string drop only replaces the selection.
        getTextComponent().setText(getFileText(file));
        return true;
      } else {
        String text = getStringFromTransferable(data.getTransferable2());
        if (text != null) {
          // replace the current selection in text editor with the dropped text
          getTextComponent().replaceSelection(text);
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Get the file represented by the transferable, or null if the transferable
   * doesn't hold a single, acceptable file.
   * 
   * @param transferable the transferable to check
   * @return the desired file, if valid; null otherwise
   */
  File getFileFromTransferable(Transferable transferable) {
    if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
      // only accept single file transfers for this model type
      List<File> files = new ArrayList<File>();
      try {
        Object obj = transferable.getTransferData(DataFlavor.javaFileListFlavor);
        @SuppressWarnings("unchecked") List<Object> list = (List<Object>)obj;
        // Entries that are not File objects are skipped before counting.
        for (Object o : list) {
          if (o instanceof File) {
            files.add((File)o);
          }
        }
        // Exactly one acceptable file is needed; two files, or one wrong file, give null.
        if (files.size() != 1 || !isAcceptableFile(files.get(0))) {
          return null;
        } else {
          return files.get(0);
        }
      } catch (Exception e) {
        logger.warn("Exception while validating file transfer data", e);
        return null;
      }
    }
    return null;
  }

  /**
   * Retrieve the string content of the transferable, if there is any.
   * 
   * @param transferable the transferable to check
   * @return the string content; null if transferable doesn't hold a string
   */
  String getStringFromTransferable(Transferable transferable) {
    if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      try {
        return (String)transferable.getTransferData(DataFlavor.stringFlavor);
      } catch (Exception e) {
        logger.warn("Exception while validating string transfer data", e);
        return null;
      }
    }
    return null;
  }
}
