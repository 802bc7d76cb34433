/*
 * Adapts AWT drag and drop target events to DropData, dispatching each call on whether the event
 * is a drag or a drop event. It also carries an action a listener can set through replaceAction
 * during canDrop; DropHandler then reads it with getAction and accepts the drag with that action.
 */
package jaltalio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

public class DropEventWrapper implements DropData {
	final DropTargetEvent event;
	/**
	 * Starts as ACTION_NONE, so a listener that accepts without calling replaceAction makes
	 * DropHandler accept the drag with no action.
	 */
	int action = DnDConstants.ACTION_NONE;

	public DropEventWrapper(DropTargetEvent event) {
		this.event = event;
	}

	@Override
	public Transferable getTransferable2() {
		if (event instanceof DropTargetDragEvent) {
			return ((DropTargetDragEvent) event).getTransferable();
		} else if (event instanceof DropTargetDropEvent) {
			return ((DropTargetDropEvent) event).getTransferable();
		}
		// Events that are neither drag nor drop events have no transferable, so null is returned
		// and isSupported gives false.
		return null;
	}

	@Override
	public boolean isSupported(DataFlavor flavor) {
		if (event instanceof DropTargetDragEvent) {
			return ((DropTargetDragEvent) event).isDataFlavorSupported(flavor);
		} else if (event instanceof DropTargetDropEvent) {
			return ((DropTargetDropEvent) event).isDataFlavorSupported(flavor);
		}
		return false;
	}

	public int getSourceActions2() {
		if (event instanceof DropTargetDragEvent) {
			return ((DropTargetDragEvent) event).getSourceActions();
		} else if (event instanceof DropTargetDropEvent) {
			return ((DropTargetDropEvent) event).getSourceActions();
		}
		return DnDConstants.ACTION_NONE;
	}

	public int getAction() {
		return action;
	}

	public int replaceAction(int action) {
		int rv = this.action;
		this.action = action;
		return rv;
	}

}
