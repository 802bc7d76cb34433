package jaltalio;

import java.util.Properties;

/**
 * Base of every report section: one body div and an optional table of contents entry.
 */
public abstract class ReportSection extends MessageHelper {

	protected final ReportOptions options;

	protected ReportSection(ComparisonContext context,	ReportOptions options) {
		super(context, options);
		this.options = options;
	}

	/**
	 * Builds the HTML element that corresponds to this section.
	 */
	public abstract Div buildSection();
	
	/**
	 * Builds an HTML hyperlink (wrapped in an <li></li> tag) that is intended to
	 * navigate to this section. This hyperlink will be placed within the table of contents
	 * within the body of the report.
	 * @return the HTML link, or <code>null</code> to omit the link.
	 */
	public abstract ListItem buildLink();
	
	/**
	 * Returns the language code for this report's locale; "en" unless the language is German or Japanese.
	 */
	String languageCode() {
		// The result picks localized image names such as "report_legend_ja.png", so only languages
		// with such images are passed through.
		String language = getMessages().getLocale().getLanguage();
		if ("de".equalsIgnoreCase(language) || "ja".equalsIgnoreCase(language))
			return language;
		return "en";
	}

	/**
	 * Convenience method to create a properties with a "class" attribute.
	 * Populate the class with the concatenation of all content in {@code classNames}.
	 * @return properties with the "class" attribute set.
	 */
	protected Properties classAttributes(String ... classNames) {
		// For example ("a", "b") gives class "a b"; with no arguments the class is empty.
		Properties p = new Properties();
		StringBuilder b = new StringBuilder();
		for (String s : classNames) {
			// The trailing space is removed by trim below.
			b.append(s + " ");
		}
		p.put("class", b.toString().trim());
		return p;
	}
	
}
