package jaltalio;

/**
 * Merge failure that records the modified element path and the parameters applied to it.
 */
public class MergeActionException extends MergeException {
	/** Path string to an element that is modified by the Merge Action. */
	private final String target;
	/** List of parameters that are applied to the element by key-value pair. */
	private final String[] params;

	public MergeActionException(MergeElementKind kindMod, String target, String[] params, Throwable t) {
		super(MergeCategory.PARAMS_UPDATE, kindMod, t);
		this.target = target;
		this.params = params;
	}

    public MergeActionException(MergeElementKind kindMod, String target, Throwable t) {
        super(MergeCategory.PARAMS_UPDATE, kindMod, t);
        this.target = target;
		params = null;
	}

	public String getTarget() {
		return target;
	}

	public String[] getParams() {
		return params;
	}

	/**
	 * This form is filed under the DELETE category, passes the text to the superclass and keeps no
	 * target or parameters.
	 */
	public MergeActionException(MergeElementKind kindMod, String target) {
		super(MergeCategory.DELETE, kindMod, target);
		this.target = null;
		params = null;
	}
}
