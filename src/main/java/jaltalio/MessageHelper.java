/*
 * Base for helpers that need the comparison context, the report options and messages localized to
 * the report language chosen in those options. The message set is built once at construction, so
 * the options must be non-null then.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

/**
 * Base helper giving access to localized messages.
 * 
 */
public class MessageHelper {
	protected final ComparisonContext context;
	protected final ReportOptions model;
	private final LocalizedMessages messages;

	protected MessageHelper(ComparisonContext comparisonContext, ReportOptions model) {
		this.context = comparisonContext;
		this.model = model;
		messages = new LocalizedMessages(model.getReportLanguage().toLocale());
	}

	protected LocalizedMessages getMessages() {
		return messages;
	}

	protected String getBooleanText(boolean value) {
		return (value) ? getMessages().lookupMessage(ComponentMessages.value_true) : getMessages().lookupMessage(ComponentMessages.value_false);
	}

}
