package jaltalio;

import java.util.Comparator;

/**
 * The order in which the nodes of a merge are applied: parents before their children, and within
 * a level blocks before annotations before lines, since a line needs the blocks it connects.
 */
public class PrecedenceComparator implements Comparator {

	public static final PrecedenceComparator INSTANCE = new PrecedenceComparator();

	@Override
	public int compare(Object o1, Object o2) {
		MergeNode2 n1 = (MergeNode2) o1;
		MergeNode2 n2 = (MergeNode2) o2;
		// Depth is the path length, so a shorter path sorts first whatever its kind.
		int depth = n1.getPath().size() - n2.getPath().size();
		if (depth != 0)
			return depth;
		return rank(n1) - rank(n2);
	}

	private static int rank(MergeNode2 node) {
		Element2 element = node.getElement().getAny();
		if (element instanceof BlockNode2)
			return 0;
		if (element instanceof AnnotationNode)
			return 1;
		if (element instanceof AbstractLine)
			return 2;
		// Other kinds sort after lines within a level; nodes with equal depth and rank compare as
		// equal.
		return 3;
	}
}
