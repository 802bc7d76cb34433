/*
 * Replaces the look-and-feel's tab delegate with a corner-aware one as soon as the pane is built.
 * The Windows delegate gets the Windows variant, any other basic-derived delegate gets the generic
 * variant with a logged warning, and any other delegate is rejected.
 */
package jaltalio;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import javax.swing.JTabbedPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A normal tabbed pane, but it replaces the UI with one appropriate for a user-settable corner.
 */
class CornerTabbedPane extends JTabbedPane {
	private boolean warned = false;
	final CornerTabbedPanel owner;

	public CornerTabbedPane(CornerTabbedPanel owner, int tabPlacement, int tabLayoutPolicy) {
		super(tabPlacement, tabLayoutPolicy);
		this.owner = owner;
		ComponentUI ui = getUI();
		// Tested before the basic case, because the Windows delegate is itself a BasicTabbedPaneUI
		// subclass.
		if (ui instanceof WindowsTabbedPaneUI) {
			setUI(new WindowsCornerTabbedPaneUI(owner));
		} else if (ui instanceof BasicTabbedPaneUI) {
			CornerTabbedPanel.logger.warn("Using generic BasicTabbedPaneUI extension in place of existing tabbed pane UI");
			setUI(new BasicCornerTabbedPaneUI(owner));
		} else {
			throw new UnsupportedOperationException("Unsupported tabbed pane UI");
		}
	}
}
