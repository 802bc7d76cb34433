package jaltalio;

/**
 * Where a setup script comes from: a script file or commands typed in.
 */
public enum ScriptSource {
	/**
	 * valueOf accepts only these exact names, File and Commands.
	 */
	File,
	Commands
}
