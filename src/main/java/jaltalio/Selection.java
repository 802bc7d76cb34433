package jaltalio;

/**
 * Common base class for any kind of selection done in Simulink. <br>
 * Selection encapsulates the selected object, not necessarily being the 
 * leaf block. For example if a state is selected, the leaf block represents the 
 * containing chart, whereas this bean represents the state itself.
 * 
 */
public abstract class Selection {
	/**
	 * Path of the leaf Simulink block that contains the selected object.
	 */
	protected final EscapedPath path;

	public EscapedPath getPath() {
		return path;
	}
	
	public Selection (EscapedPath path) {
		this.path = path;
	}

	@Override
	public abstract String toString();
	
}
