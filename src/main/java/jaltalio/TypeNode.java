/*
 * Maps the text char to an empty TextValue and struct to a StructValue with an empty map; any
 * other text becomes a PlainValue.
 */
package jaltalio;

import java.util.HashMap;

public class TypeNode extends Expression {

	public TypeNode(String text) {
		super(text);
	}

	@Override
	protected AbstractValue parseValue() {
		if (text.equals("char"))
			return new TextValue(text, "");
		if (text.equals("struct"))
			return new StructValue(text, new HashMap<String, AbstractValue>());
		return new PlainValue(text);
	}

}
