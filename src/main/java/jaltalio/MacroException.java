/*
 * Checked exception for failed macro expansion, such as recursion, an unknown macro or a missing
 * parameter.
 */
package jaltalio;

public class MacroException extends Exception {
	public MacroException(String message) {
		super(message);
	}
}
