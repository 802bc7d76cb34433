/*
 * Checks the text input for an e-mail address. Blank text and text without an at sign both yield
 * the same error message; anything else yields null, meaning valid.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class EmailValidator extends AbstractTextInput
{

	public SeverityMessage validate()
	{
		if (isBlank())
		{
			return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.no_email_msg));
		}
		else
		{
			String trimmed = getTrimmedText();
			boolean valid = isValidEmail(trimmed);
			if (!valid)
			{
				return new SeverityMessage(MessageSeverity.ERROR, LocalizedMessages.getMessage(MessageKey.no_email_msg));
			}
		}
		return null;
	}

	private boolean isValidEmail(String email)
	{
		// Accepts any trimmed text containing an at sign: for example, "a@b" passes and "ab" does
		// not.
		return (email != null && email.contains("@"));
	}
}
