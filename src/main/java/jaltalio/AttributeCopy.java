/*
 * Wraps another attribute and always reads the name from the original. The value is captured once
 * at construction and held separately, so setValue on the copy leaves the original alone, and
 * later setValue calls on the original are not picked up. The index is Sentinels.UNSET_INDEX.
 */
package jaltalio;

public class AttributeCopy extends IndexedNode implements Attribute {

	private AbstractValue value;
	private final ConfigElement element;
	private final Attribute original;

	public AttributeCopy(final Attribute attribute, final ConfigElement element) {
		super(Sentinels.UNSET_INDEX);
		this.original = attribute;
		this.value = attribute.getValue();
		this.element = element;
	}

	@Override
	public String getName() {
		return this.original.getName();
	}

	@Override
	public AbstractValue getValue() {
		return this.value;
	}

	@Override
	public void setValue(final AbstractValue value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.original.getName() + "  " + this.value.toString();
	}

}
