package jaltalio;

/**
 * One frame of the stack of a MATLAB error, as lasterror reports it.
 */
public final class StackFrame {

	private final String file;

	private final String name;

	private final int line;

	/**
	 * All fields are final, so a frame cannot change after construction.
	 */
	public StackFrame(String file, String name, int line) {
		this.file = file;
		this.name = name;
		this.line = line;
	}
}
