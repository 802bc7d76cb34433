package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the root model node when its own properties changed.
 */
public class ModelPropsSection extends ContentSection {

	private final ProgressMonitor progress;

	protected ModelPropsSection(ComparisonContext context, ProgressMonitor progress, ReportOptions options) {
		super(context, options);
		this.progress = progress;
	}

	@Override
	public HtmlDiv buildSection() {
		// One progress step per call, advanced whether or not anything is shown.
		progress.next();
		HtmlDiv h = new HtmlDiv();
		DiffNode model = context.getReporter().getRoot();
		// model properties changed
		if (!model.getChangeInfo().getStatus().equals(MergeStatus.UNCHANGED)) {
			// buildLink only returns a link once this flag is set.
			hasContent = true;
			h.addChild(new HtmlLink("ModelProps"));
			h.addChild(new HtmlHeading(3, new HtmlTextNode(getMessages().lookupMessage(MessageKey.report_section_model_props))));
			List changes = new LinkedList();
			changes.add(model);
			addNodes(changes, h, false);
		}
		progress.advance(1);
		return h;
	}

	@Override
	public HtmlListItem buildLink() {
		if (hasContent) {
			// The anchor matches the "ModelProps" link added in buildSection.
			HtmlLink link = new HtmlLink("#ModelProps", new HtmlTextNode(getMessages().lookupMessage(MessageKey.report_section_model_props)));
			link.setClass("content-link");
			return new HtmlListItem(link);
		}
		return null;
	}

}
