package jaltalio;

import java.util.Map;

/**
 * The piece of a super transition inside one subchart. Its "subLink" entry names the super
 * transition by id.
 */
public class RowNode extends Transition {
    private ConditionalTransition superTransition;

    public RowNode(ParsedElement section) {
        super(section);
    }

    @Override
    public void initFrom(StateflowChart2 handle, StateflowChart parent, StateflowElement2 stateflowElement2, Map elementToNode) {
        super.initFrom(handle, parent, stateflowElement2, elementToNode);
        StateflowElement subLink = findChild("subLink");
        // A missing subLink or a missing "parent" entry leaves the piece without a super
        // transition.
        Attribute superId = subLink == null ? null : subLink.getOwnEntry("parent");
        if (superId != null && superId.getValue() instanceof NumericValue) {
            // The super transition must already be in elementToNode under this numeric id;
            // otherwise the link is not made.
            Object owner = elementToNode.get(((NumericValue) superId.getValue()).value);
            if (owner instanceof ConditionalTransition) {
                superTransition = (ConditionalTransition) owner;
                // Registers this piece with its super transition, so the link is known from both
                // ends.
                superTransition.addSubWire(this);
            }
        }
    }

    /**
     * The super transition this piece belongs to, or null when its subLink names none.
     */
    public ConditionalTransition getSuperTransition() {
        return superTransition;
    }

    public boolean hasNoSuperTransition() {
        return superTransition == null;
    }

    /**
     * Whether the piece is drawn in the diagram of its parent: the chart or a subchart; inside an
     * ordinary state it is drawn in the diagram that holds the state.
     */
    public boolean isVisible() {
        // Any parent that is not a State counts as visible.
        return !(getParent() instanceof State) || ((State) getParent()).isSubchart();
    }
}
