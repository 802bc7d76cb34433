package jaltalio;

/**
 * Parse error whose message is prefixed with "[Line l:c] ".
 */
public class LocatedParseException extends Exception
{
	private final int line;
	private final int column;
	
	public LocatedParseException(int line, int column, String message)
	{
		super(message);
		this.line = line;
		this.column = column;
	}
	
	@Override
	public String getMessage()
	{
		return TokenReader.formatLocation(line, column, super.getMessage());
	}
}
