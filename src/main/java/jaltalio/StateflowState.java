package jaltalio;

/**
 * An ordinary Stateflow state (an OR or AND state).
 */
public class StateflowState extends State {

    protected StateflowState(ParsedElement elem) {
        super(elem);
    }

    @Override
    public String getKindName() {
        // The kind name is what separates plain states from StateflowNote, which shares the State
        // base.
        return "Stateflow.State";
    }
}
