/*
 * Stacks a transparent grid-bag panel that holds the corner over the tabbed pane, using an overlay
 * layout so both fill the same area. The corner ends up at the top right of the tab strip. The tab
 * delegates read the corner's size through the shared field to size the tabs around it.
 */
package jaltalio;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.OverlayLayout;

import org.apache.log4j.Logger;

/**
 * A JTabbedPane replacement that adds a functional, user-settable corner.
 * 
 */
public class CornerTabbedPanel extends JPanel {
	static final Logger logger = Logger.getLogger(CornerTabbedPanel.class);
	protected final CornerTabbedPane tabs;
	protected final JPanel corner;

	public CornerTabbedPanel(int tabPlacement, int tabLayoutPolicy) {
		corner = new JPanel();

		setLayout(new OverlayLayout(this));
		tabs = new CornerTabbedPane(this, tabPlacement, tabLayoutPolicy);
		JPanel c = new JPanel(new GridBagLayout());
		c.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		// Horizontal glue with weightx 1 pushes the corner to the right, and vertical glue with
		// weighty 1 on the next row pushes it up.
		gbc.weightx = 1.0;
		c.add(Box.createHorizontalGlue(), gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		c.add(corner, gbc);
		gbc = new GridBagConstraints();
		gbc.weighty = 1.0;
		c.add(Box.createVerticalGlue(), gbc);
		// Added first so it paints above the tabs, since Swing paints lower-index children last;
		// it is not opaque, so the tabs show through.
		add(c);
		add(tabs);
	}

	public JTabbedPane getTabs() {
		return tabs;
	}
}
