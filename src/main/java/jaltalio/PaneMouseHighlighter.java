package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PaneMouseHighlighter extends MouseAdapter {

	final MergeSide2 pane;
	final PaneHighlighter highlighter;

	PaneMouseHighlighter(PaneHighlighter hl, MergeSide2 pane) {
		this.highlighter = hl;
		this.pane = pane;
	}

	/**
	 * Change highlight pane when the mouse enters the pane.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		highlighter.hoverTarget = pane;
		highlighter.hoveredComponent = e.getComponent();
		highlighter.refreshHighlight();
	}

	/**
	 * Clear highlight pane when the mouse leaves the pane.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// Only the component that set the hover can clear it, so a late exit from one pane cannot
		// undo the enter of another.
		if (highlighter.hoveredComponent == e.getComponent()) {
			highlighter.hoverTarget = null;
			highlighter.hoveredComponent = null;
			highlighter.refreshHighlight();
		}
	}

}
