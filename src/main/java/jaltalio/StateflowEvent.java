/*
 * A chart event filed under the "event" section; apart from its section and kind name, everything
 * comes from Port2.
 */
package jaltalio;

public class StateflowEvent extends Port2 {
    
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
