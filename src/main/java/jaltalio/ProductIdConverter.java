/*
 * Converts license editions to and from their numeric product ID text. Parsing is strict and
 * throws IllegalArgumentException for null, non-integer or unknown IDs.
 */
package jaltalio;

class ProductIdConverter implements StringConverter<LicenseEdition> {
	public LicenseEdition toProduct(String value) {
		if (value == null) {
			throw new IllegalArgumentException("First parameter cannot be null");
		}

		try {
			LicenseEdition p = LicenseEdition.fromId(Integer.parseInt(value));
			if (p == null) {
				throw new IllegalArgumentException("First parameter does not represent a valid product ID");
			}
			return p;
		} catch (NumberFormatException e) {
			// Rewrapped so callers see one exception type: "abc" fails here, while a number with
			// no matching edition fails at the null check above.
			throw new IllegalArgumentException("First parameter does not parse to an int: " + value);
		}
	}

	@Override
	public String toString(LicenseEdition value) {
		return Integer.toString(value.productId);
	}

	@Override
	public Object parse(String string) {
		return toProduct(string);
	}

}
