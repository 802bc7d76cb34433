/*
 * Builds the report's title block: a heading, a "created with" line carrying the tool version, a
 * linked vendor logo, the creation time and an optional custom block with company name and logo.
 * Each optional custom item appears only when its option is enabled and its value is non-empty.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;
import java.util.Properties;

/**
 * Provides the title for the report.
 */
public class TitleSection extends ReportSection {

	public TitleSection(ComparisonContext context, ReportOptions options) {
		super(context, options);
	}

	@Override
	public Div buildSection() {
		Div h = new Div();
		h.add(new Heading(1, new TextNode(getMessages().lookupMessage(MessageKey.report_title))));
		// add "Created with" with bold formating 
		String simdiffVersion=SimMerge.getVersion().toString() ;
		// The version is passed as the message argument already wrapped in <b> tags, so the markup
		// travels inside the formatted text.
		String txtReportCreatedWith=getMessages().formatMessage(MessageKey.report_created_with, "<b>SimDiff " + simdiffVersion + "</b>");
		Paragraph p0=new Paragraph(new TextNode(txtReportCreatedWith));
		p0.setId("created-with");
		h.add(p0);
		// add vendor logo and web site link
		Properties logoProps = new Properties();
		logoProps.put("alt", getMessages().lookupMessage(MessageKey.ensoft_logo));
		logoProps.put("class", "align-center");
		Image logoImage = new Image(context.getRelativePathSafe(context.getTempOutputFile()), logoProps);
		Anchor l = new Anchor("http://www.vendor.example/", logoImage);
		h.add(l);
		// add creation date
		String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
		Paragraph p1 = new Paragraph(new TextNode(date));
		p1.setId("creation-date");
		h.add(p1);
		// provide the custom company information
		Div d = new Div();
		d.setId("custom-section");
		if (options.isIncludeCompanyName() && !options.getCompanyName().isEmpty()) {
			String s=options.getCompanyName();
			String createdBy=getMessages().formatMessage(MessageKey.report_created_by, "<b>" + s + "</b>");
			Paragraph p2 = new Paragraph(new TextNode(createdBy));
			p2.setId("custom-company");
			d.add(p2);
		}
		if (options.isIncludeCompanyLogo() && !options.getCompanyLogo().isEmpty()) {
			Properties props = new Properties();
			props.put("alt", getMessages().lookupMessage(MessageKey.company_logo));
			props.put("class", "align-center");
			d.add(new Image(context.getRelativePathSafe(context.getTempBackupFile()), props));
		}
		h.add(d);
		return h;
	}

	@Override
	public ListItem buildLink() {
		return null;
	}

}
