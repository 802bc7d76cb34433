/*
 * Tree model that hides nodes rejected by the current filter. Each child query builds a new list
 * of the parent's accepted children and answers from it, so counts, children and indices agree.
 * Setting a filter replaces the search state and signals that the whole tree changed. resetFilter
 * only clears that state's cache.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

class FilteredTreeModel extends ListTreeModel
{
    private FilterAcceptor filter = null;
    private ItemListSearch filterState = null;

    // Implementing the TreeModel interface
    @Override
    public Object getChild(Object parent, int index)
    {
        // The model object stands for the invisible root, whose children are the top-level list;
        // any other parent is a MergeNode.
        @SuppressWarnings("unchecked") List<MergeNode> collection = parent == this ? (List<MergeNode>)children : ((MergeNode)parent).getChildren();

        return filterChildren(collection).get(index);
    }

    @Override
    public int getChildCount(Object parent)
    {
        @SuppressWarnings("unchecked") List<MergeNode> collection = parent == this ? (List<MergeNode>)children : ((MergeNode)parent).getChildren();

        return filterChildren(collection).size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        @SuppressWarnings("unchecked") List<MergeNode> collection = parent == this ? (List<MergeNode>)children : ((MergeNode)parent).getChildren();

        return filterChildren(collection).indexOf(child);
    }

    /**
     * The list is rebuilt on every call, at the cost of one pass over the siblings each time; with
     * no filter it is a copy of all children.
     */
    private List filterChildren(Collection collection)
    {
        List fChildren = new ArrayList();

        if (filter == null)
        {
            fChildren.addAll(collection);
        }
        else
        {
            for (MergeNode node : (Collection<MergeNode>)collection)
            {
                if (filterState.accepts(node))
                    fChildren.add(node);
            }
        }
        return fChildren;
    }

    public void resetFilter()
    {
        if (filterState != null)
        {
            filterState.clearCache();
        }
    }

    public void setFilter(FilterAcceptor f)
    {
        filter = f;
        // Nodes are accepted through this search state, not the acceptor directly, and it is the
        // cache of this state that resetFilter clears.
        filterState = new ItemListSearch(f);
        fireTreeStructureChanged(new TreePath(this));
    }

}
