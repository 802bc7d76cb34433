package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Stateflow machine of a model: it owns the charts and targets.
 */
public class StateflowMachine extends NamedObject implements StateflowElement2 {
    // Charts and other items nested in the machine (.slx); the Stateflow section takes them over.
    private List machineItems;

    public StateflowMachine(ParsedElement elem) {
        super(elem);
    }

    @Override
    public void addChild(ConfigElement child) {
        // Stateflow elements become sub-elements. Anything else is kept in machineItems so that
        // the section can take it over.
        if (child instanceof StateflowElement) {
            addChild((StateflowElement) child);
        } else {
            if (machineItems == null) {
                machineItems = new ArrayList();
            }
            machineItems.add(child);
        }
    }

    public Collection getMachineItems() {
        // A new empty list is returned when there are no items, so adding to it does not change
        // the machine.
        return machineItems == null ? new ArrayList() : machineItems;
    }

    /**
     * The data of the machine.
     */
    public Collection getParams() {
        return itemsOfKind(DataObject.class);
    }

    /**
     * The events of the machine.
     */
    public Collection getConnectors() {
        return itemsOfKind(StateflowEvent.class);
    }

    public Collection getTargets() {
        return itemsOfKind(StateflowTarget.class);
    }

    /**
     * The items of that kind that belong to the machine: those nested in it (.slx) and those that
     * the Stateflow section holds outside every chart (.mdl).
     */
    private Collection itemsOfKind(Class kind) {
        // Nested items come first, then the parent's children. Duplicates are dropped and the
        // first occurrence keeps its place.
        List candidates = new ArrayList(getMachineItems());
        // The parent is set only at the end of the section constructor. Before that, only nested
        // items are found.
        if (getParent() != null) {
            candidates.addAll(getParent().getChildren());
        }
        List result = new ArrayList();
        for (Object item : candidates) {
            if (kind.isInstance(item) && !result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public Attribute getNameField() {
        return configSet.find("name");
    }

    @Override
    public StateflowChart getChart() {
        // A machine belongs to no chart, so fullPath gives just the model name for it.
        return null;
    }

    @Override
    public String getLabelKey() {
        return "name";
    }

    @Override
    public String getSectionName() {
        return "machine";
    }

    @Override
    public String getKindName() {
        return "Stateflow.Machine";
    }

    @Override
    public boolean hasChildren() {
        return hasSubElements();
    }

    @Override
    public Collection getChildren() {
        return getSubElements();
    }

    @Override
    public Collection getAllChildren() {
        return getSubElements();
    }
}
