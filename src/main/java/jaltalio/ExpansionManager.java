/*
 * Remembers, per merge node, whether the user left it expanded or collapsed in a JTree, and
 * re-applies those states when nodes reappear or are expanded. ExpansionListener records user
 * changes through setExpanded and triggers restoreExpansion on expand. ModelListener triggers
 * restoreExpansion after inserts and structure changes. The guard counter is raised around
 * restoreExpansion, so the tree events it causes are not recorded as user choices.
 */
package jaltalio;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.WeakHashMap;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class ExpansionManager {
	private final ExpansionListener expansionListener;
	private final ExpansionModelListener modelListener;
	/**
	 * Node to Boolean map; WeakHashMap holds its keys weakly, so entries for nodes no longer
	 * referenced elsewhere drop out by themselves.
	 */
	private final WeakHashMap expandedStates;
	/**
	 * Incremented before and decremented after the walk in restoreExpansion; ExpansionListener
	 * checks it so that walk's own expand and collapse calls are not written back here.
	 */
	final Counter guard;

	private final JTree tree;

	public ExpansionManager(JTree tree) {
		super();
		this.expansionListener = new ExpansionListener(this);
		this.modelListener = new ExpansionModelListener(this);
		this.expandedStates = new WeakHashMap();
		this.guard = new Counter();
		this.tree = tree;
	}

	public TreeExpansionListener getExpansionListener() {
		return expansionListener;
	}

	public TreeModelListener getModelListener() {
		return modelListener;
	}

	/**
	 * Overwrites any earlier state for the node; the boolean is autoboxed into the map.
	 */
	public void setExpanded(MergeNode2 node, boolean expanded) {
		expandedStates.put(node, expanded);
	}

	/**
	 * A node with no recorded state reads as collapsed.
	 */
	public boolean isExpanded(MergeNode2 node) {
		Boolean result = (Boolean)expandedStates.get(node);
		return (result != null ? result.booleanValue() : false);
	}

	/**
	 * Separates "recorded as collapsed" from "never recorded", which isExpanded cannot do, so
	 * restoreExpansion leaves unrecorded nodes as the tree has them.
	 */
	private boolean hasState(MergeNode2 node) {
		return expandedStates.containsKey(node);
	}

	/**
	 * Walks the subtree under nodeBegin breadth-first with a queue of paths, applying each
	 * recorded state. It does nothing if the tree has no model or the model lacks the node.
	 * Children are queued only when their parent is expanded after its state is applied, so a
	 * collapsed branch keeps its inner states until it is expanded and this runs again for it.
	 */
	public void restoreExpansion(MergeNode2 nodeBegin) {
		// The tree's model must be a DiffTreeModel, or this cast throws ClassCastException.
		DiffTreeModel tModel = (DiffTreeModel)tree.getModel();
		if (tModel != null && tModel.containsNode(nodeBegin)) {
			LinkedList toConfigure = new LinkedList();
			TreePath root = tModel.getTreePath(nodeBegin);
			toConfigure.addLast(root);
			guard.increment();
			while (toConfigure.size() > 0) {
				TreePath scan = (TreePath)toConfigure.removeFirst();
				MergeNode2 inner = (MergeNode2)scan.getLastPathComponent();
				if (hasState(inner)) {
					if (isExpanded(inner)) {
						tree.expandPath(scan);
					} else {
						tree.collapsePath(scan);
					}
				}
				// Example: a node recorded as collapsed is collapsed just above, so
				// tree.isExpanded(scan) is false and none of its children are queued, whatever
				// their count.
				int childCount = tModel.countChildren(inner);
				if (childCount > 0 && tree.isExpanded(scan)) {
					Iterator innerScan = tModel.childrenOf(inner).iterator();
					while (innerScan.hasNext()) {
						MergeNode2 virtualChild = (MergeNode2)innerScan.next();
						TreePath myTrace = scan.pathByAddingChild(virtualChild);
						toConfigure.addLast(myTrace);
					}
				}
			}
			guard.decrement();
		}
	}

}
