/*
 * Swing TransferHandler that defers imports to the owning DropHandler's DropListener and exports
 * to its ExportHandler, reading those fields on every call so later setDragListener or
 * setExportListener calls take effect. Without a drop listener imports are refused; without an
 * export listener the default TransferHandler behavior is used.
 */
package jaltalio;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class DropTransferHandler extends TransferHandler {

	/**
	 * Transfer Handler that dispatches methods in a {@link DropListener}
	 * and an {@link ExportHandler}
	 * 
	 * @param dropHandler
	 */
	DropTransferHandler(DropHandler dropHandler) {
		super();
		this.owner = dropHandler;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		if (owner.dragListener != null) {
			// The support's component and transferable are wrapped in a TransferData, so the
			// listener sees the same DropData interface as in AWT drag callbacks.
			return owner.dragListener.canDrop(new TransferData(support
					.getComponent(), support.getTransferable()));
		}
		return false;
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (owner.dragListener != null) {
			return owner.dragListener.performDrop(new TransferData(support
					.getComponent(), support.getTransferable()));
		}
		return false;
	}

	@Override
	public int getSourceActions(JComponent c) {
		if (owner.exportListener != null) {
			return owner.exportListener.getSourceActions(c);
		}
		return super.getSourceActions(c);
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (owner.exportListener != null) {
			return owner.exportListener.createTransferable(c);
		}
		return super.createTransferable(c);
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		if (owner.exportListener != null) {
			owner.exportListener.exportDone(source, data, action);
		} else {
			super.exportDone(source, data, action);
		}
	}

	final DropHandler owner;
}
