/*
 * Junction variant whose only own behaviour is reporting its kind as a Stateflow connective
 * junction.
 */
package jaltalio;

public class ConnectiveJunction extends Junction {

    public ConnectiveJunction(ParsedElement elem) {
        super(elem);
    }
    
    @Override
    public String getKindName() {
        return "Stateflow.ConnectiveJunction";
    }
}
