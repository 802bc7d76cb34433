/*
 * Base Swing tree model over MergeNode2 nodes whose subclasses supply children through childrenOf
 * and countChildren. It keeps its own listener list and turns node changes into TreeModelEvents
 * whose paths come from walking parent links up to the current root. Nodes and paths handed in
 * from outside are checked against that root, so callers can drop entries that no longer belong
 * after the root changes.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

// Tree model over MergeNode2 nodes that notifies its listeners of changes.
public abstract class DiffTreeModel implements TreeModel {
	
	protected MergeNode2 root; 
	/**
	 * Listeners in registration order; addTreeModelListener skips one already present, so each is
	 * notified once per event.
	 */
	private final ArrayList listeners;

	
	public DiffTreeModel(MergeNode2 root) {
		this.root = root;
		listeners = new ArrayList();
	}
	
    /**
     * Fires a structure change for a null node, so the event carries a null path.
     */
    public void setRoot(MergeNode2 root) {
    	this.root = root;
		reload(null);
    }

	
	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public Object getRoot() {
		return getRootNode();
	}

	@Override
	public boolean isLeaf(Object node) {
		// A node counts as a leaf exactly when countChildren gives 0 for it.
		return getChildCount(node) == 0;
	}

	@Override
	public Object getChild(Object parent, int index) {
		// Objects that are not MergeNode2 have no children here: a null child and a count of 0.
		if (parent instanceof MergeNode2) {
			return childrenOf((MergeNode2) parent).get(index);
		}
		return null;
	}
	

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof MergeNode2) {
			return countChildren((MergeNode2) parent);
		}
		return 0;
	}

	@Override	
	public int getIndexOfChild(Object parent, Object node) {
		if (parent instanceof MergeNode2) {
			return childrenOf((MergeNode2) parent).indexOf(node) ;
		}
		return 0;
	}
	
	public abstract int countChildren(MergeNode2 parent) ;
	public abstract List childrenOf(MergeNode2 parent);
	
	 public boolean containsNode(MergeNode2 node) {
		 return isUnderRoot(node) ;
	}

	 public MergeNode2 getRootNode() {
	 		return root;
	 }

	
    /**
     * Walks parent links up from the node and compares each with the root by equals. Example: C
     * whose parent is P whose parent is the root gives C, P, root, so true; a node from another
     * tree reaches a null parent and gives false.
     */
    public boolean isUnderRoot(  MergeNode2 targetNode ) {
    	MergeNode2 tmpNode =  targetNode  ;
    	MergeNode2 intendedNode =  getRootNode() ;  
    	while (tmpNode != null) {
    		if (tmpNode.equals(intendedNode ) ) {
    			return true ;
    		}
    		tmpNode = tmpNode.getParent() ;
    	}
    	return false ;
    }
    
    /**
     * The path is null when the node is not under the root.
     */
    public void fireNodeChanged(MergeNode2 node) {
		TreeModelEvent event = new TreeModelEvent(this,  buildTreePath ( node ) ) ;
		for (Object l : listeners) {
			((TreeModelListener) l).treeNodesChanged(event);
		}
	}
    
	public void reload(MergeNode2 node) {
		fireStructureChanged( node);
	}
	

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public TreePath getTreePath(MergeNode2 node) {
		return buildTreePath(node);
	}
	
	/**
	 * Utility method, takes a mix of valid and invalid paths and returns a list of only
	 * the valid paths. 
	 * 
	 * @param paths List of Tree Paths.
	 * @return List of valid paths.
	 */
	public List filterPaths(Collection paths) {
		// Keeps the paths whose last component is still under the root; each entry must be a
		// TreePath ending in a MergeNode2.
		ArrayList a = new ArrayList();
		for (Object object : paths) {
			TreePath path = (TreePath) object;
			if (!containsNode( (MergeNode2) path.getLastPathComponent())) {
				continue;
			}
			a.add(path);
		}
		return a;
	}

	/**
	 * Skips nodes outside the root, so the result can be shorter than the input.
	 */
	public List toTreePaths(Collection nodes) {
		ArrayList a = new ArrayList();
		for (Object object : nodes) {
			MergeNode2 node = (MergeNode2) object;
			if (!containsNode( node )) {
				continue;
			}
			a.add(getTreePath(node));
		}
		return a;
	}


	protected void fireNodesInserted(MergeNode2 node, int[] index, MergeNode2[] elements) {
		TreeModelEvent event = new TreeModelEvent(this, buildTreePath(node), index, elements);
		for (Object l : listeners) {
			((TreeModelListener) l).treeNodesInserted(event);
		}
	}

	protected void fireNodesRemoved(MergeNode2 node, int[] index, MergeNode2[] elements) {
		TreeModelEvent event = new TreeModelEvent(this, buildTreePath(node), index, elements);
		for (Object l : listeners) {
			((TreeModelListener) l).treeNodesRemoved(event);
		}
	}

	protected void fireStructureChanged(MergeNode2 node) {
		
		TreePath temppath = buildTreePath( node );

		TreeModelEvent event = new TreeModelEvent(this, temppath) ; 

		for (Object l : listeners) {
			((TreeModelListener) l).treeStructureChanged(event);
		}
	}


	/**
	 * Builds the path by walking parents and pushing each onto the front of a list. Example: C,
	 * parent P, parent root R yields R, P, C. Returns null for a null node, a null root, or a node
	 * whose parent chain never reaches the root.
	 */
	protected TreePath buildTreePath(MergeNode2 node) {
		if (node != null) {
				MergeNode2 intendedNode =  getRootNode() ;
					if (intendedNode != null) {
							if ( intendedNode.equals( node )  ) {
								return new TreePath(intendedNode);
							}
		
							LinkedList nodes = new LinkedList();
							MergeNode2 tmp = node;
							while (tmp != null) {
								if (tmp.equals(intendedNode ) ) {
									nodes.addFirst(tmp);
									return new TreePath(nodes.toArray(new MergeNode2[nodes.size()]));
								}
								nodes.addFirst(tmp);
								tmp = tmp.getParent() ;
							}
						}
			}
		return null;
	}

}
