package jaltalio;

/**
 * A Stateflow data section that holds a message.
 */
public class StateflowMessage extends Port2 {

    public StateflowMessage(ParsedElement elem) {
        super(elem);
    }

    @Override
    public String getSectionName() {
        // Messages are stored in the "data" section rather than a section of their own.
        return "data";
    }

    @Override
    public String getKindName() {
        return "Stateflow.Message";
    }
}
