package jaltalio;

/**
 * Represents a selected transition object in Stateflow, information enough to
 * find out locate that in a diff tree.
 * 
 */
public class TransitionSelection extends Selection {
	private final String label;
	/**
	 * Null when the transition has no object at that end; a match then requires the tree
	 * transition to have none either.
	 */
	private final TransitionEnd source;
	private final TransitionEnd destination;
	
	public TransitionSelection(EscapedPath path, String label, TransitionEnd source, TransitionEnd destination) {
		super(path);
		this.label = label;
		this.source = source;
		this.destination = destination;
	}

	@Override
	public String toString() {
		// Text form is the block path followed by the transition's LabelString.
		return new EscapedPath(path, label).toString();
	}

	public String getLabel() {
		return label;
	}

	public TransitionEnd getSource() {
		return source;
	}

	public TransitionEnd getDestination() {
		return destination;
	}

	
}
