package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * The licence server address; it must not be blank.
 */
class LicenseAddressInput extends AbstractTextInput
{

	/**
	 * Returns null when the address is present; a blank address gives an ERROR message.
	 */
	public SeverityMessage validate()
	{
		if (isBlank())
		{
			return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.no_license_address_string));
		}
		return null;
	}

	/**
	 * Gives the same result as validate.
	 */
	public SeverityMessage validateAddress()
	{
		return validate();
	}
}
