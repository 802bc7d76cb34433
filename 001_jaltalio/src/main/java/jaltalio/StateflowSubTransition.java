package jaltalio;

import java.util.Map;

/**
 * The piece of a super transition inside one subchart. Its "subLink" entry names the super
 * transition by id.
 */
public class StateflowSubTransition extends Transition {

    public StateflowSubTransition(ParsedElement section) {
        super(section);
    }

    @Override
    public void initFrom(StateflowChart2 handle, StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        super.initFrom(handle, parent, stateflowElement2, elementToNode);
        StateflowElement subLink = findChild("subLink");
        Attribute superId = subLink == null ? null : subLink.getOwnEntry("parent");
        if (superId != null && superId.getValue() instanceof NumericValue) {
            Object owner = elementToNode.get(((NumericValue) superId.getValue()).value);
            if (owner instanceof StateflowSuperTransition) {
                ((StateflowSuperTransition) owner).addSubWire(this);
            }
        }
    }
}
