package jaltalio;


import java.util.Calendar;
import java.util.Date;

/**
 * Extracting useful information out of the client-side opaque license key.
 */
public class LicenseKeyInfo
{
	private final boolean valid;
	private final boolean productAccepted;
	private final boolean expired;
	private final boolean maintenanceExpired;
	private final boolean perpetual;
	private final boolean emailMatching;
	private final LicenseEdition productType;
	private final long expirationTime;
	private final long maintenanceEndTime;

	/**
	 * By storing the info about a key, we avoid reading the license key many times.
	 * 
	 * @param key
	 *            The license key.
	 * @param userEmail
	 *            The user's email.
	 * @param currentDate
	 *            The date the maintenance end is compared against.
	 */
	public LicenseKeyInfo(final String key, final String userEmail, final Date currentDate)
	{
		// Any exception while decoding is treated the same as a malformed key.
		RawLicenseKey internal;
		try
		{
			internal = RawLicenseKey.decode(key);
		} catch (Exception e)
		{
			internal = null;
		}

		// If the key has an invalid format, it should be an invalid key.
		if (internal == null || !isWellFormed(internal))
		{
			// A malformed key reports invalid and expired, with zero times, so hasDates is false.
			valid = false;
			productAccepted = false;
			expired = true;
			maintenanceExpired = false;
			perpetual = false;
			expirationTime = 0;
			maintenanceEndTime = 0;
			emailMatching = false;
			productType = null;
			return;
		}

		valid = true;
		productType = readProductType(internal);
		productAccepted = isProductSupported(productType);
		expired = isExpiredKey(internal);
		maintenanceExpired = isMaintenanceExpiredAt(internal, currentDate);
		perpetual = isPerpetualKey(internal);

		expirationTime = readExpirationTime(internal);
		maintenanceEndTime = readMaintenanceEnd(internal);

		// A null license id or a null email makes the email check false.
		final String licenseKey = LicenseIds.getLicenseKey();
		emailMatching = emailMatches(internal, licenseKey, userEmail);
	}

	public boolean isValid()
	{
		return valid;
	}

	public LicenseEdition getProductType()
	{
		return productType;
	}

	public boolean isProductAccepted()
	{
		return productAccepted;
	}

	public boolean isExpired()
	{
		return expired;
	}

	public boolean isMaintenanceExpired()
	{
		return maintenanceExpired;
	}

	public boolean isPerpetual()
	{
		return perpetual;
	}

	public boolean isEmailMatching()
	{
		return emailMatching;
	}

	public boolean isEmailValid()
	{
		return isEmailMatching();
	}

	/**
	 * Whether both the expiration time and the maintenance end time are known.
	 */
	public boolean hasDates()
	{
		return !perpetual && expirationTime != 0 && maintenanceEndTime != 0;
	}

	/**
	 * Returns the millis - if this returns 0, then "hasDates" will return false;
	 * 
	 * @pre hasDates.
	 */
	public long getExpirationTime()
	{
		return expirationTime;
	}

	/**
	 * Returns the end of the maintenance time.
	 * 
	 * @pre hasDates.
	 */
	public long getMaintenanceEndTime()
	{
		return maintenanceEndTime;
	}

	private static boolean isWellFormed(final RawLicenseKey license)
	{
		// Only version 1 keys can be well-formed. Every other version is rejected.
		switch (license.getVersion())
		{
			default:
				return false;
			case 1:
				return LicenseKeyV1Fields.isValid(license);
		}
	}

	private static boolean isProductSupported(final LicenseEdition type)
	{
		if (type == null)
		{
			return false;
		}
		boolean productAccepted;
		switch (type)
		{
			default:
			{
				productAccepted = false;
				break;
			}
			case SIMMERGE_ENTERPRISE_EDITION:
			case SIMMERGE_PRO_EDITION:
			case SIMMERGE_PLUGIN_EDITION:
			{
				// Full editions are refused on a restricted platform. Helper editions are accepted
				// everywhere. An unknown product type is not accepted.
				productAccepted = !IoUtil.isRestricted();
				break;
			}
			case SIMMERGE_ENTERPRISE_EDITION_HELPER:
			case SIMMERGE_PRO_EDITION_HELPER:
			case SIMMERGE_PLUGIN_EDITION_HELPER:
			{
				productAccepted = true;
				break;
			}
		}
		return productAccepted;
	}

	private static boolean isExpiredKey(final RawLicenseKey license)
	{
		boolean isExpired = false;
		switch (license.getVersion())
		{
			case 1:
				final Date expDate = LicenseKeyV1Fields.getExpirationDate(license);
				if (expDate != null)
				{
					final Calendar c = Calendar.getInstance();
					c.clear();
					c.setTime(expDate);
					// expire at the end of that day.
					c.add(Calendar.DAY_OF_MONTH, 1);
					final Date now = Calendar.getInstance().getTime();
					// Compared against the system clock, not the currentDate passed to the
					// constructor.
					isExpired = c.getTime().before(now);
				}
				else
				{
					isExpired = false;
				}
		}
		return isExpired;
	}

	private static boolean isMaintenanceExpiredAt(final RawLicenseKey license, final Date currentDate)
	{
		Date mExpDate = LicenseKeyV1Fields.getMaintenanceDate(license);
		if (mExpDate == null)
		{
			return false;
		}

		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(mExpDate);
		// expire at the end of that day.
		c.add(Calendar.DAY_OF_MONTH, 1);

		// Unlike the expiration check, this compares against the caller's currentDate.
		return c.getTime().before(currentDate);
	}

	private static boolean isPerpetualKey(final RawLicenseKey license)
	{
		boolean isPerpetual = false;
		// Keys of any version other than 1 keep the default false.
		switch (license.getVersion())
		{
			case 1:
				isPerpetual = LicenseKeyV1Fields.isPerpetual(license);
		}
		return isPerpetual;
	}

	/**
	 * @return The time stored in the expiration date of the key; of 0 if there's no expiration time.
	 */
	private long readExpirationTime(final RawLicenseKey license)
	{
		long time = 0;
		switch (license.getVersion())
		{
			case 1:
				time = LicenseKeyV1Fields.getExpirationTime(license);
		}
		return time;
	}

	private static boolean emailMatches(final RawLicenseKey license, final String licenseId, final String email)
	{
		if (licenseId == null || email == null)
		{
			return false;
		}
		boolean emailMatches = false;
		switch (license.getVersion())
		{
			case 1:
				// The key matches when the checksum computed from the license id and email equals
				// the checksum stored in the key.
				emailMatches = LicenseKeyV1Fields.computeChecksum(licenseId, email)
					== LicenseKeyV1Fields.getChecksum(license);
		}
		return emailMatches;
	}

	private long readMaintenanceEnd(final RawLicenseKey license)
	{
		long time = 0l;
		switch (license.getVersion())
		{
			case 1:
				time = LicenseKeyV1Fields.getMaintenanceEndTime(license);
		}
		return time;
	}

	private LicenseEdition readProductType(final RawLicenseKey license)
	{
		LicenseEdition productType = null;
		try
		{
			productType = LicenseEdition.fromCode(readProductCode(license));
		} catch (RuntimeException e)
		{
			productType = null;
		}
		return productType;
	}

	private int readProductCode(final RawLicenseKey license)
	{
		int productCode = 0;
		switch (license.getVersion())
		{
			case 1:
				productCode = LicenseKeyV1Fields.getProductCode(license);
		}
		return productCode;
	}
}
