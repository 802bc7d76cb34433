/*
 * A warning raised by a command, holding the warning text and appending it to the message when
 * present.
 */
package jaltalio;

public class EvalWarning extends MatlabCommandException {
	private String warningMessage;

	public EvalWarning(String command, String resultString, String warningMessage) {
		super(command, resultString);
		this.warningMessage = warningMessage;
	}

	@Override
	public String getMessage() {
		if (warningMessage != null) {
			return super.getMessage() + "  [WARNING: " + warningMessage + "]";
		} else {
			return super.getMessage();
		}
	}
}
