/*
 * Opaque configuration key with no equals override, so keys compare by identity; the name only
 * shows in toString.
 */
package jaltalio;

public final class LicenseConfigurationKey
{
	private final String name;
	
	/*package*/ LicenseConfigurationKey(final String name)
	{
		this.name = name;
	}
	
	@Override
	public String toString()
	{
		return "LicenseConfiguration.Key['" + name + "']";
	}
}
