/*
 * Evaluates a call whose kind is picked by the type string. "char" turns one numeric literal into
 * a one-character text value, "struct" pairs alternating text names and values into a struct
 * value, and any other type yields null. Arguments are evaluated through ArgumentLists before any
 * checks run.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

public class CharOrStructFunction extends Expression
{
	private final String type;
	private final Expression[] arguments;
	
	public CharOrStructFunction(String in, String type, Expression[] arguments)
	{
		super(in);
		this.type = type;
		this.arguments = arguments;
	}

	@Override
	protected AbstractValue parseValue() throws ModelException
	{
		if (type.equals("char"))
		{
			return evaluateChar();
		}
		else if (type.equals("struct"))
		{
			return evaluateStruct();
		}
		else
		{
			return null;
		}
	}

	private AbstractValue evaluateChar() throws ModelException 
	{
		// A call with no arguments gives an empty text value rather than an error.
		if (arguments.length == 0)
		{
			return new TextValue(text, "");
		}
		else
		{	
			AbstractValue[] values = ArgumentLists.toValues(ArgumentLists.extractValues(arguments));
			
			if (values.length != 1)
			{
				throw new ModelException("no more than one argument expected");
			}
			else if (!(values[0] instanceof PlainValue))
			{
				throw new ModelException("argument is not a literal");
			}
			else
			{
				// The display string must parse as a decimal integer, for example 65 becomes "A";
				// anything else makes parseInt throw NumberFormatException, which is not a
				// ModelException.
				int c = Integer.parseInt(((PlainValue) values[0]).toDisplayString());
				
				// Only values that fit one UTF-16 char are accepted, so code points above 0xFFFF
				// are rejected.
				if (0 <= c && c <= 0xFFFF)
				{
					return new TextValue(text, String.valueOf((char) c));
				}
				else
				{
					throw new ModelException("invalid character: " + c);
				}
			}
		}
	}

	private AbstractValue evaluateStruct() throws ModelException
	{
		AbstractValue[] values = ArgumentLists.toValues(ArgumentLists.extractValues(arguments));
		
		// Arguments are read as name, value, name, value, so an odd count would leave a name
		// without its value.
		if (values.length % 2 != 0)
		{
			throw new ModelException("even number of arguments expected");
		}
		
		Map fields = new HashMap();
		
		for (int i = 0; i < values.length; i+= 2)
		{
			AbstractValue field = values[i];
			AbstractValue value = values[i + 1];
			
			if (!(field instanceof TextValue))
			{
				throw new ModelException("field must be a string");
			}
			else
			{
				// A repeated name overwrites the earlier entry, so the last pair wins.
				fields.put(((TextValue) field).getValue(), value);
			}
		}
		
		return new StructValue(text, fields);
	}
}
