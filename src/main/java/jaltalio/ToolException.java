/*
 * General checked exception with the usual message and cause constructors.
 */
package jaltalio;

public class ToolException extends Exception
{
	public ToolException()
	{
		super();
	}
	
	public ToolException(String message)
	{
		super(message);
	}
	
	public ToolException(String message, Throwable throwable)
	{
		super(message, throwable);
	}
}
