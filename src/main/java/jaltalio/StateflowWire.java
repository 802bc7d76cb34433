package jaltalio;

/**
 * A plain Stateflow transition, one that is neither a super nor a sub transition.
 */
public class StateflowWire extends Transition implements DependentSource {

    /**
     * Adds no state or behavior of its own; construction is left entirely to Transition.
     */
    public StateflowWire(ParsedElement section) {
        super(section);
    }
}
