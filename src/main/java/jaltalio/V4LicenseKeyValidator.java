/*
 * Validates a version 4 key through LicenseKeyUtil.validateKey, using the feature number converted
 * by SimMergeUtils.toDate as the maintenance comparison date. A successful validation caches the
 * parsed key for getExpiryTime and getType. A failure clears that key and stores the error message
 * as the name.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;

public class V4LicenseKeyValidator extends License
{
	private final String key;
	private final String email;

	private V4LicenseKey v4Key = null;
	private boolean valid = false;

	public V4LicenseKeyValidator(String key, String email)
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
		LicenseError error = LicenseKeyUtil.validateKey(key, email, SimMergeUtils.toDate(feature));
		if(error.isValid())
		{
			v4Key = error.getProduct();
			valid = true;
			return true;
		}
		else
		{
			valid = false;
			v4Key = null;
			setName(error.getMessage());
			return false;
		}
	}

	@Override
	public boolean isTrial()
	{
		return false;
	}
	
	@Override
	public long getExpiryTime()
	{
		// Returns 0 before any successful validation, after a failed one, or when the key has no
		// expiration date.
		if (v4Key == null)
			return 0L;
		if (v4Key.getExpirationDate() == null)
			return 0L;
		return v4Key.getExpirationDate().getTime();
	}
	
	@Override
	public LicenseEdition getType()
	{
		// Yields null when no validated key is cached, because getEdition returns null for a null
		// key.
		return LicenseKeyUtil.getEdition(v4Key);
	}
	
	public V4LicenseKey getV4Key()
	{
		return v4Key;
	}

	/**
	 * @return true if the last validation succeeded.
	 */
	@Override
	public boolean isExpired()
	{
		return valid; 
	}
	
	@Override
	public boolean isValid()
	{
		return false;
	}

	public String getKey()
	{
		return key;
	}

	public String getEmail()
	{
		return email;
	}
}
