package jaltalio;

/**
 * A note box of a Stateflow chart (a group state marked isNoteBox).
 */
public class StateflowNote extends State {

    protected StateflowNote(ParsedElement elem) {
        super(elem);
    }

    @Override
    public String getKindName() {
        // Only this kind name tells notes apart from StateflowState, which has the same State
        // base.
        return "Stateflow.Note";
    }
}
