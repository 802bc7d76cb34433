/*
 * Reports changes to the machine node found among the root's direct children. It lists the machine
 * itself when its status is not unchanged, and each changed direct child. The progress monitor is
 * stepped once per child and once when the machine is found. buildLink relies on hasContent, which
 * buildSection sets, so it yields a link only after buildSection has run and found changes.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MachineSection extends ElementChangesSection {
	
	private final ProgressMonitor progress;

	protected MachineSection(ComparisonContext context, ProgressMonitor progress, ReportOptions options) {
		super(context, options);
		this.progress = progress;
	}

	@Override
	public Div buildSection() {
		
		Div h = new Div();
		LinkedList changes = new LinkedList();
		// Returns the first root child whose wrapped element is a machine. When there is none, an
		// empty Div is returned and hasContent stays false.
		MergeNode2 machine = findMachineChange(context.getReporter());
		if (machine == null) // no machine node found
			return h;
		
		
		MergeStatus mergeStatus = machine.getElement().getStatus();
		if (!MergeStatus.UNCHANGED.equals(mergeStatus)) {
			changes.add(machine);
		}
		// grab the changes within the machine
		for (Iterator i = Arrays.asList(machine.getChildren()).iterator(); i.hasNext(); ) {
			MergeNode2 node = (MergeNode2) i.next();
			progress.next();
			ThreeWayTreeNode audit = node.getElement();
			// Children without an element are skipped.
			if (audit != null && !MergeStatus.UNCHANGED.equals(audit.getStatus()))
				changes.add(node);
			progress.advance(1);
		}
		if (!changes.isEmpty()) {
			hasContent = true; // allow linking
			// The anchor name matches the "#Machine" target built in buildLink.
			h.add(new Anchor("Machine"));
			h.add(new Heading(3, new TextNode(getMessages().lookupMessage(MessageKey.report_section_machine))));
			appendChanges(changes, h, false);
		}
		return h;
	}
	
	private MergeNode2 findMachineChange(DiffReporter reporter) {
		// locate the machine in the DiffTree
		// iterate through the model elements
		for (Iterator i = Arrays.asList(reporter.getRoot().getChildren()).iterator(); i.hasNext(); ) {
			MergeNode2 node = (MergeNode2) i.next();
			// find machine entry
			if (node.getElement().getAny() instanceof StateflowMachine) {
				progress.advance(1);
				return node;
			}
		}
		return null;
	}
		
	@Override
	public ListItem buildLink() {
		if (hasContent) {
			Anchor link = new Anchor("#Machine", new TextNode(getMessages().lookupMessage(MessageKey.report_section_machine)));
			link.setClass("content-link");
			return new ListItem(link);
		}
		return null;
	}

}
