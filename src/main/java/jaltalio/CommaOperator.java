/*
 * Represents the comma token as an expression; evaluating it always throws
 * UnsupportedOperationException.
 */
package jaltalio;

public class CommaOperator extends Expression
{

	public CommaOperator()
	{
		super(",");
	}

	@Override
	protected AbstractValue parseValue()
	{
		throw new UnsupportedOperationException();
	}

}
