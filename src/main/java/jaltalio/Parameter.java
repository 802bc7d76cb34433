/*
 * An AttributeImpl with no extra behaviour; BlockBase stores block attributes as this type.
 */
package jaltalio;

public class Parameter extends AttributeImpl {

	public Parameter(final String name, final AbstractValue value, final int index) {
		super(name, value, index);
	}

}
