package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An extension to {@link DiffTreeModel} which determines which nodes the user can interact with
 * based on a specified filter predicate.
 */
public class FilteredNodeNavigator extends DiffTreeModel {

	/**
	 * Each constant holds a filter class whose name differs from the constant's own name.
	 */
	public static final NodeFilter KEEP_ALL = new ChangedFilter();
	public static final NodeFilter CHANGED_ONLY = new ConflictFilter();
	public static final NodeFilter CONFLICTS_ONLY = new ApplicableFilter();
	
	private ModelNodeSearch filter = null;

	/**
	 * Creates a dynamic tree view over the given node.
	 * 
	 * @param root  the root node of the tree
	 */
	public FilteredNodeNavigator(MergeNode2 root) {
		super( root );
	}
	
	@Override
	public int countChildren(MergeNode2 parent) {
		return countFiltered( parent, filter );
	}

	@Override
	public List childrenOf(MergeNode2 parent) {
		return filteredChildren( parent, filter );
	}
	
	@Override
	public Object getRoot() {
		MergeNode2 rootNode = getRootNode();
		// A root rejected by the filter hides the whole tree, since getRoot returns null.
		return rootNode != null && matchesFilter( rootNode ) ? rootNode : null;
	}

	@Override
	public boolean containsNode(MergeNode2 node) {
		return super.containsNode( node ) && matchesFilter( node );
	}

	/**
	 * Indicates whether a given node matches the current filter.
	 * 
	 * @param node  a model node
	 * @return  <code>true</code> if there is no filter or the filter accepts the node
	 */
	public boolean matchesFilter(MergeNode2 node) {
		return matches( node, filter );
	}

	private boolean matches(MergeNode2 node, FilterAcceptor filter) {
		return filter == null ? true : filter.accepts( node );
	}
	
	/**
	 * Changes the predicate selecting the nodes which will show up in the view.
	 * 
	 * @param filter  a node specification, which may be <code>null</code> to display all nodes
	 */
	public void setFilter(FilterAcceptor filter) {
		ModelNodeSearch oldFilter = this.filter;
		// The acceptor is wrapped in a ModelNodeSearch; a null acceptor clears the filter and
		// shows every node.
		this.filter = filter != null ? new ModelNodeSearch( filter ) : null;
		MergeNode2 rootNode = getRootNode();
		if ( rootNode != null ) {
			// A change in the root's visibility replaces the whole tree, so a full structure
			// change is fired instead of incremental events.
			if ( matches( rootNode, oldFilter ) != matches( rootNode, this.filter ) ) {
				fireStructureChanged( null );
			}
			else {
				updateFilter( rootNode, oldFilter, this.filter );
			}
		}
	}

	private List filteredChildren(MergeNode2 dn, FilterAcceptor filter) {
		List retval;
		if (dn != null) {
			if (filter == null) {
				// Without a filter this is a fixed-size view of the children array, so callers
				// must not add to or remove from it.
				retval = Arrays.asList( dn.getChildren() );
			}
			else {
				retval = new ArrayList();
				MergeNode2[] children = dn.getChildren();
				for (int i = 0; i < children.length; i++) {
					MergeNode2 child = children[i];
					if (filter.accepts( child )) {
						retval.add( child );
					}
				}
			}
		}
		else {
			retval = Collections.emptyList();
		}
		return retval;
	}

	private int countFiltered(MergeNode2 parent, FilterAcceptor filter) {
		int result;
		if (parent != null) {
			if (filter == null) {
				result = parent.getChildren().length;
			}
			else {
				result = 0;
				MergeNode2[] children = parent.getChildren();
				for (int i = 0; i < children.length; i++) {
					MergeNode2 child = children[i];
					if (filter.accepts( child )) {
						result++;
					}
				}
			}
		}
		else {
			// A null parent gives -1 rather than 0.
			result = -1;
		}
		return result;
	}
	
	private void updateFilter(MergeNode2 node, FilterAcceptor fromFilter,
			FilterAcceptor toFilter) {
		MergeNode2[] continues = null;
		List kids = Arrays.asList( node.getChildren() );
		List fromKids = filteredChildren( node, fromFilter );
		List toKids = filteredChildren( node, toFilter );
		
		List add = new ArrayList();
		List remove = new ArrayList();
		List stay = new ArrayList();
		int f = 0;
		int t = 0;
		// Both filtered lists keep the order of the full child list, so one pass with two cursors
		// sorts each child into added (index in the new list), removed (index in the old list) or
		// kept.
		for ( int i = 0; i < kids.size(); i++ ) {
			MergeNode2 child = (MergeNode2) kids.get( i );
			MergeNode2 fromChild = f < fromKids.size() ? (MergeNode2) fromKids.get( f ) : null;
			MergeNode2 toChild = t < toKids.size() ? (MergeNode2) toKids.get( t ) : null;
			boolean inFrom = fromChild == child;
			boolean inTo = toChild == child;
			if ( inTo && !inFrom ) {
				add.add( Integer.valueOf( t ) );
			}
			else if ( inFrom && !inTo ) {
				remove.add( Integer.valueOf( f ) );
			}
			else if ( inFrom && inTo ) {
				stay.add( child );
			}
			
			if ( inTo ) {
				t++;
			}
			if ( inFrom ) {
				f++;
			}
		}
		
		// Tree model events can report only insertions or only removals, so a mix of the two falls
		// back to a structure change of this node; recursion into kept children happens only for
		// the pure cases.
		if ( add.size() == 0 ) {
			int[] childIndices = new int[remove.size()];
			MergeNode2[] children = new MergeNode2[remove.size()];
			for ( int i = 0; i < childIndices.length; i++ ) {
				childIndices[i] = ((Integer) remove.get(i)).intValue();
				children[i] = (MergeNode2) fromKids.get( childIndices[i] );
			}
			fireNodesRemoved( node, childIndices, children );
			continues = (MergeNode2[]) stay.toArray( new MergeNode2[stay.size()] );
		}
		else if ( remove.size() == 0 ) {
			int[] childIndices = new int[add.size()];
			MergeNode2[] children = new MergeNode2[add.size()];
			for ( int i = 0; i < childIndices.length; i++ ) {
				childIndices[i] = ((Integer) add.get(i)).intValue();
				children[i] = (MergeNode2) toKids.get( childIndices[i] );
			}
			fireNodesInserted( node, childIndices, children );
			continues = (MergeNode2[]) stay.toArray( new MergeNode2[stay.size()] );
		}
		else {
			fireStructureChanged( node );
		}

		if (continues != null) {
			for ( int i = 0; i < continues.length; i++ ) {
				updateFilter( continues[i], fromFilter, toFilter );
			}
		}
	}
	
	/**
	 * Gets the first node following the given position which matches the given criteria.
	 * 
	 * @param node  the starting point for the search
	 * @param match  the node specification to match
	 * @param wrap  whether to continue the search from beginning if the end is reached
	 * without a match
	 * @return  a node
	 */
	public MergeNode2 findNext(MergeNode2 node, NodeFilter match, boolean wrap) {
		return findNextMatching( node, match, filter, wrap );
	}

	/**
	 * Gets the first node preceding the given position which matches the given criteria.
	 * 
	 * @param node  the starting point for the search
	 * @param match  the node specification to match
	 * @param wrap  whether to continue the search from end if the beginning is reached
	 * without a match
	 * @return  a node
	 */
	public MergeNode2 findPrevious(MergeNode2 node, NodeFilter match, boolean wrap) {
		return findPreviousMatching( node, match, filter, wrap );
	}

	private MergeNode2 findNextMatching(MergeNode2 start, NodeFilter criteria,
			FilterAcceptor filter, boolean wrap) {
		MergeNode2 initial = nextCandidate( start, filter, wrap );
		MergeNode2 found = initial;
		// The loop stops when it comes back to the first candidate, so searching with wrap over a
		// tree with no match still ends.
		if ( found == null || criteria.test( found ) ) {
			// Nothing to search or the first candidate already matches
		}
		else {
			do {
				found = nextCandidate( found, filter, wrap );
			} while ( found != null && !isValidMatch( found, criteria, start ) && !found.equals( initial ) );
		}
		// The start node itself never counts as a match, even after wrapping back onto it.
		return isValidMatch( found, criteria, start ) ? found : null;
	}

	private MergeNode2 findPreviousMatching(MergeNode2 start, NodeFilter criteria,
			FilterAcceptor filter, boolean wrap) {
		MergeNode2 initial = previousCandidate( start, filter, wrap );
		MergeNode2 found = initial;
		if ( found == null || criteria.test( found ) ) {
			// Nothing to search or the first candidate already matches
		}
		else {
			do {
				found = previousCandidate( found, filter, wrap );
			} while ( found != null && !isValidMatch( found, criteria, start ) && !found.equals( initial ) );
		}
		return isValidMatch( found, criteria, start ) ? found : null;
	}
	
	private boolean isValidMatch(MergeNode2 node, NodeFilter test, MergeNode2 from) {
		return node == null ? false : test.test( node ) && !node.equals( from );
	}
	
	private MergeNode2 nextCandidate(MergeNode2 dn, FilterAcceptor filter, boolean wrap) {
		if (dn != null) {
			int children = countFiltered( dn, filter );
			if (children > 0) {
				// Preorder order: the first visible child comes first, then the next sibling of
				// the nearest ancestor that has one.
				return (MergeNode2) filteredChildren( dn, filter ).get( 0 );
			}
			MergeNode2 sibling = nextSibling( dn, filter );
			while ( sibling == null ) {
				dn = dn.getParent();
				if ( dn == null ) {
					return wrap ? getRootNode() : null;
				}
				sibling = nextSibling( dn, filter );
			}
			return sibling;
		}
		else {
			return null;
		}
	}

	private MergeNode2 previousCandidate(MergeNode2 dn, FilterAcceptor filter, boolean wrap) {
		if (dn != null) {
			MergeNode2 sibling = previousSibling( dn, filter );
			while ( sibling == null ) {
				dn = dn.getParent();
				if ( dn == null ) {
					return wrap ? lastDescendant( getRootNode(), filter ) : null;
				}
				// Moving backward with no earlier sibling goes to the parent when it is visible,
				// as preorder order requires.
				if ( filter == null || filter.accepts( dn ) ) {
					return dn;
				}
				sibling = previousSibling( dn, filter );
			}
			return lastDescendant( sibling, filter );
		}
		else {
			return null;
		}
	}
	
	private MergeNode2 nextSibling(MergeNode2 dn, FilterAcceptor filter) {
		MergeNode2 parent = dn.getParent();
		// A hidden parent gives no siblings, so the walk moves further up.
		if ( parent != null && (filter == null || filter.accepts( parent ))) {
			List sibs = Arrays.asList( parent.getChildren() );
			int look = sibs.indexOf( dn ) + 1;
			while ( look < sibs.size() ) {
				MergeNode2 sib = (MergeNode2) sibs.get( look );
				if ( filter == null || filter.accepts( sib ) ) {
					return sib;
				}
				look++;
			}
		}
		return null;
	}

	private MergeNode2 previousSibling(MergeNode2 dn, FilterAcceptor filter) {
		MergeNode2 parent = dn.getParent();
		if ( parent != null && (filter == null || filter.accepts( parent ))) {
			List sibs = Arrays.asList( parent.getChildren() );
			int look = sibs.indexOf( dn ) - 1;
			while ( look >= 0 ) {
				MergeNode2 sib = (MergeNode2) sibs.get( look );
				if ( filter == null || filter.accepts( sib ) ) {
					return sib;
				}
				look--;
			}
		}
		return null;
	}

	private MergeNode2 lastDescendant(MergeNode2 node, FilterAcceptor filter) {
		// Keeps descending into the last visible child, giving the last node of the subtree in
		// preorder.
		for ( int numKids = countFiltered( node, filter ); numKids > 0; numKids = countFiltered( node, filter ) ) {
			node = (MergeNode2) filteredChildren( node, filter ).get( numKids - 1 );
		}
		return node;
	}
}
