/*
 * Checked exception for failures while turning mask or tunable maps into a matrix, optionally
 * wrapping the cause.
 */
package jaltalio;

public class MaskParseException extends Exception
{
	public MaskParseException(String message)
	{
		super(message);
	}
	
	public MaskParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
