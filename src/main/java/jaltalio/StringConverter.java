package jaltalio;

/**
 * Converts a setting's value to the text stored in an ini file and back.
 */
public interface StringConverter<T> {

	/** Reads a value from its stored text; throws when the text does not describe one. */
	Object parse(String text);

	/** The stored text of a value. */
	String toString(T value);
}
