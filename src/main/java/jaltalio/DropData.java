/*
 * Source-neutral view of dragged or dropped data for flavor checks and content.
 */
package jaltalio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public interface DropData {

	public abstract boolean isSupported(DataFlavor flavor);

	public abstract Transferable getTransferable2();

}
