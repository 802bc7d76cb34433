/*
 * A located parse error that also keeps the text read before input ran out, and appends that text
 * after a colon in its message.
 */
package jaltalio;

public class IncompleteTokenException extends LocatedParseException
{
	private final String partial;
	
	public IncompleteTokenException(int line, int column, String message, String partial)
	{
		super(line, column, message);
		this.partial = partial;
	}
	
	public String getPartial()
	{
		return partial;
	}
	
	@Override
	public String getMessage()
	{
		return super.getMessage() + ": " + getPartial();
	}
}
