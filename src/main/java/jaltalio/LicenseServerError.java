/*
 * Turns a raw license-server error text into a localized message. It pulls out the numeric code
 * and looks it up in a table, and falls back to a generic message showing the code for anything
 * not in the table.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseServerError {

	/**
	 * Matches a first word, whitespace, and then digits; for "Error 454 denied", group 1 is "454".
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("[^\\s]+\\s+(\\d+).*");	
	private static final HashMap MESSAGES = new HashMap();
	
	private static String lookupMessage(String code) {
		String message = (String) MESSAGES.get(code);
		if(message != null)
			return message;
		
		// fall back to a generic message that shows the code
		return genericMessage(code);
	}
	
	static {
		// These messages are resolved once, when the class is first loaded.
		MESSAGES.put("454", LocalizedMessages.getMessage(MessageKey.license_server_error_code_454)); 
		MESSAGES.put("703", LocalizedMessages.getMessage(MessageKey.license_server_error_code_703));
	}	
	
	private static String extractCode(String rawMessage) {
		if(rawMessage != null) {
			Matcher m = CODE_PATTERN.matcher(rawMessage);
			if(m.matches()) {
				String code = m.group(1);
				return code;
			}
		}
		
		// Null or non-matching text yields a null code, which is not in the table, so the generic
		// message is used.
		return null;
	}
	
	private static String genericMessage(String code) {
		return LocalizedMessages.formatMessage2(MessageKey.license_server_generic_message, code);
	}
	
	private final String rawMessage;
	private final String code;
	private final String message;
	
	public LicenseServerError(String rawMessage) {
		this.rawMessage = rawMessage;
		this.code = extractCode(rawMessage);
		this.message = lookupMessage(code);
	}
	
	public String getMessage() {
		return message;
	}
	
}
