/*
 * Makes the basic look-and-feel tabs and tab area tall enough for the owning panel's corner, which
 * sits over the tab strip; each height hook takes the superclass result and raises it to fit the
 * corner's current size.
 */
package jaltalio;

import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Generic replacement UI for BasicTabbedPaneUI that simply adds our corner panel.
 */
class BasicCornerTabbedPaneUI extends BasicTabbedPaneUI {
	final CornerTabbedPanel owner;

	BasicCornerTabbedPaneUI(CornerTabbedPanel owner) {
		this.owner = owner;
	}

	@Override
	protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
		int result = super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
		if (owner.corner == null) {
			return result;
		} else {
			// Adds 4 pixels of margin; a 26-pixel corner with a default area of 22 gives 30.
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
			// The floor is the corner height minus the tab's top and bottom insets; with insets 2
			// and 2, a 26-pixel corner asks for at least 22.
			return Math.max(result, owner.corner.getSize().height - (insets.top + insets.bottom));
		}
	}
}
