/*
 * Takes its value from exactly one child; any other child count makes toValue fall back to a
 * PlainValue of its own text.
 */
package jaltalio;

public class SingleChildNode extends Expression {

	private final Expression[] children;

	public SingleChildNode(String text, Expression[] children) {
		super(text);
		this.children = children;
	}

	@Override
	protected AbstractValue parseValue() throws ModelException {
		if (children.length != 1)
			throw new ModelException("single node expected");
		return children[0].toValue();
	}

}
