/*
 * Decodes a license key string into an immutable summary of version, edition, mode, expiration
 * date and maintenance date. decode reads the version through LicenseKeyParser, then sends version
 * 1 keys through RawLicenseKey and LicenseKeyV1Fields and version 4 keys through LicenseKeyParser
 * into V4LicenseKey and LicenseKeyUtil; any other version is logged and rejected. The query
 * methods answer only from the stored mode and expiration date.
 */
package jaltalio;

import java.security.GeneralSecurityException;
import java.util.Date;

import org.apache.log4j.Logger;

public class LicenseKey
{
	private static final Logger	log	= Logger.getLogger(LicenseKey.class);

	public final int	version;

	public final LicenseEdition	edition;

	public final LicenseMode	mode;

	public final Date	expirationDate;

	public final Date	maintenanceDate;

	/**
	 * Versions other than 1 and 4 end in a logged LicenseKeyFormatException, so a returned key
	 * always has version 1 or 4.
	 */
	public static LicenseKey decode(final String key)
	{
		final int version = LicenseKeyParser.getVersion(key);

		LicenseKey licKey;

		switch (version)
		{
			case 1:
				try
				{
					final RawLicenseKey rawV1 = RawLicenseKey.decode(key);
					licKey = fromV1Key(rawV1);
					break;
				} catch (final GeneralSecurityException e)
				{
					// The checked GeneralSecurityException becomes the unchecked
					// LicenseKeyDecodeException, whose message carries the exception's simple
					// class name and the key; because the break sits inside the try, only a
					// successful decode reaches the return.
					throw new LicenseKeyDecodeException(e.getClass().getSimpleName()
						+ " while encoding/decoding version " + version + " license key: " + key);
				}
			case 4:
				final V4LicenseKey keyV4 = LicenseKeyParser.parse(V4LicenseKey.class, key);
				licKey = fromV4Key(keyV4);
				break;
			default:
				final String message = "Unable to decode version " + version
					+ " license key";
				final LicenseKeyFormatException exception = new LicenseKeyFormatException(message);
				log.error("", exception);
				throw exception;
		}

		return licKey;
	}

	private static LicenseKey fromV1Key(final RawLicenseKey licenseKey)
	{
		final LicenseEdition edition = LicenseEdition.fromCode(LicenseKeyV1Fields.getProductCode(licenseKey));

		// A perpetual version 1 key is recorded as SUBSCRIPTION mode, and any other version 1 key
		// as NAMED_USER.
		final LicenseMode mode = LicenseKeyV1Fields.isPerpetual(licenseKey) ? LicenseMode.SUBSCRIPTION
			: LicenseMode.NAMED_USER;

		final Date expirationDate = LicenseKeyV1Fields.getExpirationDate(licenseKey);

		final Date maintenanceDate = LicenseKeyV1Fields.getMaintenanceDate(licenseKey);

		return new LicenseKey(1, edition, mode, expirationDate, maintenanceDate);
	}

	private static LicenseKey fromV4Key(final V4LicenseKey key)
	{
		final LicenseEdition edition = LicenseKeyUtil.getEdition(key);

		final LicenseMode mode = LicenseKeyUtil.getMode(key);

		final Date expirationDate = key.getExpirationDate();

		final Date maintenanceDate = key.getMaintenanceDate();

		return new LicenseKey(4, edition, mode, expirationDate, maintenanceDate);
	}

	private LicenseKey(final int version, final LicenseEdition edition, final LicenseMode mode,
		final Date expirationDate, final Date maintenanceDate)
	{
		this.version = version;
		this.edition = edition;
		this.mode = mode;
		this.expirationDate = expirationDate;
		this.maintenanceDate = maintenanceDate;
	}

	public boolean isStandalone()
	{
		// Delegates to LicenseKeyUtil so version 1 and version 4 keys share one classification:
		// NAMED_USER, NODE_LOCKED and STANDALONE count as standalone.
		return LicenseKeyUtil.isStandalone(mode);
	}

	public boolean isFloating()
	{
		return LicenseKeyUtil.isFloating(mode);
	}

	public boolean isTrial()
	{
		// Exactly six trial modes return true; every other mode returns false.
		switch (mode)
		{
			case TRIAL:
			case V4_TRIAL:
			case V4_TRIAL_NODE_LOCKED:
			case OLICENSE_STANDALONE_TRIAL:
			case OLICENSE_NODE_LOCKED_TRIAL:
			case OLICENSE_FLOATING_TRIAL:
				return true;
			default:
				return false;
		}
	}

	public boolean isSubscription()
	{
		return mode == LicenseMode.SUBSCRIPTION;
	}

	/**
	 * This indicates if the key has an explicit set expiration date. Note that a key with an explicit expiration
	 * date might indirectly 'never expire' by having an expiration date far into the future.
	 */
	public boolean hasExpirationDate()
	{
		// Subscription mode reports no expiration date even when the field is set; for example, a
		// perpetual version 1 key maps to SUBSCRIPTION, so this returns false.
		return !isSubscription() && expirationDate != null;
	}
}
