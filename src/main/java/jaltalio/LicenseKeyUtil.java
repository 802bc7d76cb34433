package jaltalio;


import java.util.Calendar;
import java.util.Date;

public class LicenseKeyUtil
{

	/**
	 * Only version 4 is accepted. Code 2 means an unsupported version; code 1 means an undecodable
	 * key.
	 */
	public static LicenseError validateKey(final String key, final String userEmail, Date currentDate)
	{
		try
		{
			final int version = LicenseKeyParser.getVersion(key);
			switch (version)
			{
				case 4:
					return validateV4Key(LicenseKeyParser.parse(V4LicenseKey.class, key), userEmail, currentDate);
				default:
					// unsupported key version
					LicenseError err = new LicenseError();
					err.addError(2);
					return err;
			}
		} catch (LicenseKeyDecodeException e)
		{
			// the key could not be decoded
			LicenseError err = new LicenseError();
			err.addError(1);
			return err;
		}
	}

	public static LicenseError validateV4Key(final V4LicenseKey key, final String userEmail, Date currentDate)
	{
		// There is no early return, so every failing check below is added to the result, not only
		// the first.
		final LicenseError errorMessage = new LicenseError();
		errorMessage.product = key;

		final LicenseEdition edition = getEdition(key);
		final boolean isEditionSupported = isEditionSupported(edition);
		if (!isEditionSupported)
		{
			errorMessage.addError(4);
		}

		final LicenseMode mode = getMode(key);
		final boolean isNamedUserMode = isNamedUserMode(mode);
		if (!isNamedUserMode)
		{
			errorMessage.addError(8);
		}

		final boolean isExpired = isExpired(key);
		if (isExpired)
		{
			errorMessage.addError(32);
		}

		final boolean isMaintExpired = isMaintenanceExpiredAt(key, currentDate);
		if (isMaintExpired)
		{
			errorMessage.addError(64);
		}

		// Floats don't have emails.
		if (isStandalone(mode))
		{
			final String net = LicenseIds.getLicenseKey();
			final boolean verified = verifyUserEmail(key, net, userEmail);
			if (!verified)
			{
				errorMessage.addError(16);
			}
		}

		if (isFloating(mode))
		{
			// floating keys are bound to the host ID, or else to the UUID.
			boolean verified = verifyProduct(key, LicenseIds.getHostId());
			verified = verified || verifyProduct(key, LicenseIds.getUuid());
			if (!verified)
			{
				errorMessage.addError(16);
			}
		}

		return errorMessage;
	}

	public static boolean isStandalone(final LicenseMode mode)
	{
		boolean isStandalone = false;
		// A null mode, which getMode returns for a key without mode info, makes this switch throw
		// NullPointerException.
		switch (mode)
		{
			case NAMED_USER:
			case NODE_LOCKED:
			case STANDALONE:
				isStandalone = true;
				break;
			case FLOATING_NAMED_USER:
			case FLOATING_NODE_LOCKED:
			case FLOATING:
				isStandalone = false;
				break;
		}
		return isStandalone;
	}
	
	public static boolean isFloating(final LicenseMode mode)
	{
		switch (mode)
		{
			case FLOATING_NAMED_USER:
			case FLOATING_NODE_LOCKED:
			case FLOATING:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * @return Whether the given Edition is supported.
	 */
	public static boolean isEditionSupported(final LicenseEdition edition)
	{
		// A null edition, which getEdition returns for a key without product info, makes this
		// switch throw NullPointerException.
		switch (edition)
		{
			case SIMMERGE_ENTERPRISE_EDITION:
			case SIMMERGE_PRO_EDITION:
			case SIMMERGE_PLUGIN_EDITION:
				return !IoUtil.isRestricted();
			case SIMMERGE_ENTERPRISE_EDITION_HELPER:
			case SIMMERGE_PRO_EDITION_HELPER:
			case SIMMERGE_PLUGIN_EDITION_HELPER:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * @return Whether the given V4 Key has an expiration date
	 */
	public static boolean hasExpiration(final V4LicenseKey key)
	{
		return key.getExpirationDate() != null;
	}
	
	/**
	 * @return The LicenseEdition that the given V4 key belongs to
	 */
	public static LicenseEdition getEdition(final V4LicenseKey key)
	{
		if(key == null || key.getProductInfo() == null)
			return null;
		
		return LicenseEdition.fromCode(key.getProductInfo().editionCode);
	}
	
	public static LicenseMode getMode(final V4LicenseKey key)
	{
		if(key == null || key.getModeInfo() == null)
			return null;
		
		return LicenseMode.fromCode(key.getModeInfo().modeCode);
	}
	
	public static boolean isNamedUserMode(final LicenseMode mode)
	{
		switch (mode)
		{
			case NAMED_USER:
			case FLOATING_NAMED_USER:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Verifies the value with the given key.
	 * @param key A V4 key
	 * @param net The network key, i.e. which user it should match.
	 * @param value The email given by the user.
	 */
	private static boolean verifyUserEmail(final V4LicenseKey key, final String net, final String value)
	{
		final String forCodingIds = net + ";" + value;
		try
		{
			return key.verify(forCodingIds);
		} catch (LicenseKeyDecodeException e)
		{
			return false;
		}
	}
	
	/**
	 * Verifies the value with the given key.
	 * @param key A V4 key
	 * @param value The host ID or UUID.
	 */
	private static boolean verifyProduct(final V4LicenseKey key, final String value)
	{
		try
		{
			return key.verify(value);
		} catch (LicenseKeyDecodeException e)
		{
			return false;
		}
	}
	
	/**
	 * @return Whether the given Key has an expiration and is expired.
	 */
	private static boolean isExpired(final V4LicenseKey key)
	{
		if (key.getExpirationDate() == null)
			return false;
		else
		{
			return isExpiredDate(key.getExpirationDate());
		}
	}
	
	private static boolean isMaintenanceExpiredAt(final V4LicenseKey key, Date currentDate)
	{
		if (key.getMaintenanceDate() == null)
			return false;
		
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(key.getMaintenanceDate());
		// expire at the end of that day.
		c.add(Calendar.DAY_OF_MONTH, 1);

		// Compared against the caller's date, whereas isExpiredDate uses the system clock.
		return c.getTime().before(currentDate);
	}
	
	
	/**
	 * @param keyExpDate
	 *            The expiration date of a key.
	 * @return Whether the given date is expired.
	 */
	private static boolean isExpiredDate(final Date keyExpDate)
	{
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(keyExpDate);
		// expire at the end of that day.
		c.add(Calendar.DAY_OF_MONTH, 1);

		final Date now = Calendar.getInstance().getTime();
		return c.getTime().before(now);
	}
}
