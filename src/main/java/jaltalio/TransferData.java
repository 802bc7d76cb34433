/*
 * DropData over a Swing transfer, built by DropTransferHandler for its drop listener.
 */
package jaltalio;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class TransferData implements DropData {
	private final Component component;
	private final Transferable transferable;

	/**
	 * Provides access to tranferable method
	 * 
	 * @param component
	 * @param transferable
	 */
	public TransferData(Component component, Transferable transferable) {
		this.component = component;
		this.transferable = transferable;
	}

	@Override
	public Transferable getTransferable2() {
		return transferable;
	}

	@Override
	public boolean isSupported(DataFlavor flavor) {
		// Flavor checks go straight to the held Transferable, with no event type to dispatch on as
		// in DropEventWrapper.
		return transferable.isDataFlavorSupported(flavor);
	}

}
