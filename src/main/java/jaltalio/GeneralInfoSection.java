/*
 * Groups the model information section and, when the options ask for applied filters, a filters
 * section under one general-information heading. The child sections are created once in the
 * constructor, and buildSection renders each of them in list order. The group itself adds no entry
 * to the table of contents.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GeneralInfoSection extends ReportSection {

	private final List sections = new LinkedList();
	
	public GeneralInfoSection(ComparisonContext context, ReportOptions options) {
		super(context, options);
		sections.add(new ModelInfoSection(context, options));
		if (options.isIncludeAppliedFilters())
			sections.add(new FiltersReportSection(context, options));
	}
	
	@Override
	public Div buildSection() {
		Div h = new Div();
		h.setClass("general-info");
		// heading
		h.add(new Heading(2, new TextNode(getMessages().lookupMessage(MessageKey.report_section_general_info))));
		for (Iterator i = sections.iterator(); i.hasNext(); ) {
			ReportSection sec = (ReportSection) i.next();
			h.add(sec.buildSection());
		}
		return h;
	}

	@Override
	public ListItem buildLink() {
		return null;
	}

}
