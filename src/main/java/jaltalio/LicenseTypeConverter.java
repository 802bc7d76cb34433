/*
 * Converts license types to and from text. Names that fail to parse yield null instead of an
 * exception, and printing uses the type's own string form.
 */
package jaltalio;

final class LicenseTypeConverter implements StringConverter<LicenseType> {
	public LicenseType toLicenseType(String value) {
		try {
			return LicenseType.fromName(value);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public String toString(LicenseType value) {
		return value.toString();
	}

	@Override
	public Object parse(String string) {
		return toLicenseType(string);
	}
}
