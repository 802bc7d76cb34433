/*
 * Holds an ordered map from tags to check states and presents it to a combo box as a sorted item
 * list. Changes go through setStates or setItemState. Both rebuild the sorted list and call
 * notifyListeners with the old and new maps; notifyListeners recomputes the indeterminate flag,
 * calls every listener, and fires a contents-changed event only when the two maps differ. setValue
 * accepts a collection or a tag string and merges it into the current states, and getValue returns
 * the selected tags.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

public class CheckableComboModel extends DefaultComboBoxModel implements ValueComboBoxModel
{
    /**
     * Insertion order matters because keysWithState returns keys in this order. A tag that is set
     * again is removed before the put so that it moves to the end, since a plain put on an
     * existing key keeps its old position.
     */
    private Map<AuditTag, CheckState> states = new LinkedHashMap<AuditTag, CheckState>();
    /**
     * Rebuilt in full from the map's keys on every change instead of being patched, and sorted by
     * AuditTag's natural order.
     */
    private List<AuditTag> sortedItems;
    /**
     * True while any state is INDETERMINATE; it is recomputed before listeners run and before each
     * contents-changed event.
     */
    private boolean indeterminate;
    /**
     * Held in a set, so adding the same listener twice registers it once; listeners are called in
     * the order they were added.
     */
    private Collection<SelectionChangeListener> listeners = new LinkedHashSet<SelectionChangeListener>();

    public CheckableComboModel()
    {
    }

    public Map<AuditTag, CheckState> getStates()
    {
        return this.states;
    }

    /**
     * A tag in both collections ends up SELECTED, because select is applied after deselect. Tags
     * in neither collection are dropped, because a new map replaces the old one. Example: deselect
     * {a, b} with select {b} gives {a=DESELECTED, b=SELECTED}.
     */
    public void setSelection(Collection<AuditTag> deselect, Collection<AuditTag> select)
    {
        Map<AuditTag, CheckState> newstates = new LinkedHashMap<AuditTag, CheckState>();
        if (deselect != null)
        {
            for (AuditTag tag : deselect)
            {
                newstates.put(tag, CheckState.DESELECTED);
            }
        }
        
        if (select != null)
        {
            for (AuditTag tag : select)
            {
                newstates.remove(tag);
                newstates.put(tag, CheckState.SELECTED);
            }
        }
        
        setStates(newstates);
    }

    public void setStates(Map<AuditTag, CheckState> states)
    {
        Map oldstates = this.states;
        // The caller's map becomes the model's state as the same object, so later edits the caller
        // makes to that map reach the model without any notification.
        this.states = states;
        this.sortedItems = new ArrayList<AuditTag>(states.keySet());
        Collections.sort(this.sortedItems);
        
        notifyListeners(oldstates, this.states);
    }

    public Set getSelectedItems()
    {
        return keysWithState(this.states, CheckState.SELECTED);
    }

    /**
     * Builds a new LinkedHashSet in the map's order, and an empty map gives an empty set.
     * SelectionTextUpdater also calls this on the old and new maps it receives.
     */
    static Set keysWithState(Map<AuditTag, CheckState> states, CheckState state)
    {
        Set keys = new LinkedHashSet();
        for (Map.Entry<AuditTag, CheckState> entry : states.entrySet())
        {
            if (entry.getValue() == state)
            {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public void setItemState(AuditTag item, CheckState state)
    {
        // The copy must be taken before the live map is edited in place. Without it, listeners
        // would receive one object twice and the equals check in notifyListeners would never fire
        // an event.
        LinkedHashMap<AuditTag, CheckState> old = new LinkedHashMap<AuditTag, CheckState>(this.states);
        this.states.remove(item);
        this.states.put(item, state);
        this.sortedItems = new ArrayList<AuditTag>(this.states.keySet());
        Collections.sort(this.sortedItems);
        notifyListeners(old, this.states);
    }

    public CheckState getItemState(AuditTag item)
    {
        CheckState state = this.states.get(item);
        // A tag missing from the map counts as DESELECTED, so callers never get null.
        if (state == null)
        {
            state = CheckState.DESELECTED;
        }
        return state;
    }

    /**
     * The size comes from the states map; getItemAt works only after setStates or setItemState has
     * built sortedItems.
     */
    public int getSize()
    {
        return states.size();
    }

    public AuditTag getItemAt(int index)
    {
        return sortedItems.get(index);
    }

    public Object getElementAt(int index)
    {
        return getItemAt(index);
    }

    private void setIndeterminate(boolean indeterminate)
    {
        this.indeterminate = indeterminate;
    }

    public boolean isIndeterminate()
    {
        return indeterminate;
    }

    protected void updateIndeterminate()
    {
        setIndeterminate(false);
        for (CheckState state : states.values())
        {
            if (state == CheckState.INDETERMINATE)
            {
                setIndeterminate(true);
                break;
            }
        }
    }

    @Override
    public void setValue(Object model)
    {
        // Any other value, null included, returns early and leaves the states unchanged.
        Collection selected = null;
        if (model instanceof Collection)
        {
            selected = (Collection) model;
        }
        else if (model instanceof String)
        {
            selected = TagField.parseTags((String) model);
        }
        else
        {
            return;
        }
        
        // Starting from a copy means tags absent from the incoming value keep their state,
        // INDETERMINATE included; only SELECTED tags missing from it become DESELECTED. Example:
        // {a=SELECTED, b=INDETERMINATE, c=SELECTED} with value [c] gives {a=DESELECTED,
        // b=INDETERMINATE, c=SELECTED}, with c moved to the end.
        Map<AuditTag, CheckState> newstates = new LinkedHashMap<AuditTag, CheckState>(this.states);
        for (Map.Entry<AuditTag, CheckState> entry : this.states.entrySet())
        {
            AuditTag tag = entry.getKey();
            CheckState state = entry.getValue();
            if (!selected.contains(tag) && state == CheckState.SELECTED)
            {
                // Deselect any tags that are not found in the incoming collection.
                newstates.put(tag, CheckState.DESELECTED);
            }
        }
        for (Object obj : selected)
        {
            // Each element is cast to AuditTag, so a collection of any other type fails here with
            // ClassCastException.
            AuditTag tag = (AuditTag) obj;
            newstates.remove(tag);
            newstates.put(tag, CheckState.SELECTED);
        }
      
        setStates(newstates);
    }

    @Override
    public Object getValue()
    {
        return getSelectedItems();
    }

    /**
     * Overridden so that every event, including those the superclass fires, refreshes the
     * indeterminate flag first.
     */
    @Override
    protected void fireContentsChanged(Object source, int index0, int index1)
    {
        updateIndeterminate();
        super.fireContentsChanged(source, index0, index1);
    }

    public void addSelectionListener(SelectionChangeListener listener)
    {
        listeners.add(listener);
    }

    protected void notifyListeners(Map oldstates, Map newstates)
    {
        updateIndeterminate();
        for (SelectionChangeListener listener : listeners)
        {
            listener.onSelectionChanged(oldstates, newstates);
        }

        // Listeners run even when nothing changed, but the event fires only for a real change.
        // With an empty new map, getSize() - 1 is -1, so the event spans 0 to -1.
        if (newstates != null && !newstates.equals(oldstates))
        {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
}
