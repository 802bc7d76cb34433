/*
 * Builds a text value by joining its arguments in order: text arguments are appended as they are,
 * and numeric literals as the char with that code. Other value kinds are skipped. It returns null,
 * not an exception, when a number is not an integer or is outside the char range, or when no
 * argument was text.
 */
package jaltalio;

public class StringFromCodesFunction extends Expression
{
	private final Expression[] arguments;
	
	public StringFromCodesFunction(String in, Expression[] arguments)
	{
		super(in);
		this.arguments = arguments;
	}

	@Override
	protected AbstractValue parseValue() throws ModelException
	{
		AbstractValue[] values = ArgumentLists.toValues(ArgumentLists.dropCommas(arguments));
		
		StringBuffer buffer = new StringBuffer();
		boolean anyString = false;
		
		for (AbstractValue value : values)
		{
			if (value instanceof TextValue)
			{
				buffer.append(((TextValue) value).getValue());
				anyString = true;
			}
			else if (value instanceof PlainValue)
			{
				try
				{
					int c = Integer.parseInt(((PlainValue) value).toDisplayString());
					
					if (0 <= c && c <= 0xFFFF)
					{
						buffer.append((char) c);
					}
					else
					{
						return null;
					}
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
		}
		
		// Codes alone, such as (72, 105), give null, while ("", 72, 105) gives "Hi".
		if (anyString)
		{
			return new TextValue(text, buffer.toString());
		}
		else
		{
			return null;
		}
	}

}
