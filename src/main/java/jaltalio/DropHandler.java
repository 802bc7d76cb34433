/*
 * Receives AWT drop target callbacks and hands each decision to one DropListener, remembering
 * between callbacks whether the last drag was accepted and with which action. drop() acts on that
 * remembered state, so a drop is handled only when the last drag callback was accepted and no
 * dragExit followed. install() puts both this listener and a DropTransferHandler, which routes
 * Swing transfers to the same listener and an optional ExportHandler, on a frame or component.
 */
package jaltalio;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.TransferHandler;

public class DropHandler implements
		DropTargetListener {

	final TransferHandler transferHandler = new DropTransferHandler(this);

	boolean accepting = false;

	/**
	 * Minus one means no accepted drag; rejectDrag and resetDrag both restore it.
	 */
	int dropAction = -1;
	DropListener dragListener = null;
	ExportHandler exportListener = null;

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		updateDrag(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		resetDrag();
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		updateDrag(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDrag(dtde);
	}

	/**
	 * Enter, over and action-change callbacks each re-ask the listener with a fresh wrapper, and
	 * the action the listener stored on it becomes the accepted drop action.
	 */
	protected void updateDrag(DropTargetDragEvent e) {
		if (dragListener != null) {
			DropEventWrapper dew = new DropEventWrapper(e);
			if (dragListener.canDrop(dew)) {
				acceptDrag(e, dew.getAction());
				return;
			}
		}
		rejectDrag(e);
	}

	protected void acceptDrag(DropTargetDragEvent e, int action) {
		e.acceptDrag(action);
		accepting = true;
		dropAction = action;
	}

	protected void rejectDrag(DropTargetDragEvent e) {
		e.rejectDrag();
		accepting = false;
		dropAction = -1;
	}

	protected void resetDrag() {
		accepting = false;
		dropAction = -1;
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		// With no listener or a rejected last drag the drop is rejected; otherwise completion
		// reports the listener's performDrop result.
		if (dragListener != null && accepting) {
			e.acceptDrop(dropAction);
			DropEventWrapper dew = new DropEventWrapper(e);
			e.dropComplete(dragListener.performDrop(dew));
			return;
		}
		// Reached only when the drop is not handled.
		e.rejectDrop();
	}

	public void setDragListener(DropListener dragListener) {
		this.dragListener = dragListener;
	}

	public final void install(JFrame frame) {
		frame.setTransferHandler(transferHandler);
		frame.setDropTarget(new DropTarget(frame, this));
	}

	public final void install(JComponent jComponent) {
		jComponent.setTransferHandler(transferHandler);
		jComponent.setDropTarget(new DropTarget(jComponent, this));
	}

	public void setExportListener(ExportHandler expListener) {
		this.exportListener = expListener;
	}

}
