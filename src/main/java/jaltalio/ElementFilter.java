package jaltalio;

import java.util.Collection;
import java.util.Collections;

/**
 * A filter that hides whole elements (blocks, lines, ...) from the comparison. A hidden element is
 * shown as unchanged.
 */
public abstract class ElementFilter extends BaseFilter implements Filter {

	public ElementFilter(String name, FilterMode mode, int priority, boolean enabled) {
		super(name, mode, priority, enabled);
	}

	/**
	 * True when the filter hides the element.
	 */
	public abstract boolean isFiltered(Element2 element);

	/**
	 * True for an element, or the element of a difference-tree node, that the filter does not
	 * hide.
	 */
	public boolean accepts(Object item) {
		// A MergeNode2 is judged by whichever side getAny returns; any other item must be an
		// Element2, or the cast throws ClassCastException.
		Element2 element = item instanceof MergeNode2 ? ((MergeNode2) item).getElement().getAny() : (Element2) item;
		// Items with no element are accepted, so they stay visible.
		return element == null || !isFiltered(element);
	}

	/**
	 * Filters of the highest priority are built into the program.
	 */
	public boolean isSystemFilter() {
		return isTopPriority();
	}

	@Override
	public FilterType getType() {
		return FilterType.Element;
	}

	/**
	 * Element filters select by element, not by attribute pattern.
	 */
	@Override
	public Collection getPatterns() {
		return Collections.emptyList();
	}
}
