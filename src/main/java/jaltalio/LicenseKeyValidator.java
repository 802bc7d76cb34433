/*
 * Validates a client license key through LicenseKeyInfo, using the integer feature as a date via
 * SimMergeUtils.toDate for the maintenance check. supportsFeature checks in order:
 * well-formedness, product type present, product accepted, expiry, then, for non-perpetual keys
 * only, maintenance and email. The first failure stores a localized message through setName and
 * returns false. Values cached by the last call feed getExpiryTime and getType.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

/**
 * This class is used by the client to validate license keys.
 */
public class LicenseKeyValidator extends License
{
	private final String	key;
	private final String	email;

	/**
	 * Set by supportsFeature; whether the key is perpetual.
	 */
	private boolean perpetual;
	private long expirationTime;

	private LicenseEdition	productType;

	private boolean valid = false;
	
	public LicenseKeyValidator(final String key, final String email)
	{
		super();
		this.key = key;
		this.email = email;
	}

	/**
	 * @return Whether the key is valid; the error message is set in getName().
	 */
	@Override
	public boolean supportsFeature(final int feature)
	{
		// Only failure paths overwrite this name, so after a successful check this generic message
		// stays set.
		setName(LocalizedMessages.getMessage(MessageKey.msg_err_key_generic_validation_err));
		final Date currentDate = SimMergeUtils.toDate(feature);
		LicenseKeyInfo verifier = new LicenseKeyInfo(key, email, currentDate);
		if (!verifier.isValid())
		{
			setName(LocalizedMessages.getMessage(MessageKey.invalid_version_str));
			return false;
		}

		// Product type and expiration time are cached before the product checks, so they reflect
		// the key even when a later check fails.
		productType = verifier.getProductType();
		expirationTime = verifier.getExpirationTime();
		LicenseEdition pType = verifier.getProductType(); 
		if (pType == null)
		{
			setName(LocalizedMessages.getMessage(MessageKey.msg_err_key_product_invalid));
			return false;
		} else if (!verifier.isProductAccepted())
		{
			setName(LocalizedMessages.formatMessage2(MessageKey.msg_err_key_product_not_accepted, pType));
			return false;
		}

		perpetual = verifier.isPerpetual();
		if(verifier.isExpired())
		{
			setName(LocalizedMessages.getMessage(MessageKey.expired_key_str));
			return false;
		}
		
		// Perpetual keys skip both the maintenance and the email checks.
		if(!perpetual)
		{
			if(verifier.isMaintenanceExpired())
			{
				final DateFormat formatter =
					DateFormat.getDateInstance(DateFormat.DEFAULT);
				// The message shows the comparison date passed in, not the key's maintenance end
				// date.
				setName(LocalizedMessages.formatMessage2(MessageKey.msg_err_license_maintenance_expired,
					formatter.format(currentDate)));
				return false;
			}
			
			if(!verifier.isEmailValid())
			{
				setName(LocalizedMessages.getMessage(MessageKey.msg_err_key_invalid_useremail));
				return false;
			}
		}
		
		valid = true;
		return true;
	}

	@Override
	public boolean isTrial()
	{
		return false;
	}
	
	@Override
	public long getExpiryTime()
	{
		return expirationTime;
	}
	
	@Override
	public LicenseEdition getType()
	{
		return productType;
	}

	@Override
	public boolean isExpired()
	{
		return valid; 
	}

	@Override
	public boolean isValid()
	{
		return perpetual;
	}

	/**
	 * @return The key used for validation.
	 */
	public String getKey()
	{
		return key;
	}
}
