package jaltalio;

/**
 * A subclass of {@link MatlabCommandException} that callers may catch
 * separately.
 */
@SuppressWarnings("serial")
public class MatlabEvalException extends MatlabCommandException {
	public MatlabEvalException(String command, String output) {
		super(command, output);
	}
}
