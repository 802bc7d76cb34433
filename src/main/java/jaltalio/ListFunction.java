/*
 * Evaluates its arguments with comma expressions removed and wraps the values, in order, in a cell
 * array value.
 */
package jaltalio;

public class ListFunction extends Expression
{
	private Expression[] arguments;
	
	public ListFunction(String name, Expression[] arguments)
	{
		super(name);
		this.arguments = arguments;
	}

	@Override
	protected AbstractValue parseValue() throws ModelException
	{	
		AbstractValue[] values = ArgumentLists.toValues(ArgumentLists.dropCommas(arguments));
		
		return new CellArrayValue(text, values);
	}
}
