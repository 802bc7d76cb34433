package jaltalio;

/**
 * One end of the transition is connected to a node with a label.
 * 
 */
public class LabelEnd extends TransitionEnd {
	/**
	 * LabelString of the state at the transition end, compared ignoring case.
	 */
	private final String label;

	public LabelEnd(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	
	

}
