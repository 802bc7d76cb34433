package jaltalio;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Simple action base-class that performs an operation on a the selection set of a JTree
 */
public abstract class TreeSelectionAction extends AbstractAction {
	
	private final JTree tree;
	private final ArrayList paths;
	
	/**
	 * Removes any elements that are descendants of other elements within this list.
	 * Each TreePath's parent path is checked against the set of TreePath instances until it reaches
	 * the root (whose parent path is null). At the point a match
	 * is found, the path is removed from the list passed to this method, as it is a descendant
	 * of the matching path.
	 * 
	 * @param paths the <code>Collection</code> of {@link TreePath} objects to prune based on
	 * the hierarchical relationship between nodes in this collection.
	 */
	static void removeDescendants(Collection paths) {
		// make a quick lookup set of known top-level TreePath instances
		HashSet lookup = new HashSet(paths);
		Iterator i = paths.iterator();
		
		// walk up the parent chain to see if we match any of the roots
		while ( i.hasNext() ) {
			TreePath next = (TreePath)i.next();
			TreePath parent = next.getParentPath();
			while ( parent != null ) {
				if ( lookup.contains(parent) ) {
					// removing through the iterator is safe while iterating
					i.remove();
					break;
				}
				parent = parent.getParentPath();
			}
		}
	}
	
	/**
	 * Get all of the children of a <code>TreePath</code>
	 * 
	 * @param parent the parent tree path we are going to obtain the children of
	 * @param model the model used to retrieve the children
	 * @return an array of paths of size 0 if <code>path</code> has no children
	 * or an initialized array of valid <code>TreePath</code> instances if <code>path</code> has 
	 * children
	 */
	static TreePath[] childPaths(TreePath parent, TreeModel model) {
		Object parentElement = parent.getLastPathComponent();
		int childCount = model.getChildCount(parentElement);
		// A leaf gives an empty array, not null.
		TreePath[] children = new TreePath[childCount];
		for ( int i=0; i < children.length; ++i ) {
			// Children are built in model order from the parent's last component.
			TreePath child = parent.pathByAddingChild(model.getChild(parentElement, i));
			children[i] = child;
		}
		
		return children;
	}
	
	protected TreeSelectionAction(String name, Icon icon, JTree tree, TreePath ... selectedPaths) {
		super(name, icon);
		this.tree = tree;
		// A null varargs array gives an empty list; the list is a copy, so pruning leaves the
		// caller's array untouched.
		this.paths = selectedPaths == null ? new ArrayList() : new ArrayList(Arrays.asList(selectedPaths));
		
		// perform only ever receives the top-most selected paths.
		removeDescendants(paths);
	}

	/**
	 * @see javax.swing.Action#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		perform(tree, paths);
	}
	
	/**
	 * Performs the action with the specified tree and path
	 * 
	 * @param tree the tree that the paths are selected from
	 * @param paths the TreePath instances to operate on
	 */
	public abstract void perform(JTree tree, Collection paths);
}
