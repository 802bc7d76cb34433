/*
 * Junction variant whose only own behaviour is reporting its kind as a history junction.
 */
package jaltalio;

public class HistoryJunction extends Junction {

    public HistoryJunction(ParsedElement elem) {
        super(elem);
    }
    
    @Override
    public String getKindName() {
        return "Stateflow.HistoryJunction";
    }
}
