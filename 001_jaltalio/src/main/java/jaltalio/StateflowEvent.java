package jaltalio;

public class StateflowEvent extends StateflowScopedElement {
    
    public StateflowEvent(ParsedElement elem) {
        super(elem);
    }
        
    @Override
    public String getSectionName() {
        return "event";
    }

    @Override
    public String getKindName() {
        return "Stateflow.Event";
    }
}
