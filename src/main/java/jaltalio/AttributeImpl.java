/*
 * A mutable attribute: the name is fixed, the value can be replaced, and the construction index
 * serves as its priority when ordering. toString prints "(name,  display text)", for example
 * "(Gain,  2)".
 */
package jaltalio;

public class AttributeImpl extends IndexedNode implements Attribute {

	private final String name;
	private AbstractValue value;

	public AttributeImpl(final String name, final AbstractValue value, final int index) {
		super(index);
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public AbstractValue getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return "(" + this.name + ",  " + this.value.toDisplayString() + ")";
	}

	@Override
	public void setValue(final AbstractValue value) {
		this.value = value;
	}

}
