package jaltalio;

/**
 * The plain value types of settings, each with its own text form.
 */
public enum SettingType implements StringConverter<Object> {
	/** One line of text. */
	STRING,
	/** Free text, stored as it is. */
	TEXT,
	/** true or false. */
	BOOLEAN {
		@Override
		public Object parse(String text) {
			// Surrounding blanks and case are ignored: " TRUE " gives Boolean.TRUE.
			String value = text.trim();
			if ("true".equalsIgnoreCase(value)) {
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(value)) {
				return Boolean.FALSE;
			}
			throw new IllegalArgumentException("true or false expected: " + text);
		}
	},
	/** A whole number. */
	INTEGER {
		@Override
		public Object parse(String text) {
			// " 42 " gives 42; "4.5" or a number outside the int range throws
			// NumberFormatException.
			return Integer.valueOf(text.trim());
		}
	},
	/** The text of the last warning given, so that it is not given again. */
	WARNING;

	@Override
	public Object parse(String text) {
		// Used by STRING, TEXT and WARNING, which keep the text unchanged.
		return text;
	}

	@Override
	public String toString(Object value) {
		// null becomes "null"; Boolean.TRUE becomes "true", which BOOLEAN parses back.
		return String.valueOf(value);
	}
}
