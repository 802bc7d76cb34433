/*
 * Reports a failed MATLAB startup command, keeping the command and its arguments apart from the
 * message for callers.
 */
package jaltalio;

import com.garravik.module.matlab.eng.MatlabEngineException2;

/**
 * The MATLAB startup command of the preferences failed.
 */
public class StartupCommandException extends MatlabEngineException2 {
	private final String command;
	private final String arguments;

	public StartupCommandException(String command, String arguments, Throwable cause) {
		// A null command or argument shows as "null" in the message.
		super("Startup command failed: " + command + " " + arguments, cause);
		this.command = command;
		this.arguments = arguments;
	}

	public String getCommand() {
		return command;
	}

	public String getArguments() {
		return arguments;
	}
}
