package jaltalio;

import java.util.Collection;
import java.util.Collections;

public class LicenseConfigurationRegistry
{
	private static final LicenseConfigurationRegistry INSTANCE = 
		new LicenseConfigurationRegistry();
	
	
	public static LicenseConfigurationRegistry getInstance()
	{
		return INSTANCE;
	}
	
	private final PropertiesLicenseConfiguration store;

	private LicenseConfigurationRegistry()
	{
		store = new PropertiesLicenseConfiguration();
	}
	
	/**
	 * Returns all configuration sources that simmerge currently uses.
	 * @return never returns null.
	 */
	public Collection getConfigurationSources()
	{
		// Always exactly one source, the properties-backed store. The singleton set cannot be
		// modified.
		return Collections.singleton(store);
	}
	
	/**
	 * Sets the given configuration as the active configuration of simmerge.
	 * This does not activate the license server (if required), that is the
	 * responsibility of the caller!
	 */
	public void setConfiguration(final LicenseConfiguration lc)
	{
		// Replaces the whole stored configuration with the values of lc.
		store.writeConfiguration(lc);
	}
	
	public LicenseType getConfigType()
	{
		return store.getType();
	}
}
