package jaltalio;

import java.security.GeneralSecurityException;

/**
 * A decoded version 1 licence key: the named fields of {@link LicenseLayoutOne}, read through
 * {@link LicenseKeyV1Fields}.
 */
public final class RawLicenseKey extends AbstractLicenseChecker
{
	/** Names and widths of the version 1 fields, in key order. */
	private static final KeyField[] LAYOUT = LicenseLayoutOne.getFields(new long[2]);

	/**
	 * One decoded value per field, in the order of LAYOUT; setValue stores into it by index.
	 */
	private final int[] values = new int[LAYOUT.length];

	/**
	 * Throws LicenseKeyDecodeException for a key that is malformed, fails its checksum or is of
	 * another version.
	 */
	public static RawLicenseKey decode(final String key) throws GeneralSecurityException
	{
		return LicenseKeyParser.parse(RawLicenseKey.class, key);
	}

	RawLicenseKey()
	{
	}

	public int getVersion()
	{
		return getLimit();
	}

	/**
	 * The layout of the fields, which is the key version.
	 */
	public int getType()
	{
		return getLimit();
	}

	public int getFeatureValue(final String name)
	{
		for (int i = 0; i < LAYOUT.length; ++i)
		{
			if (LAYOUT[i].name.equals(name))
				return values[i];
		}
		// An unknown name throws instead of giving a default.
		throw new IllegalArgumentException("No field " + name + " in a version " + getVersion() + " key");
	}

	@Override
	int getLimit()
	{
		// getVersion and getType both return this, so both are always 1.
		return 1;
	}

	@Override
	int getValue(final int index)
	{
		// The width in bits of the field at this index, not its decoded value.
		return LAYOUT[index].bits;
	}

	@Override
	int getUsed()
	{
		return LAYOUT.length;
	}

	@Override
	boolean isValid(final int index)
	{
		return false;
	}

	@Override
	void setValue(final int index, final long value)
	{
		// The cast keeps only the low 32 bits of the value.
		values[index] = (int) value;
	}

	@Override
	boolean isExpired()
	{
		return true;
	}
}
