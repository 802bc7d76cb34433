package jaltalio;

/**
 * Creates the COM object registered under a program id.
 */
public class DispatchFactory extends ActiveXDispatchProvider {

	/**
	 * progId is passed unchanged to the ActiveX provider.
	 */
	public DispatchFactory(String progId) {
		super(progId);
	}
}
