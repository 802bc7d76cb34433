/*
 * Accepts any non-blank key text and returns an error asking for a key when the input is blank;
 * null means valid.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class LicenseKeyValidator2 extends AbstractTextInput
{

	public SeverityMessage validate()
	{
		if (isBlank())
		{
			return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.enter_key_str));
		}
		return null;
	}
}
