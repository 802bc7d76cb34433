package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class LicenseManager
{
	private static final Logger	LOG	= Logger.getLogger(LicenseManager.class);

	/**
	 * Eagerly created singleton. It keeps no state of its own; everything is read from and written
	 * to LicenseConfigurationRegistry.
	 */
	private static final LicenseManager	INSTANCE	= new LicenseManager();

	public static final LicenseManager getInstance()
	{
		return INSTANCE;
	}

	private LicenseManager()
	{

	}

	public void reset()
	{
	}
	
	/**
	 * Returns the type of the currently active configuration source, or null,
	 * if there's currently no source defined.
	 */
	public LicenseType getActiveConfigType()
	{
		final LicenseType source =
			LicenseConfigurationRegistry.getInstance().getConfigType();

		return source;
	}
	
	/**
	 * Returns the currently active license configuration, or null,
	 * if there's currently no source defined.
	 */
	public LicenseConfiguration getActiveConfiguration()
	{
		final LicenseType srcType = getActiveConfigType();
		
		if(srcType == null)
			return null;
		
		// Only LICENSE_KEY and NETWORK are mapped to a configuration. Any other non-null type
		// throws instead of returning null.
		switch (srcType)
		{
		case LICENSE_KEY:
			return getLicenseKeyConfiguration();
		case NETWORK:
			return getNetworkConfiguration();
		default:
			throw new UnsupportedOperationException("Cannot get the active configuration - " +
				"unsupported config type: " + srcType);
		}
	}
	
	/**
	 * Gets the license key configuration source, or null, if
	 * there's currently no license key configuration defined. If there are multiple
	 * configurations, this returns one of them arbitrarily.
	 * 
	 * This includes the embedded license key, if one is present.
	 */
	public LicenseConfiguration getLicenseKeyConfiguration()
	{
		// isPersistent always returns false here, so this always falls through to the first
		// license key taken from the registry.
		if (isPersistent())
		{
			return getEmbeddedConfiguration();
		} else
		{
			return getFirstLicenseKeyConfiguration();
		}
	}
	
	public boolean isPersistent()
	{
		final boolean isPersistent = false;
		return isPersistent;
	}
	
	/**
	 * Gets a license configuration for the currently embedded license key, if
	 * one exists, or null otherwise.
	 */
	public LicenseConfiguration getEmbeddedConfiguration()
	{
		return null;
	}

	/**
	 * True if we have more than one license key configurations defined in the
	 * user's license.ini and the client should therefore let the user choose
	 * a configuration as appropriate.
	 */
	public boolean hasMultipleLicenseKeys()
	{
		// Counts only configurations whose type is exactly LICENSE_KEY. The embedded key is not
		// included.
		final Collection<LicenseConfiguration> licKeys =
			getConfigurations(LicenseType.LICENSE_KEY);
		return licKeys.size() > 1;
	}

	/**
	 * Returns the first available license key configuration, or null, if none
	 * is defined. This does not take the embedded license key into consideration.
	 */
	public LicenseConfiguration getFirstLicenseKeyConfiguration()
	{
		// use the first license key, if it exists
		final Collection<LicenseConfiguration> licKeys =
			getConfigurations(LicenseType.LICENSE_KEY);
		// Returns on the first iteration. An empty collection falls through to null.
		for (final LicenseConfiguration src : licKeys)
		{
			return src;
		}
		return null;
	}

	/**
	 * Returns a network configuration, if one exists; or null otherwise.
	 * If there are multiple network configurations, the first one is returned.
	 */
	public LicenseConfiguration getNetworkConfiguration()
	{
		final Collection<LicenseConfiguration> netConfigs = getConfigurations(LicenseType.NETWORK);
		
		// No network configuration is logged and returned as null rather than thrown.
		if (netConfigs.isEmpty())
		{
			LOG.warn("No network license configurations is defined");
			return null;
		}
		if (netConfigs.size() > 1)
		{
			LOG.warn("More than one network license configurations is defined; using the first one found");
		}

		return netConfigs.iterator().next();
	}

	/**
	 * Sets the given configuration as the active configuration of simmerge.
	 * This does not activate the license server (if required), that is the
	 * responsibility of the caller!
	 */
	public void setConfiguration(final LicenseConfiguration src)
	{
		LicenseConfigurationRegistry.getInstance().setConfiguration(src);
	}
	
	/**
	 * Builds a fresh list on every call, so callers may modify it. The registry currently yields
	 * one source, so the list has at most one element.
	 */
	private Collection<LicenseConfiguration> getConfigurations(final LicenseType type)
	{
		final Collection<LicenseConfiguration> result = new ArrayList<LicenseConfiguration>();
		
		// The cast is needed because the registry returns a raw Collection.
		for(final LicenseConfiguration src : (Collection<LicenseConfiguration>)
			LicenseConfigurationRegistry.getInstance().getConfigurationSources())
		{
			if(type == src.getType())
			{
				result.add(src);
			}
		}

		return result;
	}
}
