/*
 * Builds a two-sided diff view for one DiffPair2. Each side's value picks its own panel type, each
 * panel is wrapped in a plain JPanel, and the two wrappers are laid side by side. The panel's name
 * is set to the pair's key, which DiffTabbedPane uses as the tab title.
 */
package jaltalio;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

class DiffPanel2 extends JPanel {
	private final CardDiffDialog owner;
	final boolean enabled;

	public DiffPanel2(CardDiffDialog owner,
			DiffPair2 d, boolean enabled) {
		this.owner = owner;
		this.enabled = enabled;
		JPanel left, right;
		left = new JPanel();
		right = new JPanel();

		DiffPanel3 leftVal, rightVal;
		leftVal = createPanel(d, Side2.LEFT_PANEL);
		rightVal = createPanel(d, Side2.RIGHT_PANEL);
		layoutPanel(left, leftVal);
		layoutPanel(right, rightVal);
		// Passes the right panel to the left one's updateFrom only after both exist; a
		// NoMatchingValuePanel ignores this call.
		leftVal.updateFrom(rightVal);

		// Each side starts at this half width, can shrink to zero and can grow up to
		// Short.MAX_VALUE when space is added.
		int half = getPreferredSize().width / 2;

		GroupLayout layout = new GroupLayout(this);
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addComponent(left, 0, half, Short.MAX_VALUE)
				.addComponent(right, 0, half, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup()
				.addComponent(left)
				.addComponent(right));
		this.setLayout(layout);
		setName(d.getKey());
	}

	private DiffPanel3 createPanel(DiffPair2 d,
			Side2 side) {
		MatlabValue left;
		left = d.getSide(side);

		// Order matters: a missing value gets the placeholder panel before any type test, and a
		// value of none of the three types throws IllegalArgumentException.
		if (MatlabValue.isMissing(left)) {
			return new NoMatchingValuePanel(this.owner, side);
		} else if (left instanceof ValueMatrix) {
			DiffTablePanel p = new DiffTablePanel(this.owner, side);
			p.showDiff(d);
			return p;
		} else if (left instanceof MatlabStruct) {
			WorkspaceDiffPanel p = new WorkspaceDiffPanel(this.owner,
					side);
			p.createDiffView(d);
			return p;
		} else if (left instanceof WorkspaceTextValue) {
			TextDiffPanel p = new TextDiffPanel(this.owner, side);
			p.showDiff(d);
			return p;
		}

		throw new IllegalArgumentException();
	}

	private void layoutPanel(JPanel panel, DiffPanel3 dp) {
		// Clearing first means laying out the same wrapper again replaces its old content instead
		// of adding to it.
		panel.removeAll();
		GroupLayout layout = new GroupLayout(panel);
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addComponent(dp));
		layout.setVerticalGroup(
				layout.createParallelGroup()
				.addComponent(dp));
		panel.setLayout(layout);
	}
}
