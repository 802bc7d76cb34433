package jaltalio;

import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Listener that shows or hides a {@link JScrollPane} of the {@link StartMergeDialog}
 * and resizes the dialog accordingly
 */
class PaneToggleListener implements DataListener<Boolean> {
	final JScrollPane pane;
	final StartMergeDialog owner;

	PaneToggleListener(StartMergeDialog _owner, JScrollPane pane) {
		owner = _owner;
		this.pane = pane;
	}

	@Override
	public void valueChanged(Setting<Boolean> key, Boolean oldVal, Boolean newVal) {
		// Showing or hiding the pane grows or shrinks the dialog by 350 pixels and moves the
		// minimum width between 800 and 1150.
		pane.setVisible(newVal);
		int w = owner.getWidth();
		int minWidth;
		if (newVal) {
			w += 350;
			minWidth = 1150;
		} else {
			w -= 350;
			minWidth = 800;
		}
		
		// Only the minimum width changes; the current minimum height is kept.
		int h = owner.getMinimumSize().height;
		owner.setMinimumSize(new Dimension(minWidth, h));
		owner.setSize(w, owner.getHeight());
	}
}
