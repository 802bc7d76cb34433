/*
 * Tree model whose invisible root is the model object itself, with a settable top-level list of
 * MergeNodes below it; deeper levels ask the MergeNode. Replacing the list fires a
 * structure-changed event for the whole tree. valueForPathChanged does nothing, so no tree edits
 * reach the data.
 */
package jaltalio;

import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class ListTreeModel implements TreeModel
{
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Starts as an empty list, so the root is a leaf until setChildren is called.
     */
    protected List              children     = Collections.emptyList();
    /**
     * Used only as the source of fired events; getRoot always returns the model itself, whatever
     * setRoot was given.
     */
    protected Object            root         = this;

    public ListTreeModel()
    {
    }

    public void setRoot(Object r)
    {
        root = r;
    }

    public void setChildren(List children)
    {
        this.children = children;
        fireTreeStructureChanged(new TreePath(this));
    }

    // Implementing the TreeModel interface
    @Override
    public Object getChild(Object parent, int index)
    {
    return parent == this ? children.get(index) : ((MergeNode)parent).getChild(index);
    }

    @Override
    public int getChildCount(Object parent)
    {
        return parent == this ? children.size() : ((MergeNode)parent).getDepth();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        return parent == this ? children.indexOf(child) : ((MergeNode)parent).getChildren().indexOf(child);
    }

    @Override
    public Object getRoot()
    {
        return this;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        
        
     return node == this ? children.size() == 0 : ((MergeNode)node).getDepth() == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        listenerList.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        listenerList.remove(TreeModelListener.class, l);
    }

    // Custom listener management methods
    protected void fireTreeStructureChanged(TreePath path)
    {
        // Guaranteed to return a non-null array
        Object[]        listeners = listenerList.getListenerList();
        // The listener array holds class and listener pairs, so the loop steps by two from the
        // last pair. The event is built once, and only if a tree listener is registered.
        TreeModelEvent  e         = null;

        // Process the listeners last to first, notifying those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == TreeModelListener.class)
            {
                if (e == null)
                    e = new TreeModelEvent(root, path);
                ((TreeModelListener)listeners[i + 1]).treeStructureChanged(e);
            }
        }
    }
}
