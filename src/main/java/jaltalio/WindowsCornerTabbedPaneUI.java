/*
 * Applies the same corner-driven height rules to the Windows tab delegate. The Windows look keeps
 * its own painting, while tabs and the tab area grow to fit the overlaid corner. A null corner
 * leaves the Windows heights unchanged.
 */
package jaltalio;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import java.awt.Insets;

/**
 * A replacement JTabbedPane UI for Windows Look-And-Feel that changes tab layout to fit our new corner.
 */
class WindowsCornerTabbedPaneUI extends WindowsTabbedPaneUI {
	final CornerTabbedPanel owner;

	WindowsCornerTabbedPaneUI(CornerTabbedPanel owner) {
		this.owner = owner;
	}

	@Override
	protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
		int result = super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
		if (owner.corner == null) {
			return result;
		} else {
			// Four pixels of margin over the corner; a 30-pixel corner forces a tab area of at
			// least 34.
			return Math.max(result, owner.corner.getSize().height + 4);
		}
	}

	@Override
	protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
		int result = super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);
		if (owner.corner == null) {
			return result;
		} else {
			Insets insets = getTabInsets(tabPlacement, tabIndex);
			// Corner height minus the tab's vertical insets; with insets 3 and 1, a 30-pixel
			// corner makes tabs at least 26 tall.
			return Math.max(result, owner.corner.getSize().height - (insets.top + insets.bottom));
		}
	}
}
