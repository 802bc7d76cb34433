/*
 * An evaluation failure that carries MATLAB's error text alongside the command and its output,
 * appending that text to the message.
 */
package jaltalio;

public class EvalException extends MatlabCommandException {
	private String errorMessage;

	public EvalException(String command, String resultString, String errorMessage) {
		super(command, resultString);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String getMessage() {
		if (errorMessage != null) {
			return super.getMessage() + "  [ERROR: " + errorMessage + "]";
		} else {
			return super.getMessage();
		}
	}
}
