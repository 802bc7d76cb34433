/*
 * Reports property changes of the model root node as a single change list under its own heading,
 * when the root's status is not unchanged. The progress monitor gets one step whether or not
 * anything is shown. buildLink returns a link only after buildSection has set hasContent.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.LinkedList;
import java.util.List;

public class ModelPropsSection extends ElementChangesSection {

	private final ProgressMonitor progress;

	protected ModelPropsSection(ComparisonContext context, ProgressMonitor progress, ReportOptions options) {
		super(context, options);
		this.progress = progress;
	}

	@Override
	public Div buildSection() {
		progress.next();
		Div h = new Div();
		MergeNode2 model = context.getReporter().getRoot();
		// model properties changed
		if (!model.getElement().getStatus().equals(MergeStatus.UNCHANGED)) {
			hasContent = true;
			// The anchor name pairs with "#ModelProps" in buildLink.
			h.add(new Anchor("ModelProps"));
			h.add(new Heading(3, new TextNode(getMessages().lookupMessage(MessageKey.report_section_model_props))));
			LinkedList changes = new LinkedList();
			changes.add(model);
			appendChanges(changes, h, false);
		}
		progress.advance(1);
		return h;
	}

	@Override
	public ListItem buildLink() {
		if (hasContent) {
			Anchor link = new Anchor("#ModelProps", new TextNode(getMessages().lookupMessage(MessageKey.report_section_model_props)));
			link.setClass("content-link");
			return new ListItem(link);
		}
		return null;
	}

}
