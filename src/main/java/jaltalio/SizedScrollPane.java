/*
 * Scroll pane for the name list in ExpandableCardPanel. It reports a fixed preferred size of 200
 * by 250 pixels and a minimum of 200 by 200, whatever its content needs.
 */
package jaltalio;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

@SuppressWarnings("serial")
class SizedScrollPane extends JScrollPane {
	final ExpandableCardPanel panel;

	SizedScrollPane(ExpandableCardPanel panel2, Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		this.panel = panel2;
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension size = super.getPreferredSize();
		size.height = 250;
		size.width = 200;
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		final Dimension size = super.getPreferredSize();
		size.height = 200;
		size.width = 200;
		return size;
	}

}
