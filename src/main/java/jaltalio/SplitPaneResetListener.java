package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;

/**
 * Lays the split pane out anew when the element types card expands or collapses.
 */
class SplitPaneResetListener implements ActionListener {

	final FilterConfigPanel owner;
	private final JSplitPane splitPane;

	SplitPaneResetListener(final FilterConfigPanel owner, final JSplitPane splitPane) {
		this.owner = owner;
		this.splitPane = splitPane;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Recomputes the divider from the children's preferred sizes, discarding any position the
		// user dragged it to.
		this.splitPane.resetToPreferredSizes();
	}
}
