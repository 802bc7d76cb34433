package jaltalio;

import java.util.Iterator;
import java.util.List;

/**
 * The built-in element filters and the choice of the filter that removes an element.
 */
public class FilterRegistry {

	/** Hides the annotations of the models; off unless annotations are not to be compared. */
	public static final ElementFilter annotationFilter = new ElementFilter("Annotations", FilterMode.Exclude, BaseFilter.MEDIUM, false) {
		@Override
		public boolean isFiltered(Element2 element) {
			return element instanceof AnnotationNode;
		}
	};

	/**
	 * Returns the first of the given element filters, in their order, that filters out the element,
	 * or null if none does.
	 */
	public static ElementFilter selectFilter(Element2 element, List filters) {
		for (Iterator it = filters.iterator(); it.hasNext();) {
			ElementFilter filter = (ElementFilter) it.next();
			if (filter.isFiltered(element)) {
				return filter;
			}
		}
		return null;
	}
}
