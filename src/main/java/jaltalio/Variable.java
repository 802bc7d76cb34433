package jaltalio;

/**
 * A MATLAB variable that the session knows of: its name, size and checksum.
 */
public class Variable {

	private final String name;

	private final int size;

	private final long checksum;

	/**
	 * The fields are set once here and never change.
	 */
	public Variable(String name, int size, long checksum) {
		this.name = name;
		this.size = size;
		this.checksum = checksum;
	}
}
