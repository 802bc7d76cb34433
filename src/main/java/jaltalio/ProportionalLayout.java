package jaltalio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays the components out in a row (or, when not horizontal, in a column), each taking the share
 * of the length given by its weight, a Float constraint, among the weights of all. With stretch
 * each component fills the other direction; without it, it keeps its preferred size there.
 */
public class ProportionalLayout implements LayoutManager2 {
	/**
	 * Keys are the components; a component with no entry weighs 1.
	 */
	private final Map weights = new HashMap();
	private boolean horizontal = true;
	private boolean stretch = false;

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	/** Sets the weight of a component; a constraint that is not a number gives weight 1. */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Any Number is kept as a float, so an Integer 2 weighs 2.0; null, as the String form
		// passes, gives 1.
		weights.put(comp, Float.valueOf(constraints instanceof Number ? ((Number) constraints).floatValue() : 1.0F));
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		weights.remove(comp);
	}

	private float weightOf(Component comp) {
		Float weight = (Float) weights.get(comp);
		return weight == null ? 1.0F : weight.floatValue();
	}

	@Override
	public void layoutContainer(Container parent) {
		// The tree lock keeps the component list from changing during the layout.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			int length = horizontal ? width : height;
			int across = horizontal ? height : width;
			float total = 0.0F;
			// Only visible components share the length; hidden ones get none.
			for (int i = 0; i < parent.getComponentCount(); i++) {
				if (parent.getComponent(i).isVisible()) {
					total += weightOf(parent.getComponent(i));
				}
			}
			float used = 0.0F;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible()) {
					continue;
				}
				// Both edges are rounded from the running sum of weights, so the pieces always add
				// up to the whole length without gaps; length 100 with weights 1, 1, 1 gives edges
				// 0, 33, 67, 100. With a total of 0 every component gets length 0.
				int start = total > 0 ? Math.round(length * used / total) : 0;
				used += weightOf(comp);
				int end = total > 0 ? Math.round(length * used / total) : 0;
				Dimension pref = comp.getPreferredSize();
				// Without stretch, a component takes its preferred size across, but never more
				// than the space there.
				int size = stretch ? across : Math.min(across, horizontal ? pref.height : pref.width);
				if (horizontal) {
					comp.setBounds(insets.left + start, insets.top, end - start, size);
				} else {
					comp.setBounds(insets.left, insets.top + start, size, end - start);
				}
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		// No upper limit in either direction.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Along the row the length is the one at which every component gets at least its own size
	 * for its share; across it, the largest size.
	 */
	private Dimension size(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			float total = 0.0F;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				if (parent.getComponent(i).isVisible()) {
					total += weightOf(parent.getComponent(i));
				}
			}
			int length = 0;
			int across = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible()) {
					continue;
				}
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				int own = horizontal ? d.width : d.height;
				float weight = weightOf(comp);
				// A component of weight 0 does not enlarge the length.
				if (weight > 0 && total > 0) {
					// The length at which this component's share equals its own size: own 50 with
					// weight 1 of a total of 4 gives 200. The largest over all components wins.
					length = Math.max(length, Math.round(own * total / weight));
				}
				across = Math.max(across, horizontal ? d.height : d.width);
			}
			Insets insets = parent.getInsets();
			return horizontal
					? new Dimension(length + insets.left + insets.right, across + insets.top + insets.bottom)
					: new Dimension(across + insets.left + insets.right, length + insets.top + insets.bottom);
		}
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5F;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5F;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
