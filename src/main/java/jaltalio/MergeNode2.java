package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * One row of the difference tree: it holds the three-way element of its position, the merge
 * actions found for it and the combined change state of its subtree.
 */
public class MergeNode2 {

	/**
	 * One shared empty array serves every leaf, so a new node allocates no children array.
	 */
	private static final MergeNode2[] NO_CHILDREN = new MergeNode2[0];

	/**
	 * Orders siblings by their target label, then by their contributor label, ignoring case.
	 */
	public static final Comparator ASC_ORDER = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			MergeNode2 n1 = (MergeNode2) o1;
			MergeNode2 n2 = (MergeNode2) o2;
			int result = compareText(n1.getShortLabel(), n2.getShortLabel());
			return result != 0 ? result : compareText(n1.getFullLabel(), n2.getFullLabel());
		}
	};

	/**
	 * Orders nodes as a depth-first walk of the tree shows them: ancestors before descendants,
	 * siblings in their stored order.
	 */
	public static final Comparator DEPTH_ORDER = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			List p1 = ((MergeNode2) o1).getPath();
			List p2 = ((MergeNode2) o2).getPath();
			// Only the first n entries of both root paths are compared. The first pair that
			// differs are siblings under the same parent, so their stored positions decide.
			int n = Math.min(p1.size(), p2.size());
			for (int i = 0; i < n; i++) {
				MergeNode2 a = (MergeNode2) p1.get(i);
				MergeNode2 b = (MergeNode2) p2.get(i);
				if (a != b) {
					MergeNode2 parent = a.getParent();
					// Nodes from different roots differ at the root itself, so they compare as
					// equal.
					if (parent == null)
						return 0;
					List siblings = Arrays.asList(parent.getChildren());
					return siblings.indexOf(a) - siblings.indexOf(b);
				}
			}
			// When one path is a prefix of the other, the ancestor sorts first. For example, [r,
			// a] against [r, a, c] gives 2 - 3 = -1.
			return p1.size() - p2.size();
		}
	};

	private final ThreeWayTreeNode element;
	private MergeNode2 parent;
	private MergeNode2[] children = NO_CHILDREN;

	private DiffState status = DiffState.UNCHANGED;
	private boolean conflicted;

	private AbstractMergeAction result;
	private UnsupportedMergeAction secondaryResult;

	private String shortLabel;
	private String fullLabel;

	public MergeNode2(ThreeWayTreeNode element) {
		this.element = element;
	}

	/**
	 * Kind and label of an element, which the segment keys compare to find a node again in a new
	 * comparison; null for no element.
	 */
	public static String describe(Element2 element) {
		return element == null ? null : element.describe();
	}

	/**
	 * A null label sorts before any text, and two nulls are equal.
	 */
	private static int compareText(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		if (b == null)
			return 1;
		return a.compareToIgnoreCase(b);
	}

	public ThreeWayTreeNode getElement() {
		return element;
	}

	public MergeNode2 getParent() {
		return parent;
	}

	/**
	 * Returns the stored array itself, so sorting it sorts the children.
	 */
	public MergeNode2[] getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return children.length > 0;
	}

	/**
	 * True when the node has children to descend into.
	 */
	public boolean isExpandable() {
		return hasChildren();
	}

	/**
	 * The list is copied into a new array, and each new child's parent is pointed here. Children
	 * that were replaced keep their old parent field.
	 */
	public void setChildren(List nodes) {
		children = (MergeNode2[]) nodes.toArray(new MergeNode2[nodes.size()]);
		for (int i = 0; i < children.length; i++) {
			children[i].parent = this;
		}
	}

	/**
	 * The whole array is rebuilt on every add, so adding k children one by one costs about k*k/2
	 * copies.
	 */
	public void addChild(MergeNode2 child) {
		List list = new ArrayList(Arrays.asList(children));
		list.add(child);
		setChildren(list);
	}

	public void sortChildren() {
		Arrays.sort(children, ASC_ORDER);
	}

	public MergeNode2 getRoot() {
		MergeNode2 node = this;
		while (node.parent != null) {
			node = node.parent;
		}
		return node;
	}

	/**
	 * The nodes from the root down to this node, both included.
	 */
	public LinkedList getPath() {
		LinkedList path = new LinkedList();
		for (MergeNode2 node = this; node != null; node = node.parent) {
			path.addFirst(node);
		}
		return path;
	}

	/**
	 * Counts this node and all its descendants.
	 */
	public int countNodes() {
		int count = 1;
		for (int i = 0; i < children.length; i++) {
			count += children[i].countNodes();
		}
		return count;
	}

	public DiffState getStatus() {
		return status;
	}

	public void setStatus(DiffState status) {
		this.status = status;
	}

	/**
	 * The state of the subtree below the node (see getStatus).
	 */
	public DiffState getDiffState() {
		return status;
	}

	/**
	 * The three-way element of the node, whose status tells whether the element itself differs.
	 */
	public ThreeWayTreeNode getMergeState() {
		return element;
	}

	/**
	 * The state of the element itself (its merge status, or a conflict found for the node)
	 * combined with the state of its subtree.
	 */
	public DiffState getCombinedStatus() {
		// The node's conflict flag overrides the element's own status, even when that status is
		// CHANGED or UNCHANGED.
		MergeStatus own = element.getMergeStatus();
		DiffState ownState = (conflicted || own == MergeStatus.CONFLICT) ? DiffState.CONFLICT
				: own == MergeStatus.CHANGED ? DiffState.CHANGED : DiffState.UNCHANGED;
		return DiffState.mergeChanges(ownState, status);
	}

	public boolean isConflicted() {
		return conflicted;
	}

	public void setConflicted(boolean conflicted) {
		this.conflicted = conflicted;
	}

	/** The difference number, kept on the element, where the reports read it as its index. */
	public Integer getFccId() {
		return element.getIndex();
	}

	public void setFccId(Integer fccId) {
		element.setIndex(fccId);
	}

	public AbstractMergeAction getResult() {
		return result;
	}

	public void setResult(AbstractMergeAction result) {
		this.result = result;
	}

	public UnsupportedMergeAction getSecondaryResult() {
		return secondaryResult;
	}

	public void setSecondaryResult(UnsupportedMergeAction secondaryResult) {
		this.secondaryResult = secondaryResult;
	}

	/**
	 * True once the merge action of this node has run.
	 */
	public boolean hasExecuted() {
		// The execution state is read from the action's merge node, not from this node.
		return result != null && result.getMergeNode().getStatus() != ExecutionStatus.NONEXECUTED;
	}

	/**
	 * True when a merge has run on a node below this one.
	 */
	public boolean isModified() {
		// Only descendants are checked, so a node whose own action ran but whose children did not
		// is not modified.
		for (int i = 0; i < children.length; i++) {
			if (children[i].hasExecuted() || children[i].isModified())
				return true;
		}
		return false;
	}

	/**
	 * The label of the target (left) element, or of the element present when the target lacks it.
	 */
	public String getShortLabel() {
		// A null cache means not computed yet, so a label that resolves to null is looked up again
		// on every call.
		if (shortLabel == null)
			shortLabel = labelOf(element.getTarget());
		return shortLabel;
	}

	/**
	 * The label of the contributor (right) element, or of the element present when it lacks it.
	 */
	public String getFullLabel() {
		if (fullLabel == null)
			fullLabel = labelOf(element.getRight());
		return fullLabel;
	}

	private String labelOf(Element2 side) {
		Element2 e = side != null ? side : element.getAny();
		if (e == null)
			return null;
		try {
			return e.getLabel();
		} catch (UnsupportedOperationException ex) {
			// A section without the Name its label is built from is shown by its kind.
			return e.getSectionName();
		}
	}

	/**
	 * Drops the cached labels of this node and its subtree after a merge changed the elements.
	 */
	public void update() {
		// Labels are dropped down the whole subtree, because a merge above can change the elements
		// below it.
		shortLabel = null;
		fullLabel = null;
		for (int i = 0; i < children.length; i++) {
			children[i].update();
		}
	}

	@Override
	public String toString() {
		return status + " " + element;
	}
}
