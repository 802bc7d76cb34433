/*
 * Base of parse nodes that hold source text. toValue asks the subclass's parseValue and falls back
 * to a PlainValue of the text when it returns null or throws.
 */
package jaltalio;

import org.apache.log4j.Logger;

public abstract class Expression {
	
	private static final Logger logger = Logger.getLogger(Expression.class);

	protected final String text;

	public Expression(String text) {
		this.text = text;
	}

	public final AbstractValue toValue() {
		try {
			AbstractValue va = parseValue();
			if (va != null)
				return va;
		} catch (Exception e) {
			logger.debug("Exception parsing: " + text, e);
		}
		return new PlainValue(text);
	}

	protected abstract AbstractValue parseValue() throws ModelException;
	
	@Override
	public final String toString() {
		return text;
	}
}
