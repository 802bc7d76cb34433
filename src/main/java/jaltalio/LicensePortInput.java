/*
 * Checks the licence server port entered in an integer field.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The licence server port, a number from 0 to 65535.
 */
class LicensePortInput extends IntegerField
{

	/**
	 * Returns an error message for an empty or out-of-range port, or null when it is valid.
	 */
	public SeverityMessage validatePort()
	{
		Integer port = getValue();
		if (port == null || port.intValue() < 0 || port.intValue() > 0xffff)
		{
			return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.no_license_port_string));
		}
		return null;
	}
}
