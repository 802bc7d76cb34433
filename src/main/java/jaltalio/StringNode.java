/*
 * Unquotes its text through StringLiteralParser into a TextValue holding both the raw and the
 * unquoted text; a null result falls back to a PlainValue.
 */
package jaltalio;

public class StringNode extends Expression {

	public StringNode(String text) {
		super(text);
	}

	@Override
	protected AbstractValue parseValue() throws ModelException {
		String su = StringLiteralParser.unquote(text);
		if (su == null)
			throw new ModelException("unable to parse as a string");
		return new TextValue(text, su);
	}

}
