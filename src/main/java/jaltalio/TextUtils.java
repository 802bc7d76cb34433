package jaltalio;

/**
 * Utility class for changing text
 */
public class TextUtils {

	/**
	 * Appends the upper-case file type in parentheses unless the text already contains it,
	 * ignoring case.
	 * 
	 * @param text
	 *            for column category type
	 * @param fileType
	 *            the file type to append
	 */
	public static String appendIgnoreCaseSuffix(String text, String fileType) {
		// Matches anywhere in the text, not only as a suffix, so "REPORT.XML" with "xml" stays
		// unchanged.
		String fileTypeIgnoreCase = fileType.toUpperCase();
		int indexOfFileExtension = text.toUpperCase().indexOf(fileTypeIgnoreCase);
		// the text already contains the file type
		if ( indexOfFileExtension != -1 )
			return text;

		// append the upcase file type as suffix in any other case
		return text.concat(" (" + fileTypeIgnoreCase + ")");
	}
}
