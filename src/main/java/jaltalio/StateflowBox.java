/*
 * State variant whose only own behaviour is reporting its kind as a Stateflow box.
 */
package jaltalio;

public class StateflowBox extends State {

    protected StateflowBox(ParsedElement elem) {
        super(elem);
    }
    
    @Override
    public String getKindName() {
        return "Stateflow.Box";
    }
}
