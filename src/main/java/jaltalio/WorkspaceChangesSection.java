/*
 * Builds the HTML report section for base and model workspace changes, plus its entry in the table
 * of contents. buildSection looks up each workspace's merge subtree and skips missing or unchanged
 * ones. For each reported workspace it builds a block holding a labelled anchor, a summary table,
 * a table of left and right paths, and tables of changed variables. Each block's DiffLabel is kept
 * in sections and hasContent is set. buildLink reads both, so it must run after buildSection to
 * list anything.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Report section listing the changes of the base and model workspaces.
 */
public class WorkspaceChangesSection extends ElementChangesSection {
	private static final Logger logger = Logger.getLogger(WorkspaceChangesSection.class);

	private final ProgressMonitor2 context2;
	/**
	 * Filled by writeDifference and read only by buildLink. Nothing clears it, so building the
	 * section twice repeats the links.
	 */
	LinkedList sections = new LinkedList();
	
	public WorkspaceChangesSection(ComparisonContext context, ProgressMonitor2 mergeContext,
			ReportOptions options) {
		super(context, options);
		// Restarting the shared counter makes this section's anchors begin at C0.
		DiffLabel.labelCounter = 0;
		this.context2 = mergeContext;
	}

	@Override
	public Div buildSection() {
		Div section = new Div();
		
		addSection(section, WorkspaceType.BASE_WORKSPACE);
		addSection(section, WorkspaceType.MODEL_WORKSPACE);
		
		return section;
	}
	
	private void addSection(Div section, WorkspaceType key) {
		MergeNode2 node = context.getReporter().findSubtreeOf(key);
		
		if (node != null) {
			ThreeWayTreeNode element = node.getElement();
			
			// only report workspaces that have changed
			if (!MergeStatus.UNCHANGED.equals(element.getMergeStatus())) {
				// The anchor and heading are added only before the first reported workspace, so
				// when only the model workspace changed, it still gets them.
				if (!hasContent) {
					section.add(new Anchor("WorkspaceChanges"));			
					section.add(new Heading(3, new TextNode(getMessages().getMessage(MessageKey.report_section_workspace))));
				}
				hasContent = true;

				section.add(buildDifference(node));
			}
		}
	}
	
	private HtmlNode buildDifference(MergeNode2 node) {
		Div block = new Div();
		context2.advance();
		writeDifference(node, block);
		return block;
	}

	protected void writeDifference(MergeNode2 node, Div block) {
		Div root = new Div();
		root.setClass("imageGrouping");
		
		DiffState state = node.getStatus();
		// Conflicting nodes get the conflict style on both path cells and every other status uses
		// the change style; the left cell also adds a right border.
		String labelClass = DiffState.CONFLICT.equals(state) ? 
				"status-container-conflict" : "status-container-change";
				
		Properties cellAttributes = new Properties(); 
		cellAttributes.put("class", labelClass + " " + "right-bordered");			
		Properties containerAttributes = new Properties(); 
		containerAttributes.put("class", labelClass);			

		Table mappingTable = new Table();
		mappingTable.setClass("changes-paths-table");
		mappingTable.addRow();

		String leftPath = HtmlText.toHtml(targetPath(node));
		String rightPath = HtmlText.toHtml(contributorPath(node));
		// The anchor text falls back to the contributor path when the target path comes back null.
		String path = (leftPath != null ? leftPath : rightPath);
		
		// Each label takes the next counter value, so the first reported workspace is anchored C0
		// and the second C1, matching the links that buildLink lists.
		DiffLabel diffLabel = new DiffLabel(path);
		block.add(new Anchor(diffLabel.getLabel()));
		sections.add(diffLabel);

		Table detailsTable = new Table();
		writeDifferenceTable(detailsTable, node);		
		block.add(detailsTable);

		mappingTable.addCell(new TextNode(leftPath), cellAttributes);
		mappingTable.addCell(new TextNode(rightPath), containerAttributes);
		root.add(mappingTable);
		
		String statusTitle = node.getElement().getElement() instanceof BaseWorkspaceNode ? 
				getMessages().getMessage(MessageKey.auditing_report_base_workspace_data) : getMessages().getMessage(MessageKey.auditing_report_model_workspace_data);
		
		writeElementChanges(node, root);
		appendAuditHeading(node, root, statusTitle, context2);
		block.add(root);
		
	}
	
	private void writeElementChanges(MergeNode2 blockNode, Div writer) {
		ThreeWayNode node = blockNode.getElement();
		
		LinkedList leftChanges = new LinkedList();
		LinkedList rightChanges = new LinkedList();
		LinkedList mergedChanges = new LinkedList();
		
		// Children with an override are skipped. Target-only and contributor-only variables are
		// collected whatever their merge state. The two-side-only cases, and all remaining
		// variables, are collected only when changed.
		for (Iterator i = node.getChildren2().iterator(); i.hasNext();) {
			MergeDiffNode diffNode = (MergeDiffNode) i.next();
			MergeStatus mergeStatus = diffNode.getMergeState();

			if (diffNode.hasOverride()) {
				continue;
			} else if (diffNode.isTargetOnly() || (diffNode.isAncestorAndContributorOnly() && mergeStatus != MergeStatus.UNCHANGED)) {
				collectAttributes(diffNode, leftChanges);
			} else if (diffNode.isContributorOnly() || (diffNode.isTargetAndAncestorOnly() && mergeStatus != MergeStatus.UNCHANGED)) {
				collectAttributes(diffNode, rightChanges);
			} else if (mergeStatus != MergeStatus.UNCHANGED) { 
				collectAttributes(diffNode, mergedChanges);
			}
		}
		
		// check for structured elements in either - we don't expect any
		List extraOldAttrs = node.getExtraChildren();
		// Structured extra children are only logged and are left out of the tables.
		if (extraOldAttrs != null && extraOldAttrs.size() > 0) {
			logger.error("Workspace node has structured attribute differences");
		}
		
		NodeList leftFragment = new NodeList();
		NodeList rightFragment = new NodeList();
		NodeList mergedFragment = new NodeList();

		String variableHeader = getMessages().getMessage(MessageKey.col_variable);

		appendAttributeTables(leftFragment, leftChanges, variableHeader, "left-element-changes-table");
		appendAttributeTables(rightFragment, rightChanges, variableHeader, "right-element-changes-table");
		appendAttributeTables(mergedFragment, mergedChanges, variableHeader, "justified-element-changes-table");
		
		// The three fragments are added to the grouping in left, right, merged order, each with
		// its own table style.
		writer.add(leftFragment);
		writer.add(rightFragment);
		writer.add(mergedFragment);
	}

	private void writeDifferenceTable(Table table, MergeNode2 rawdifference) {
		table.setBorder(0);
		table.setClass("justified-element-changes-table");
		table.addRow();
		
		table.addCell(new TextNode(null));
		table.addCell(new TextNode(getMessages().getMessage(MessageKey.lbl_diff_num)));
		table.addCell(new TextNode(getMessages().getMessage(MessageKey.type)), classAttributes(new String[] { "th-type" }));
		table.addCell(new TextNode(getMessages().getMessage(MessageKey.name)));
		
		ThreeWayTreeNode node = rawdifference.getElement();
		
		boolean isConflict = false;
		if (node != null) {
			MergeStatus mergeStatus = node.getMergeStatus();
			ChangeType classification = null;

			// A conflict is shown as a change with the conflict style. A plain change uses the
			// merged change unless that is UNCHANGED, in which case it uses the final change. Any
			// other merge status leaves classification null for the image, label and style
			// helpers.
			if (mergeStatus.equals(MergeStatus.CONFLICT)) {
				classification = ChangeType.CHANGED;
				isConflict = true;
			} else if (mergeStatus.equals(MergeStatus.CHANGED)) {
				ChangeType mergedChange = node.getMergedChange();
				
				if (mergedChange != ChangeType.UNCHANGED)
					classification = node.getMergedChange();
				else 
					classification = node.getFinalChange();
			}
			
			// The type column always reads Workspace, while the icon uses the element type's
			// label.
			String type = "Workspace";
			
			table.addRow();

			String imageName = changeImage(classification);
			
			Properties imageCellStyle = new Properties();
			imageCellStyle.put("alt", changeLabel(classification));
			Image statusImage = new Image(context.getRelativePathOf(imageName), imageCellStyle);
			HtmlNode statusFragment = statusImage;

			TextNode nameContent = new TextNode(node.getIndex());

			ElementType nodeType = ElementType.fromElement(node.getElement());

			// The icon file name is node_, then the type label, an underscore, the classification
			// name and .png.
			String iconFileName = "node_" + nodeType.getLabel() + "_" + DiffUtils.classificationName(classification) + ".png";

			Properties left_imgAttr = new Properties();
			left_imgAttr.put("alt", nodeType.getLabel());

			Image left_img = new Image(context.getRelativePathOf(iconFileName), left_imgAttr);
			
			NodeList leftFragment= new NodeList();
			leftFragment.add(left_img);
			leftFragment.add(new TextNode(HtmlText.toHtml(type)));
			
			String nodeLabel = HtmlText.toHtml(elementLabel(rawdifference));

			NodeList rightFragment= new NodeList();
			Div right_element = new Div();
			right_element.setClass(isConflict ? "status-conflict" : "status-change");

			right_element.add(new TextNode(nodeLabel));
			rightFragment.add(right_element);

			table.addCell(statusFragment, statusImageProperties);
			table.addCell(nameContent, diffNumProperties);
			String classificationName = cssClassFor(classification);
			table.addCell(leftFragment, (classificationName != null ? classAttributes(new String[] {"img-type", classificationName}) : classAttributes(new String[] {"img-type"})) );
			table.addCell(rightFragment);
		} else {
			String text = "Unexpected null difference: " + rawdifference.toString();
			logger.error(text);
			throw new NullPointerException(text);
		}
	}


	private String contributorPath(MergeNode2 node) {
		return buildPath(node, ModelTarget.Contributor);
	}

	private String targetPath(MergeNode2 node) {
		return buildPath(node, ModelTarget.Target);
	}

	/**
	 * Joins the display names along the node's path with slashes, reading the right element for
	 * the contributor and the base element for the target. For a path A, B, C the result is A/B/C,
	 * or B/C when no flavor is set. Any step that lacks that side's element or name makes the
	 * whole result null.
	 */
	private String buildPath(MergeNode2 node, ModelTarget flavor) {
		ArrayList path = new ArrayList(node.getPath());
		// leave out the top node of the path when no flavor is set
		int start = SessionState.getInstance().isNoFlavorSet() ? 1 : 0;
		StringBuilder pathBuffer = new StringBuilder();

		// If the skipped top node was the only element, the loop does not run and an empty string
		// is returned.
		for (int i = start; i < path.size(); i++) {
			MergeNode2 pathElement = (MergeNode2) path.get(i);
			String displayName = null;

			switch (flavor) {
			case Contributor: {
				Element2 rightElement = pathElement.getElement().getRight();
				if (rightElement != null) {
					displayName = rightElement.getName();

				} else {
					return null;
				}

				break;
			}
			case Target: {
				Element2 leftElement = pathElement.getElement().getBase();
				if (leftElement != null) {
					displayName = leftElement.getName();
				} else {
					return null;
				}
				break;
			}
			default:
				logger.error("Unexpected TreeFlavor value: " + flavor);
				break;
			}

			if (displayName == null) {
				logger.error("Null label while computing path for node: " + node.getElement().getElement().getName());
				return null;
			}
			pathBuffer.append(displayName);

			// The separator goes only between names, never after the last one.
			if (i < path.size() - 1) {
				pathBuffer.append("/");
			}
		}

		return pathBuffer.toString();
	}

	@Override
	public ListItem buildLink() {
		// When no workspace was reported, no link is produced and null is returned.
		if (hasContent) {
			NodeList container = new NodeList();
			
			Anchor ref = new Anchor("#WorkspaceChanges", new TextNode(getMessages().getMessage(MessageKey.report_section_workspace)));
			ref.setClass("content-link");
			container.add(ref);

			OrderedList list = new OrderedList();
			
			// Adds one sub-link per reported workspace, pointing at #C0, #C1 and so on, with the
			// path text as its label.
			for (Iterator i = sections.iterator(); i.hasNext(); ) {
				DiffLabel section = (DiffLabel)i.next();
				Anchor subref = new Anchor(section.getReference(), new TextNode(section.getContent()));
				subref.setClass("content-link");
				list.addItem(new ListItem(subref));
			}
			
			container.add(list);
			return new ListItem(container);
		} else {
			return null;
		}
	}
	
}
