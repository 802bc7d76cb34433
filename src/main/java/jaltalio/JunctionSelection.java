package jaltalio;

/**
 * Represents a selected junction object in Stateflow, information enough to 
 * find out locate that in a diff tree.
 * 
 */
public class JunctionSelection extends Selection {
	private final NumericArrayValue junction;

	public JunctionSelection(EscapedPath path, NumericArrayValue junction) {
		super(path);
		this.junction = junction;
	}

	public NumericArrayValue getJunction() {
		return junction;
	}

	@Override
	public String toString() {
		// Junctions have no label, so a fixed segment stands in for them in the text form.
		return new EscapedPath(path, "CJ").toString();
	}
}
