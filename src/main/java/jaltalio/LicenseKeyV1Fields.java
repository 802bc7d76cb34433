package jaltalio;

import java.util.Date;

/**
 * The values of a version 1 key under the names the key validators use; the layout itself is
 * {@link LicenseLayoutOne}.
 */
public final class LicenseKeyV1Fields
{
	public static boolean isValid(final RawLicenseKey key)
	{
		return LicenseLayoutOne.isValid(key);
	}

	public static int getProductCode(final RawLicenseKey key)
	{
		return LicenseLayoutOne.getProductId(key);
	}

	/**
	 * Keys that are not trial keys are perpetual.
	 */
	public static boolean isPerpetual(final RawLicenseKey key)
	{
		// Perpetual is derived from the trial flag; no separate field is read.
		return !LicenseLayoutOne.isTrial(key);
	}

	public static Date getExpirationDate(final RawLicenseKey key)
	{
		return LicenseLayoutOne.getExpirationDate(key);
	}

	public static long getExpirationTime(final RawLicenseKey key)
	{
		return LicenseLayoutOne.getExpirationMillis(key);
	}

	public static Date getMaintenanceDate(final RawLicenseKey key)
	{
		return LicenseLayoutOne.getMaintenanceExpirationDate(key);
	}

	public static long getMaintenanceEndTime(final RawLicenseKey key)
	{
		return LicenseLayoutOne.getMaintenanceExpirationMillis(key);
	}

	public static int getChecksum(final RawLicenseKey key)
	{
		return LicenseLayoutOne.getUserChecksum(key);
	}

	/**
	 * Derives the value from the licence id and email, for comparison with what the key stores.
	 */
	public static int computeChecksum(final String licenseId, final String email)
	{
		return LicenseLayoutOne.pairHash(licenseId, email);
	}

	/**
	 * Only static members exist, so instances are never created.
	 */
	private LicenseKeyV1Fields()
	{
	}
}
