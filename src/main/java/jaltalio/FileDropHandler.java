/*
 * Accepts a drag-and-drop of exactly two files onto the start dialog and writes them into its left
 * and right path fields. canDrop checks the file-list flavor and, for real drop events, also
 * requires that the source allows a move. It then calls extractFiles, which resets and refills the
 * leftFile and rightFile fields. performDrop calls canDrop again, so those fields match the data
 * being dropped before both paths are passed to the owner.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drop handler that accepts a drop of exactly two files and uses them as the left and right models
 */
class FileDropHandler extends DropListener {

	/**
	 * Left file of the drop
	 */
	private File leftFile = null;
	
	/**
	 * Right file of the drop
	 */
	private File rightFile = null;
	final StartMergeDialog owner;
	
	FileDropHandler( StartMergeDialog _owner ) {
		super();
		owner = _owner;
	}

	@Override
	public boolean canDrop(DropData data) {
		if (data.isSupported(DataFlavor.javaFileListFlavor)) {
			if (data instanceof DropEventWrapper) {
				// only drops whose source allows a move are accepted, as a move
				DropEventWrapper dropEvent = (DropEventWrapper) data;
				if ((dropEvent.getSourceActions2() & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
					dropEvent.replaceAction(DnDConstants.ACTION_MOVE);
					if (extractFiles(dropEvent.getTransferable2())) {
						return true;
					}
				}
			} else if (extractFiles(data.getTransferable2())) {
				return true;
			}
		}

		return false;
	}
	
	@Override
	public boolean performDrop(DropData data) {
		if (canDrop(data)) {			
			if (leftFile != null && rightFile != null) {
				final String leftFilePath = FileUtil.getPath(leftFile);
				final String rightFilePath = FileUtil.getPath(rightFile);
				
				owner.setFilePath(MergeSide2.Left, leftFilePath);
				owner.setFilePath(MergeSide2.Right, rightFilePath);	
				
				return true;
			}
		}
		return false;
	}
	
	boolean extractFiles(Transferable transferable) {
		// Both fields are reset on every call, so a rejected drag never leaves files from an
		// earlier one behind.
		leftFile = null;
		rightFile = null;

		List<File> files = new ArrayList<File>();
		try {
			// Items in the list that are not File objects are skipped, so only the File entries
			// count toward the two.
			for (Object dataItem : (List<?>) transferable
					.getTransferData(DataFlavor.javaFileListFlavor)) {
				if (dataItem instanceof File) {
					files.add((File) dataItem);
				}
			}

			// Any count other than two leaves both fields null; with two, the first file in list
			// order becomes left and the second right.
			if (files.size() == 2) {
				for (File f : files) {
					if (leftFile == null) {
						leftFile = f;
					} else if (rightFile == null) {
						rightFile = f;
					}
				}
			}

			if (leftFile == null || rightFile == null) {
				return false;
			}
			return true;
		} catch (Exception fx) {
			// Any failure reading the transfer data, such as an unsupported flavor, an I/O error
			// or a non-list value, is logged and treated as not droppable.
			StartMergeDialog.LOG.warn("Exception while validating transfer data", fx);
			return false;
		}
	}

}
