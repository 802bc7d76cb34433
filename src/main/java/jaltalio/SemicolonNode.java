/*
 * Semicolon node whose parseValue always throws, so toValue always yields a PlainValue of ";".
 */
package jaltalio;

public class SemicolonNode extends Expression {

	public SemicolonNode() {
		super(";");
	}

	@Override
	protected AbstractValue parseValue() {
		throw new UnsupportedOperationException();
	}

}
