package jaltalio;

public enum NodeKind2 {

	/** An AF file attribute. */
	ATTRIBUTE,
	/** A model block. */
	BLOCK,
	/** The root of an AF file. */
	ROOT,
	/** The simulink model. */
	SIMULINK,
	/** The stateflow model. */
	STATEFLOW,
	/**
	 * Has no icon in the tree renderer.
	 */
	COMMONATTRIBUTES,
	/** Everything else. */
	OTHER
}
