package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException;

/**
 * An exception representing the occurrence of a MATLAB command error.
 */
public class MatlabCommandException extends MatlabEngineException {

	/**
	 * Failing command.
	 */
	protected final String command;

	/**
	 * Redirected output.
	 */
	protected final String output;

	/**
	 * Creates a new instance from a failing command.
	 * 
	 * @param command
	 *            The MATLAB commmand or script that failed - cannot be null.
	 * @param output
	 *            The result string.
	 */
	protected MatlabCommandException(String command, String output) {
		super(command);
		// The command is required because getMessage() always prints it, whereas output may be
		// null.
		if (command == null) {
			throw new IllegalArgumentException("command cannot be null");
		}
		this.command = command;
		this.output = output;
	}

	/**
	 * Returns the command that failed.
	 * 
	 * @return A non-null command string.
	 */
	public String getCommand() {
		return this.command;
	}

	/**
	 * Returns the redirected output.
	 * 
	 * @return The output - may be null.
	 */
	public String getOutput() {
		return this.output;
	}

	/**
	 * @return The command, followed by the output if present.
	 */
	@Override
	public String getMessage() {
		// For example, command "x" with output "err" gives "MATLAB cmd: x ==> err".
		StringBuilder builder = new StringBuilder("MATLAB cmd: ");
		builder.append(this.command);
		if (this.output != null) {
			builder.append(" ==> ");
			builder.append(this.output);
		}
		return builder.toString();
	}
}
