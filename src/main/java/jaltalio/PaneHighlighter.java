/*
 * Highlights one of the start dialog's four model path fields while the mouse is over it, and
 * swaps the relationship diagram icon to match. Mouse listeners set the hover target and call
 * refreshHighlight, which clears the old field's border, borders the new one and rebuilds the
 * icon. repaintHighlight redraws the current state after a mode change.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

import com.garravik.product.simmerge.OperationType;

/**
 * Add functionality to highlight a model field when the mouse hovers over it.
 */
class PaneHighlighter {

	final int borderWidth;

	final Color highlightColor;

	final Color backgroundColor;

	/**
	 * The side the mouse currently hovers over, or null; written by the mouse listeners.
	 */
	MergeSide2 hoverTarget;

	/**
	 * The component that reported the last mouse entry, so that an exit from a different component
	 * does not clear the hover.
	 */
	Component hoveredComponent;

	/**
	 * The side whose border and icon are currently applied; it is compared with the hover target
	 * to skip redundant updates.
	 */
	MergeSide2 highlighted;

	final StartMergeDialog owner;

	PaneHighlighter(StartMergeDialog owner) {
		this.owner = owner;
		borderWidth = 1;
		highlightColor = Color.decode("#ffcc00");
		backgroundColor = Color.decode("#fffcf0");
		hoverTarget = null;
		hoveredComponent = null;
		highlighted = null;
	}

	/**
	 * Add mouse effects for the side.
	 *
	 * @param c
	 *            The component to highlight on mouse-hover.
	 * @param side
	 *            The type of <code>MergeSide2</code>:<em>Base</em>, <em>Left</em>, <em>Right</em>, or <em>Output</em>
	 */
	public void highlightOnHover(Component c, MergeSide2 side) {
		c.addMouseListener(new PaneMouseHighlighter(this, side));
	}

	/**
	 * Add mouse effects for the side.
	 *
	 * @param c
	 *            The components to highlight on mouse-hover.
	 * @param side
	 *            The type of <code>MergeSide2</code>:<em>Base</em>, <em>Left</em>, <em>Right</em>, or <em>Output</em>
	 */
	public void highlightTree(Component c, MergeSide2 side) {
		// Recursion attaches a listener to the component and to every descendant, because mouse
		// events go to the child under the pointer rather than to its parent.
		highlightOnHover(c, side);
		if (c instanceof Container) {
			Container container = (Container) c;
			Component[] components = container.getComponents();
			for (Component component : components) {
				highlightTree(component, side);
			}
		}
	}

	void refreshHighlight() {
		MergeSide2 newlySelected = hoverTarget;
		// Only a change of side triggers an update, so re-entering the same side does nothing.
		if (highlighted != newlySelected) {
			updateHighlight(highlighted, newlySelected);
			highlighted = newlySelected;
		}
	}

	/**
	 * Repaint the <code>MergeSide</code> that is currently highlighted.
	 */
	public void repaintHighlight() {
		// Passing the same side as both old and new clears and re-applies its border and rebuilds
		// the icon for the current mode.
		updateHighlight(highlighted, highlighted);
	}

	void updateHighlight(MergeSide2 oldHighlighted, MergeSide2 newHighlighted) {
		// The mode is read on every update, so the diagram gets its output part only in merge
		// mode.
		boolean isMerge = owner.operationMode == OperationType.MERGE;
		if (oldHighlighted != null) {
			switch (oldHighlighted) {
			case Base:
				clearBorder(owner.baseModel);
				break;
			case Left:
				clearBorder(owner.leftModel);
				break;
			case Right:
				clearBorder(owner.rightModel);
				break;
			case Output:
				clearBorder(owner.outputModel);
				break;
			}
		}
		if (newHighlighted != null) {
			switch (newHighlighted) {
			case Base:
				applyBorder(owner.baseModel);
				owner.imageLabel.setIcon(buildIcon("base", isMerge));
				break;
			case Left:
				applyBorder(owner.leftModel);
				owner.imageLabel.setIcon(buildIcon("left", isMerge));
				break;
			case Right:
				applyBorder(owner.rightModel);
				owner.imageLabel.setIcon(buildIcon("right", isMerge));
				break;
			case Output:
				applyBorder(owner.outputModel);
				owner.imageLabel.setIcon(buildIcon("output", isMerge));
				break;
			}
		} else {
			owner.imageLabel.setIcon(buildIcon(null, isMerge));
		}
	}

	void clearBorder(AbstractFileSelector selector) {
		selector.getPathField().setBorder(null);
	}

	void applyBorder(AbstractFileSelector selector) {
		TextFieldPanel field = selector.getPathField();
		Border border = field.getBorder();
		// The matte border uses the current border's insets as its thicknesses, so the field keeps
		// the same size when highlighted.
		Insets insets = border.getBorderInsets(field);
		selector.getPathField().setBorder(BorderFactory.createMatteBorder(insets.top, insets.left, insets.bottom, insets.right, highlightColor));
	}

	Icon buildIcon(String highlightedPane, boolean isMerge) {
		ArrayList<Icon> parts = new ArrayList<Icon>();
		parts.add(IconLoader.loadIcon("model_relationships.png"));
		if (isMerge) {
			parts.add(IconLoader.loadIcon("model_relationships_output.png"));
		}
		if (highlightedPane != null) {
			parts.add(IconLoader.loadIcon("model_relationships_highlight_" + highlightedPane + ".png"));
		}
		// A single part is returned as it is; otherwise all the parts are combined into one icon.
		return parts.size() == 1 ? parts.get(0) : new CompositeIcon(parts);
	}
}
