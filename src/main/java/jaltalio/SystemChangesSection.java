package jaltalio;

import com.garravik.module.util.FileUtilities;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Lists changed systems with paths, optional screenshots and audit rows, and builds a table of
 * contents entry per change.
 */
public class SystemChangesSection extends ElementChangesSection {

	private static final Logger log = Logger.getLogger(SystemChangesSection.class);
	
	private final ProgressMonitor2 progress;
	private final ProgressReporter reporter;
	private int screenshotIndex; // used for generating screenshot file names

	ScreenshotGenerator generator;
	LinkedList entries = new LinkedList();

	public SystemChangesSection(ComparisonContext context, ProgressMonitor2 progress, ProgressReporter reporter, MatlabEngine eng, ReportOptions options) {
		super(context, options);
		// Resets the shared counter so change ids start at C0 for each report; it is static, so
		// two sections built at once would share it.
		ChangeEntry.counter = 0;
		this.progress = progress;
		this.reporter = reporter;
		generator = new ScreenshotGenerator(context, eng);
		// Screenshot numbers start at 1 and make each file name unique.
		screenshotIndex = 1;
	}

	@Override
	public Div buildSection() {
		Div h = new Div();
		// create anchor for link reference
		h.add(new Anchor("SystemChanges"));
		// create heading
		h.add(new Heading(3, new TextNode(getMessages().lookupMessage(MessageKey.report_section_system))));
		// build list of changes
		h.add(buildChangesList());
		return h;
	}

	private HtmlNode buildChangesList() {
		Div f = new Div();
		// One extra progress step counts this task itself.
		progress.next(); // add 1 extra progress value for this helper task
		// 1. collect the required changes
		MergeNode2 model = context.getReporter().findRootSystem();
		List changes = new ArrayList(); // list of MergeNode2
		// walk the system tree recording all the changes
		collectChanges(model, changes);

		// check if we are sorting changes
		if (options.isGroupDiffsByTags()) {
			// Sorting also decides tag grouping order in buildLink, which only groups when sorting
			// is on.
			Collections.sort(changes, new NodeAuditComparator());
		}
		// add the rows
		for (Iterator i = changes.iterator(); i.hasNext();) {
			MergeNode2 curNode = (MergeNode2) i.next();
			// Only the root system lists itself when changed; other nodes list themselves only if
			// they are charts.
			addChangeRows(curNode, f, (curNode == model));
		}
		// kick off the screenshot generation
		if (options.isHtmlScreenshots()) {
			reporter.setMessage(LocalizedMessages.getMessage(MessageKey.report_task_generating_screenshots));
			long start = System.currentTimeMillis();

			// Screenshots are only queued while rows are built; all of them are taken here, so
			// copying has to follow.
			generator.generateAll();

			long duration = System.currentTimeMillis() - start;
			log.info("Total Time for screenshot generation: " + TimeUtilities.formatDuration(duration));
			// copy screenshots
			copyScreenshots();
		}
		return f;
	}

	/**
	 * Traverse a model change looking for changed charts and for nodes with changed (non-chart) children.
	 * Append those nodes to the list, then recurse into the children that have children of their own.
	 */
	private void collectChanges(MergeNode2 node, List list) {
		// Collapsed nodes are not searched but still recurse into nothing.
		LinkedList children = new LinkedList();
		ThreeWayTreeNode info = node.getElement();
		boolean unchangedChildren = true;

		if (!info.isCollapsed()) {
			for (Iterator i = Arrays.asList(node.getChildren()).iterator(); i.hasNext();) {
				MergeNode2 curNode = (MergeNode2) i.next();
				progress.next();
				ThreeWayTreeNode curInfo = curNode.getElement();
				if (curInfo != null && !MergeStatus.UNCHANGED.equals(curInfo.getMergeStatus())) {
					// Changed charts are listed on their own; any other changed child marks the
					// parent for listing.
					if (!(curInfo.getAny() instanceof StateflowChart))
						unchangedChildren = false;
					else {
						list.add(curNode);
					}
				}
				// keep track of children with changes below
				if (curNode.hasChildren()) {
					// Children are recursed into whether or not they changed, since changes may
					// lie deeper.
					children.add(curNode);
				}
			}
		}
		// The parent is added after its changed charts, so charts come first in unsorted order.
		if (!unchangedChildren)
			list.add(node);

		// parse the children with changes below
		for (Iterator i = children.iterator(); i.hasNext();) {
			MergeNode2 curNode = (MergeNode2) i.next();
			collectChanges(curNode, list);
		}
	}

	private void copyScreenshots() {
		// Every png in the screenshot folder is copied into the report root; a failed copy is
		// logged and the rest go on.
		for (File imgFile : context.getScreenshotDir().listFiles(new ScreenshotFileFilter(this))) {
			File imgFile2 = screenshotFile(imgFile.getName());
			try {
				FileUtilities.copyFile(imgFile, imgFile2);
			} catch (IOException e) {
				log.error("Unable to copy screenshot image from temp folder to resources folder.", e);
			}
		}
		
	}

	protected void addChangeRows(MergeNode2 node, final Div f, boolean append) {
		// check to see if the node itself has property changes that need to be displayed
		LinkedList themselves = new LinkedList();
		// keep track of children with changes
		LinkedList children = new LinkedList();

		ThreeWayTreeNode info = node.getElement();
		// The root system is passed with append true so its own property changes are shown.
		if (append && !MergeStatus.UNCHANGED.equals(info.getMergeStatus()))
			themselves.add(node);
		// A changed chart shows itself, since collectChanges listed it separately.
		if (info.getAny() instanceof StateflowChart && !MergeStatus.UNCHANGED.equals(info.getMergeStatus()))
			themselves.add(node);
		if (!info.isCollapsed()) {
			for (Iterator i = Arrays.asList(node.getChildren()).iterator(); i.hasNext();) {
				MergeNode2 curNode = (MergeNode2) i.next();
				progress.next();
				boolean changed = false;
				ThreeWayTreeNode curInfo = curNode.getElement();
				if (curInfo != null && !MergeStatus.UNCHANGED.equals(curInfo.getMergeStatus())) {
					// Changed charts are left out here; they get their own entries.
					if (!(curInfo.getAny() instanceof StateflowChart)) {
						changed = true;
						themselves.add(curNode);
					}
				}
				// keep track of children with changes
				if (curNode.hasChildren()) {
					changed = true;
					children.add(curNode);
				}
				// increment the progress monitor if needed
				if (!changed) {
					progress.advance(1);
				}
			}
		} else {
			// with collapsed node, there is no need to go through the loop above
			// to keep track of the changes, but we do need to bump progress indicator
			progress.advance(node.countNodes());
		}
		// add changed properties
		if (!themselves.isEmpty()) {
			Div imageGroupDiv = new Div();
			imageGroupDiv.setClass("imageGrouping");

			// Build the two columns of paths, colored by the node's combined status
			DiffState state = node.getCombinedStatus();
			String colorClass = "status-container-change";
			if (DiffState.CONFLICT.equals(state))
				colorClass = "status-container-conflict";
			
			Properties statusProps = classAttributes(colorClass, "right-bordered");
			Properties props1=classAttributes(colorClass);

			Table table = new Table();
			table.setClass("changes-paths-table");

			String path = ModelSimulinkUtilPaths.quote(DiffUtils.targetPath(node));
			String path2 = ModelSimulinkUtilPaths.quote(DiffUtils.contributorPath(node));
			// Title falls back to the contributor path when there is no target path.
			String title = (path != null) ? path : path2;

			// Each entry takes the next id from the static counter; the anchor is placed before
			// its block.
			ChangeEntry entry = new ChangeEntry(title, node);
			f.add(new Anchor(entry.getId()));
			this.entries.add(entry);

			table.addRow();
			table.addCell(new TextNode(path), statusProps);
			table.addCell(new TextNode(path2), props1);

			// Cells hold null text when screenshots are off or unavailable, keeping the two-column
			// layout.
			HtmlNode targetFile = new TextNode((String) null);
			HtmlNode contributorFile = new TextNode((String) null);

			if (options.isHtmlScreenshots()) {
				
				// first cell: screenshot of the target element
				MergeNode2 displayNode = findDisplayNode((MergeNode2) themselves.get(0));
				// Only queues the shot; the file appears after generateAll runs in
				// buildChangesList.
				String srcFilename = (displayNode != null) ? captureScreenshot(displayNode.getElement().getTarget(), ModelTarget.Target) : null;
				if (srcFilename != null) {
					File srcFile = screenshotFile(srcFilename);
					String path3 = context.getRelativePathSafe(srcFile);	// relative path
					Image image = new Image(path3);
					image.setAttribute("alt", path3);
					image.setAttribute("title", getMessages().lookupMessage(MessageKey.click_to_enlarge));
					image.setClass("left-half");
					// link the image to its full-size file
					targetFile = new Anchor(path3, image);
				} 
				// second cell: screenshot of the contributor element
				String relFilename = (displayNode != null) ? captureScreenshot(displayNode.getElement().getContributor(), ModelTarget.Contributor) : null;
				if (relFilename != null) {
					File relFile = screenshotFile(relFilename);
					String path3 = context.getRelativePathSafe(relFile);
					Image image = new Image(path3);
					image.setAttribute("alt", path3);
					image.setAttribute("title", getMessages().lookupMessage(MessageKey.click_to_enlarge));
					image.setClass("right-half");
					// link the image to its full-size file
					contributorFile = new Anchor(path3, image);
				}
			}
			table.addRow();
			Properties wrappedProp1=classAttributes("centered right-bordered");
			table.addCell(targetFile, wrappedProp1);
			
			Properties wrappedProp2=classAttributes("centered");
			table.addCell(contributorFile, wrappedProp2);
			imageGroupDiv.add(table);
			appendChanges(themselves, imageGroupDiv, true, progress);
			appendAuditHeading(node, imageGroupDiv, getMessages().lookupMessage(MessageKey.auditing_report_system_data), progress);
			f.add(imageGroupDiv);
		}
	}
	
	/**
	 * Only the file name is kept; the screenshot sits in the report root, which is where
	 * copyScreenshots puts it.
	 */
	private File screenshotFile(String filename) {
		File f = new File(filename);
		return new File(context.getRootFile(), f.getName());
	}

	/**
	 * Occasionally the image associated with the change node is hidden, in which case the image of an ancestor must be selected.
	 * 
	 * @param node
	 *            the node itself
	 * @return the node whose screenshot shows the change, or null if there is none
	 */
	private MergeNode2 findDisplayNode(MergeNode2 node) {
		Element2 e = node.getElement().getAny();
		if (e instanceof SystemNode) { 
			return node;
		} else if (e instanceof StateflowChart) {
			// return the node itself unless the chart is exported or imported
			StateflowChart c = (StateflowChart) e;
			if (!c.isExported() && !c.isImported()) { 
				return node;
			}
			// An exported or imported chart is shown through its grandparent.
			return node.getParent().getParent();
		} else if (e instanceof RowNode) {
			RowNode r = (RowNode) e;
			// invisible rows reference parent.parent
			if (!r.isVisible()) {
				return node.getParent().getParent();
			}
		} else if (StateflowMergeUtils.isChartScopedPort(e)) {
			return null;
		} else if (e instanceof StateflowData) {
			if (((StateflowData) e).isHidden()) {
				return null;
			}
		} else if (e instanceof EMFunction) {
			// A visible subsystem gets no screenshot here; other cases fall through to the parent.
			if (((EMFunction) e).isVisible()) {
				return null;
			}
		} else if (e instanceof Port2 && (e.getParent() instanceof EMFunction || e.getParent() instanceof StateflowData)) {
			return null; // no graphical representation, so no image
		}
		// By default the parent's diagram shows the element.
		return node.getParent();
	}

	private String nextScreenshotIndex() {
		String resID= String.valueOf(this.screenshotIndex);
		this.screenshotIndex++;
		return resID;
	}


	 
	
	/**
	   * Schedules a screenshot of the given element and returns the path of the image file.
	   * Side effect, increments the screenshot counter
	   * @param e element used for screen captures
	   * @param target which side of the comparison to capture
	   * @return path of the image file, or null if there is no element
	   */
	 private String captureScreenshot(Element2 e, ModelTarget target) {
		 if (e == null)
		      return null;
		 // The index suffix keeps names unique, e.g. "model_3.png" for the third shot.
		 String imgFileID = imageBaseName(e) + "_" + nextScreenshotIndex() + ".png";
		 generator.addPendingShot(e, imgFileID, target);
		 return FileUtilities.getPath(new File(context.getScreenshotDir(), imgFileID));
	}
	 
	private String imageBaseName(Element2 e) {
		    
		    // for blocks, use the owning element of the parent node
		    if (e instanceof BlockNode) {
		      // A block is named after the model owning its parent, since it is drawn in that
		      // diagram.
		      e = ((BlockNode)e).getParent().getParent();
		    }
		    // handle model objects
		    return ModelSimulinkUtil.getModelOf(e).getName();
		  
	}

	@Override
	public ListItem buildLink() {
		NodeList from = new NodeList();
		Anchor masterLink = new Anchor("#SystemChanges", new TextNode(getMessages().lookupMessage(MessageKey.report_section_system)));
		masterLink.setClass("content-link");
		from.add(masterLink);

		OrderedList to = new OrderedList();

		OrderedList subList = null;
		boolean emptyTagsHeaderAdded = false;
		List prevTags = null;
		for (Iterator i = entries.iterator(); i.hasNext();) {
			ChangeEntry curEntry = (ChangeEntry) i.next();
			// group by tags when auditing, tag grouping and sorting are enabled
			if (options.isIncludeAuditData() && options.isGroupDiffsByTags()) {
				MergeNode2 node = curEntry.getElement();
				Snapshot audit = AuditStore.getInstance().getAudit(node);
				if (audit != null && !audit.getTags().isEmpty()) {
					// A new group starts only when tags differ from the last entry's, so equal tag
					// sets must be adjacent; sorting is required for that.
					List curTags = new ArrayList(audit.getTags());
					Collections.sort(curTags);
					if (prevTags == null || !prevTags.equals(curTags)) {
						// create a new list of entries to sort
						subList = new OrderedList();
						// A sorted copy is kept and compared against the sorted tags of the next
						// entry.
						prevTags = new ArrayList(audit.getTags());
						Collections.sort(prevTags);
						// add to parent list
						NodeList first = new NodeList();
						first.add(new Div(tagList(prevTags)));
						// append the sub-list to the header
						first.add(subList);
						// append this to the parent list
						to.addItem(new ListItem(first));
					}
				} else if (!emptyTagsHeaderAdded) {
					subList = new OrderedList();
					prevTags = null;
					// add to parent list
					NodeList first = new NodeList();
					first.add(new TextNode(getMessages().lookupMessage(MessageKey.auditing_report_no_tag_header)));
					// append the sub-list to the header
					first.add(subList);
					// append this to the parent list
					to.addItem(new ListItem(first));
					// only add for first time in
					emptyTagsHeaderAdded = true;
				}
				// add item to the current sub-list
				addLinkItem(curEntry, subList);
			} else {
				// just add this to the original list
				addLinkItem(curEntry, to);
			}
		}
		from.add(to);
		return new ListItem(from);
	}
	
	private void addLinkItem(ChangeEntry curEntry, OrderedList target) {
		Anchor childLink = new Anchor(curEntry.getLink(), new TextNode(curEntry.getTitle()));
		childLink.setClass("content-link");
		target.addItem(new ListItem(childLink));
	}

}
