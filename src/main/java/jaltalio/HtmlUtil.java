package jaltalio;

import org.owasp.encoder.Encode;

/**
 * HTML helpers.
 */
public final class HtmlUtil {

	private HtmlUtil() {
	}

	/** The text with the characters that have a meaning in HTML written as entities. */
	public static String escapeHtml(String text) {
		// Null gives an empty string rather than an exception.
		return text == null ? "" : Encode.forHtml(text);
	}
}
