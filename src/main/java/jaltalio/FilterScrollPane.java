/*
 * Scroll pane for the pattern editor that reports 300 by 250 pixels as both its preferred and
 * minimum size, whatever its view would ask for.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

@SuppressWarnings("serial")
class FilterScrollPane extends JScrollPane {
	final FilterConfigPanel owner;

	FilterScrollPane(FilterConfigPanel owner2, Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		this.owner = owner2;
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension size = super.getPreferredSize();
		size.height = 250;
		size.width = 300;
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		// Starts from the preferred size, but both fields are overwritten, so only the fixed
		// numbers reach the layout.
		final Dimension size = super.getPreferredSize();
		size.height = 250;
		size.width = 300;
		return size;
	}

}
