package jaltalio;

/**
 * Represents a selected Stateflow object which wasn't a transition or a junction
 * 
 */

public class ScopeLabelSelection extends Selection {
	
	/**
	 * Name, Text or LabelString of the selected object, depending on its Stateflow type.
	 */
	private final String label;
	
	public ScopeLabelSelection(EscapedPath path, String label) {
		super(path);
		this.label = label;
	}

	@Override
	public String toString() {
		// The label is appended to the containing block path to describe the selection.
		return new EscapedPath(path, label).toString();
	}

	public String getLabel() {
		return label;
	}

	
}
