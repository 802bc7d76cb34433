/*
 * Gives a target a label from its name attribute, no chart of its own, and a child list made only
 * of the Stateflow sub-elements added to it. The Stateflow section sets the target's parent to the
 * machine, or to the section itself when there is no machine.
 */
package jaltalio;

import java.util.Collection;

/**
 * A code generation target of the Stateflow machine.
 */
public class StateflowTarget extends NamedObject {

    public StateflowTarget(ParsedElement elem) {
        super(elem);
    }

    @Override
    public void addChild(ConfigElement child) {
        if (child instanceof StateflowElement) {
            addChild((StateflowElement) child);
        } else {
            // Only Stateflow elements may be nested in a target; any other child is rejected.
            throw new IllegalArgumentException();
        }
    }

    public Attribute getNameProperty() {
        return configSet.find("name");
    }

    @Override
    public StateflowChart getChart() {
        return null;
    }

    @Override
    public String getLabelKey() {
        return "name";
    }

    @Override
    public String getSectionName() {
        return "target";
    }

    @Override
    public String getKindName() {
        return "Stateflow.Target";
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
