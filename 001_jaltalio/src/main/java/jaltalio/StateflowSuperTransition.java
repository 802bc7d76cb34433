package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition that crosses subchart boundaries; its pieces inside the subcharts are sub
 * transitions, which register themselves here while the chart is initialised.
 */
public class StateflowSuperTransition extends Transition {
    private final List subWires = new ArrayList();

    public StateflowSuperTransition(ParsedElement section) {
        super(section);
    }

    public void addSubWire(StateflowSubTransition subWire) {
        subWires.add(subWire);
    }

    public List getSubWires() {
        return subWires;
    }

    /**
     * The first sub transition registered, or null when there is none.
     */
    public StateflowSubTransition getFirstSubWire() {
        return subWires.isEmpty() ? null : (StateflowSubTransition) subWires.get(0);
    }

    /**
     * Moves this transition under the given parent element.
     */
    public void attachTo(ParamHolder owner) {
        this.parent = owner;
    }
}
