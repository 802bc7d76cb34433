package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition that crosses subchart boundaries; its pieces inside the subcharts are sub
 * transitions, which register themselves here while the chart is initialised.
 */
public class ConditionalTransition extends Transition {
    /**
     * Order matters: the first sub transition added is the one getFirstSubWire and
     * getBaseTransition return.
     */
    private final List subWires = new ArrayList();
    private boolean attached;

    public ConditionalTransition(ParsedElement section) {
        super(section);
    }

    public void addSubWire(RowNode subWire) {
        subWires.add(subWire);
    }

    public List getSubWires() {
        return subWires;
    }

    /**
     * The first sub transition registered, or null when there is none.
     */
    public RowNode getFirstSubWire() {
        return subWires.isEmpty() ? null : (RowNode) subWires.get(0);
    }

    /**
     * The sub transition that stands for this transition where it starts (the first one
     * registered), or null.
     */
    public Transition getBaseTransition() {
        return getFirstSubWire();
    }

    /**
     * Moves this transition under the given parent element.
     */
    public void attachTo(ParamHolder owner) {
        this.parent = owner;
        // The flag is set only here and never cleared; the parent field is replaced each time this
        // is called.
        attached = true;
    }

    /**
     * Whether the transition has been moved under the element of its first sub transition.
     */
    public boolean isAttached() {
        return attached;
    }
}
