/*
 * Export callbacks that DropTransferHandler calls: allowed actions, data creation and completion.
 */
package jaltalio;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

public abstract class ExportHandler {
	public abstract int getSourceActions(JComponent c);

	public abstract Transferable createTransferable(JComponent c);

	public abstract void exportDone(JComponent source, Transferable data,
			int action);
}
