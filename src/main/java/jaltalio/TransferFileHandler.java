/*
 * Fills a file selector's path field from a dropped file or text, and hands anything it cannot use
 * to an optional next listener. Drops are accepted only while the path field is enabled. A file
 * list must hold exactly one File, and for the Output side that file must be a model file. After a
 * drop, the parent directory of an existing model file is remembered as the last open directory
 * for that side.
 */
package jaltalio;

import com.garravik.module.util.PathUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TransferFileHandler extends DropListener {

    private final AbstractFileSelector owner;

    private DropListener next = null;

    public TransferFileHandler(AbstractFileSelector owner) {
        this.owner = owner;
    }

    @Override
    public boolean canDrop(DropData drop) {
        // A disabled field refuses the drop outright, without asking the next listener.
        if (!owner.pathField.isEnabled()) {
            return false;
        } else if (drop.isSupported(DataFlavor.javaFileListFlavor)) {
            // For a wrapped drop event, a file list is accepted only when the source allows a
            // move, and the action is then switched to move.
            if (drop instanceof DropEventWrapper) {
                DropEventWrapper wrapper = (DropEventWrapper) drop;
                int actions = wrapper.getSourceActions2();
                if ((actions & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
                    wrapper.replaceAction(DnDConstants.ACTION_MOVE);
                    if (extractFile(drop.getTransferable2()) != null) {
                        return true;
                    }
                }
            } else {
                if (extractFile(drop.getTransferable2()) != null) {
                    return true;
                }
            }
        } else if (drop.isSupported(DataFlavor.stringFlavor)) {
            // Plain text is accepted without looking at its content; performDrop uses it as a path
            // as it stands.
            return true;
        }
        // Everything this handler rejects is offered to the next listener, if one is set.
        if (next != null && next.canDrop(drop)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean performDrop(DropData drop) {
        // canDrop is run again here, so a drop it rejects goes straight to the next listener.
        if (canDrop(drop)) {
            // A file is preferred over text, so a transfer offering both fills in the file's path.
            File file = extractFile(drop.getTransferable2());
            if (file != null) {
                owner.pathField.setText(PathUtil.toPathString(file));
                rememberDirectory(file);
                return true;
            }
            String text = extractString(drop.getTransferable2());
            if (text != null) {
                owner.pathField.setText(text);
                // Dropped text is treated as a path, and the directory is remembered only if it
                // names an existing model file.
                rememberDirectory(new File(text));
                return true;
            }
        }
        if (next != null && next.performDrop(drop)) {
            return true;
        } else {
            return false;
        }
    }

    private void rememberDirectory(File file) {
        // For example, dropping a folder or a path that does not exist leaves the remembered
        // directory unchanged.
        if (file != null && file.exists() && ModelSimulinkUtil.isModelFile(file)) {
            AbstractFileSelector.setLastOpenDirectory(owner.getFlavor(), PathUtil.toPathString(file.getParentFile()));
        }
    }

    File extractFile(Transferable t) {
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            @SuppressWarnings("unchecked")
            List<Object> files = new ArrayList<Object>();
            try {
                @SuppressWarnings("unchecked")
                List<Object> transferData = (List<Object>) t.getTransferData(DataFlavor.javaFileListFlavor);
                for (Object element : transferData) {
                    if (element instanceof File) {
                        files.add((File) element);
                    }
                }
                // Elements that are not Files are skipped, and a drop of two files returns null,
                // so drops of several files are refused.
                if (files.size() == 1) {
                    if (isAcceptableFile((File) files.get(0))) {
                        return (File)files.get(0);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception ex) {
                FileSelector.log.warn("Exception while validating file transfer data", ex);
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean isAcceptableFile(File file) {
        // Only the Output side restricts the file type; the other sides take any single file.
        if (owner.getFlavor().equals(MergeSide2.Output)) {
            return ModelSimulinkUtil.isModelFile(file);
        } else {
            return true;
        }
    }

    String extractString(Transferable t) {
        if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                // A failed read or a non-String result is logged and treated as no text.
                return (String) t.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception ex) {
                FileSelector.log.warn("Exception while validating string transfer data", ex);
                return null;
            }
        } else {
            return null;
        }
    }

    public void setNext(DropListener next) {
        // A null listener ends the chain, so rejected drops simply fail.
        this.next = next;
    }
}
