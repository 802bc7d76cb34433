package jaltalio;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * <p>
 * Component listener used to constrain a minimum sizing on the
 * {@link StartMergeDialog}. That minimum size is dynamic, as it depends on the
 * {@link SimDiffPreferences#showStartGuide} setting.
 * </p>
 */
class MinWidthResizeListener extends ComponentAdapter {

	MinWidthResizeListener(StartMergeDialog _owner) {
		owner = _owner;
	}
	final StartMergeDialog owner;

	@Override
	public void componentResized(ComponentEvent event) {
		// The minimum width is 1150 with the start guide shown and 800 without it, matching
		// PaneToggleListener.
		int minWidth = ((Boolean) SimDiffPreferences.getInstance().showStartGuide
				.getValue()) ? 1150 : 800;
		// Only the width is clamped; the height is kept.
		owner.setSize(new Dimension(Math.max(minWidth, owner.getWidth()), owner.getHeight()));

		super.componentResized(event);
	}
}
