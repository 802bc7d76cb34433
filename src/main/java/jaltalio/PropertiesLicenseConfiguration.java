/*
 * Presents the LicenseConfig singleton's properties as a LicenseConfiguration. A single stored
 * licenseType holds both the general type and the network subtype. getType collapses it to
 * LICENSE_KEY or NETWORK, getNetworkSubtype extracts the subtype, and writeConfiguration folds a
 * NETWORK type plus its subtype back into one combined value. Every read goes straight to
 * LicenseConfig, so it reflects the last write.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Set;

/**
 * Simple wrapper of the properties of the LicenseConfig.
 */
/*package*/ class PropertiesLicenseConfiguration extends LicenseConfiguration
{
	PropertiesLicenseConfiguration()
	{
	}

	@Override
	public LicenseType getType()
	{
		final LicenseType type = (LicenseType) LicenseConfig.getInstance().licenseType.getValue();
		return toConfigType();
	}

	@Override
	public Set getKeys()
	{
		// A new set is built on each call, holding only keys whose property is set.
		final HashSet keys = new HashSet();
		
		if(LicenseConfig.getInstance().licenseKey.isSet())
			keys.add(LICENSE_KEY);
		
		if(LicenseConfig.getInstance().licenseEmail.isSet())
			keys.add(EMAIL);
		
		if(LicenseConfig.getInstance().productId.isSet())
			keys.add(PRODUCT);
		
		if(LicenseConfig.getInstance().serverAddress.isSet())
			keys.add(SERVER_ADDRESS);
		
		if(LicenseConfig.getInstance().serverPort.isSet())
			keys.add(SERVER_PORT);
		
		// NETWORK_SUBTYPE has no property of its own; it is present only when licenseType is one
		// of the four network types.
		if(getNetworkSubtype() != null)
			keys.add(NETWORK_SUBTYPE);
		
		return keys;
	}

	@Override
	protected Object readValue(final LicenseConfigurationKey key)
	{
		// Keys are compared by identity, so only the constants declared in LicenseConfiguration
		// match; any other instance falls through to the exception.
		if(key == EMAIL)
		{
			return LicenseConfig.getInstance().licenseEmail.getValue();
		}
		else if(key == LICENSE_KEY)
		{
			return LicenseConfig.getInstance().licenseKey.getValue();
		}
		else if(key == PRODUCT)
		{
			return LicenseConfig.getInstance().productId.getValue();
		}
		else if(key == SERVER_ADDRESS)
		{
			return LicenseConfig.getInstance().serverAddress.getValue();
		}
		else if(key == SERVER_PORT)
		{
			return LicenseConfig.getInstance().serverPort.getValue();
		}
		else if(key == NETWORK_SUBTYPE)
		{
			return getNetworkSubtype();
		}
		else
		{
			throw new UnsupportedOperationException(
				"License.ini does not contain the property: " + key);
		}
	}
	
	void writeConfiguration(final LicenseConfiguration pojo)
	{
		// Clearing first keeps values absent from the new configuration from carrying over from
		// the previous one.
		LicenseConfig.getInstance().clear();
		
		LicenseType type = pojo.getType();
		if (type == LicenseType.NETWORK && pojo.hasKey(NETWORK_SUBTYPE))
		{
			// For example, NETWORK with subtype WGF_NAMED_USER is stored as NETWORK_NU_WG_FLOAT;
			// NETWORK without a subtype is stored as plain NETWORK.
			type = toNetworkConfigType((NetworkSubtype)pojo.getValue(NETWORK_SUBTYPE));
		}
		
		LicenseConfig.getInstance().licenseType.setValue(type);
		if (pojo.hasKey(EMAIL))
			LicenseConfig.getInstance().licenseEmail.setValue(pojo.getValue(EMAIL));
		if (pojo.hasKey(LICENSE_KEY))
			LicenseConfig.getInstance().licenseKey.setValue(pojo.getValue(LICENSE_KEY));
		if (pojo.hasKey(PRODUCT))
			LicenseConfig.getInstance().productId.setValue(pojo.getValue(PRODUCT));
		if (pojo.hasKey(SERVER_ADDRESS))
			LicenseConfig.getInstance().serverAddress.setValue(pojo.getValue(SERVER_ADDRESS));
		if (pojo.hasKey(SERVER_PORT))
			LicenseConfig.getInstance().serverPort.setValue(pojo.getValue(SERVER_PORT));
		
		// Persists only after all fields are set.
		LicenseConfig.getInstance().save();
	}
	
	private LicenseType toConfigType()
	{
		final LicenseType propertyBasedType = (LicenseType) LicenseConfig.getInstance().licenseType.getValue();
		if(propertyBasedType == null)
			return null;
		
		switch (propertyBasedType)
		{
		// V4_LICENSE_KEY becomes LICENSE_KEY, the four network types become NETWORK, and any other
		// value passes through unchanged.
		case V4_LICENSE_KEY:
			return LicenseType.LICENSE_KEY;
		case NETWORK_NAMED_USER:
		case NETWORK_NODE_LOCKED:
		case NETWORK_NL_WG_FLOAT:
		case NETWORK_NU_WG_FLOAT:
			return LicenseType.NETWORK;
		default:
			return propertyBasedType;
		}
	}
	
	private NetworkSubtype getNetworkSubtype()
	{
		final LicenseType lt = (LicenseType) LicenseConfig.getInstance().licenseType.getValue();
		if (lt == null)
		{
			return null;
		}
		switch (lt)
		{
			case NETWORK_NAMED_USER:
				return NetworkSubtype.NAMED_USER;
			case NETWORK_NODE_LOCKED:
				return NetworkSubtype.NODE_LOCKED;
			case NETWORK_NU_WG_FLOAT:
				return NetworkSubtype.WGF_NAMED_USER;
			case NETWORK_NL_WG_FLOAT:
				return NetworkSubtype.WGF_NODE_LOCKED;
			default:
				// Non-network types yield null, which keeps NETWORK_SUBTYPE out of getKeys.
				return null;
		}
	}

	private LicenseType toNetworkConfigType(final NetworkSubtype subtype)
	{
		// Inverse of getNetworkSubtype; a null subtype makes the switch throw
		// NullPointerException.
		switch (subtype)
		{
		case NAMED_USER:
			return LicenseType.NETWORK_NAMED_USER;
		case NODE_LOCKED:
			return LicenseType.NETWORK_NODE_LOCKED;
		case WGF_NAMED_USER:
			return LicenseType.NETWORK_NU_WG_FLOAT;
		case WGF_NODE_LOCKED:
			return LicenseType.NETWORK_NL_WG_FLOAT;
		default:
			throw new UnsupportedOperationException("Unsupported network config subtype: " + subtype);
		}
	}
}
