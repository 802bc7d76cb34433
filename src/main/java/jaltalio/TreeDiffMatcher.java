package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Matches the elements of two Stateflow charts (states, boxes, functions, junctions) by their
 * similarity, level by level from the charts down.
 */
public class TreeDiffMatcher {

	static final Logger logger = Logger.getLogger(TreeDiffMatcher.class);

	/** The lowest score at which two chart elements are the same element. */
	static final float MIN_SCORE = 0.7f;

	private final Element2 left;
	private final Element2 right;
	final AssociationStore options;

	public TreeDiffMatcher(Element2 left, Element2 right, AssociationStore store) {
		this.left = left;
		this.right = right;
		this.options = store;
	}

	public MatchCollection match(ProgressMonitor2 progress) {
		MatchCollection result = new MatchCollection();
		matchLevel(left, right, result, progress);
		return result;
	}

	private void matchLevel(Element2 leftParent, Element2 rightParent, MatchCollection result, ProgressMonitor2 progress) {
		List leftNodes = nodes(leftParent);
		List rightNodes = nodes(rightParent);
		if (leftNodes.isEmpty() || rightNodes.isEmpty())
			return;
		ItemMatcher matcher = new ItemMatcher(leftNodes, rightNodes, options);
		matcher.matchBySimilarity(new StateflowSimilarity(this), MIN_SCORE, progress);
		List found = new ArrayList(matcher.getMatches());
		result.addAll(found);
		for (Iterator i = found.iterator(); i.hasNext();) {
			Association match = (Association) i.next();
			matchLevel(match.getFirst(), match.getSecond(), result, progress);
		}
	}

	/**
	 * The states and junctions directly below a chart element.
	 */
	private static List nodes(Element2 parent) {
		List result = new ArrayList();
		Collection children = parent.getChildren();
		for (Iterator i = children.iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof State || child instanceof Junction)
				result.add(child);
		}
		return result;
	}
}
