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
	public HtmlDiv buildSection() {
		HtmlDiv h = new HtmlDiv();
		h.addChild(new HtmlHeading(1, new HtmlTextNode(getMessages().lookupMessage(MessageKey.report_title))));
		// add "Created with" with bold formating 
		String simdiffVersion=SimMerge.getVersion() ;
		// The bold tag is part of the text; it shows as bold only if the text node outputs it
		// unescaped.
		String txtReportCreatedWith=getMessages().formatMessage(MessageKey.report_created_with, "<b>SimDiff " + simdiffVersion + "</b>");
		HtmlParagraph p0=new HtmlParagraph(new HtmlTextNode(txtReportCreatedWith));
		p0.setId("created-with");
		h.addChild(p0);
		// add vendor logo and web site link
		Properties logoProps = new Properties();
		logoProps.put("alt", getMessages().lookupMessage(MessageKey.ensoft_logo));
		logoProps.put("class", "align-center");
		// Logo path comes from the temp output file.
		HtmlImage logoImage = new HtmlImage(context.getRelativePathSafe(context.getTempOutputFile()), logoProps);
		HtmlLink l = new HtmlLink("http://www.vendor.example/", logoImage);
		h.addChild(l);
		// add creation date
		String date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
		HtmlParagraph p1 = new HtmlParagraph(new HtmlTextNode(date));
		p1.setId("creation-date");
		h.addChild(p1);
		// provide the custom company information
		HtmlDiv d = new HtmlDiv();
		d.setId("custom-section");
		// A flag set with an empty name shows nothing.
		if (options.hasCustomCompany() && !options.getCompanyName().isEmpty()) {
			String s=options.getCompanyName();
			// The company name goes inside the markup unescaped.
			String createdBy=getMessages().formatMessage(MessageKey.report_created_by, "<b>" + s + "</b>");
			HtmlParagraph p2 = new HtmlParagraph(new HtmlTextNode(createdBy));
			p2.setId("custom-company");
			d.addChild(p2);
		}
		if (options.hasCompanyLogo() && !options.getCompanyLogo().isEmpty()) {
			Properties props = new Properties();
			props.put("alt", getMessages().lookupMessage(MessageKey.company_logo));
			props.put("class", "align-center");
			// The company logo is read from the temp backup file, not from the logo option's
			// value.
			d.addChild(new HtmlImage(context.getRelativePathSafe(context.getTempBackupFile()), props));
		}
		h.addChild(d);
		return h;
	}

	@Override
	public HtmlListItem buildLink() {
		return null;
	}

}
