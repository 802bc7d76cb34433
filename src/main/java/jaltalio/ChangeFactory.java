/*
 * Wraps two optional attributes' values in a ValueChange: a missing first attribute gives an
 * addition, a missing second a deletion, otherwise they are compared.
 */
package jaltalio;

public class ChangeFactory {

    public static ChangeStateProvider createEntry(Attribute p1, Attribute p2) {
	ChangeStateProvider cse = null;

	if (p1 == null) {
	    cse = new ValueChange(null, p2.getValue());
	} else if (p2 == null) {
	    cse = new ValueChange(p1.getValue(), null);
	} else {
	    AbstractValue a1 = p1.getValue();
	    AbstractValue a2 = p2.getValue();
	    cse = new ValueChange(a1, a2);
	}

	return cse;
    }

}
