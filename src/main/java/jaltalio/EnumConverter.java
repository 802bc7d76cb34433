/*
 * Converts the constants of the enum class passed to forClass to and from their exact constant
 * names.
 */
package jaltalio;

/**
 * Stores an enum constant by its name.
 */
public final class EnumConverter<E extends Enum<E>> implements StringConverter<E> {
	private final Class<E> type;

	private EnumConverter(Class<E> type) {
		this.type = type;
	}

	public static <E extends Enum<E>> EnumConverter<E> forClass(Class<E> type) {
		return new EnumConverter<E>(type);
	}

	@Override
	public Object parse(String text) {
		// Surrounding blanks are ignored; an unknown name makes Enum.valueOf throw
		// IllegalArgumentException.
		return Enum.valueOf(type, text.trim());
	}

	@Override
	public String toString(E value) {
		return value.name();
	}
}
