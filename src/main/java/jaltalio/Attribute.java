package jaltalio;

/**
 * Represents an attribute, a named value.
 */
public interface Attribute extends Named {

	/**
	 * Multiple attributes in one list may share a name.
	 */
	String getName();

	AbstractValue getValue();

	void setValue(AbstractValue value);

}
