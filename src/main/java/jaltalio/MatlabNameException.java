/*
 * Checked exception raised when MATLAB would reject a file or function name.
 */
package jaltalio;

public class MatlabNameException extends Exception {

	public MatlabNameException(String message) {
		super(message);
	}

}
