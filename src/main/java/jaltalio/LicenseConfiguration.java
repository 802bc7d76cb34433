package jaltalio;

import java.util.Set;

/*
 * Representation of a license configuration.
 */
public abstract class LicenseConfiguration
{
	/**
	 * These shared instances are the only keys readValue recognises, because it compares keys with
	 * ==. A new key with the same name is treated as a different key.
	 */
	public static final LicenseConfigurationKey	LICENSE_KEY = 
		new LicenseConfigurationKey("licenseKey");

	public static final LicenseConfigurationKey	EMAIL = 
		new LicenseConfigurationKey("email");
	
	public static final LicenseConfigurationKey SERVER_ADDRESS = 
		new LicenseConfigurationKey("serverAddress");
	
	public static final LicenseConfigurationKey SERVER_PORT = 
		new LicenseConfigurationKey("serverPort");
	
	public static final LicenseConfigurationKey PRODUCT = 
		new LicenseConfigurationKey("product");
	
	public static final LicenseConfigurationKey NETWORK_SUBTYPE = 
		new LicenseConfigurationKey("networkSubtype");

	/**
	 * Gets the licensing configuration type.
	 */
	public abstract LicenseType getType();

	/**
	 * Returns the value stored for the given key.
	 */
	public Object getValue(final LicenseConfigurationKey key)
	{
		return readValue(key);
	}
	
	/**
	 * The existing keys for this license source.
	 * Possible keys:
	 * 
	 * {@link #LICENSE_KEY},
	 * {@link #EMAIL},
	 * {@link #PRODUCT},
	 * {@link #SERVER_ADDRESS}
	 * {@link #SERVER_PORT},
	 * 
	 * and, for a NETWORK source,
	 * 
	 * {@link #NETWORK_SUBTYPE}.
	 * 
	 * @return A set of keys of type {@link LicenseConfigurationKey}.
	 * Does not return null. The returned set should not be written into.
	 */
	public abstract Set getKeys();
	
	/**
	 * Checks whether the Config Source has a value for the given key.
	 */
	public boolean hasKey(final LicenseConfigurationKey key)
	{
		// The key class does not override equals or hashCode, so this lookup matches only the
		// identical key instance.
		return this.getKeys().contains(key);
	}
	
	/**
	 * @return The value corresponding to the given key; or null,
	 * of no value was specified for that key. 
	 * @throws UnsupportedOperationException if the config doesn't support the given key;
	 */
	protected abstract Object readValue(final LicenseConfigurationKey key);
}
