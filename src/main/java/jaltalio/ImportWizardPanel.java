/*
 * Three-page import wizard: the user picks an XML file, moves attributes from a tree built from
 * that file into a selection list, then names the result. Small listener classes feed edits back
 * in: path edits set selectedFile and document, and path or list edits call linkSteps to decide
 * how far the user may go. WizardStepListener loads the tree or suggests a name on page changes.
 * processChildren, processNode and getNodeKind decide where each DOM element lands in the
 * ModelTreeNode tree. finish turns the selected attributes' names into a WizardResult, which
 * getImportSpec returns until reset or cancel clears it.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportWizardPanel extends WizardModel {

	static final Logger logger = Logger.getLogger(ImportWizardPanel.class);

	final Icon blockIcon = IconLoader.getIcon("node_block.png");
	final Icon attrFilterIcon = IconLoader
			.getIcon("attr_filter.png");
	final Icon modelIcon = IconLoader.getIcon("node_model.png");
	final Icon chartIcon = IconLoader.getIcon("node_chart.png");
	private final Icon warnIcon = IconLoader
			.getIcon("ma_warn.png");

	private final Icon filtersEditorIcon = IconLoader
			.getIcon("filters_editor_32.png");

	private final ActionListener fileEnterListener = new ImportWizardEnterListener(this);

	JPanel filePanel = new JPanel();
	private JPanel attributesPanel = new JPanel();
	private JPanel reviewPanel = new JPanel();

	WizardPage fileStep = new WizardPage(this,
			"select_file", filePanel);
	WizardPage attributesStep = new WizardPage(this,
			"select_attr", attributesPanel);
	WizardPage reviewStep = new WizardPage(this,
			"finish", reviewPanel);
	final JTextField filePathField = new JTextField();
	private final JButton browseButton;
	final JTree attributeTree = new JTree();
	private TreeModel treeModel;
	private final JScrollPane treeScrollPane = new JScrollPane(attributeTree);
	private final JButton includeButton, includeAllButton, excludeButton,
			excludeAllButton;
	final DefaultListModel selectedModel = new DefaultListModel();
	final JList selectedList = new JList(selectedModel);
	private final JScrollPane selectedScrollPane = new JScrollPane(selectedList);
	final JTextField nameField = new JTextField();
	/**
	 * Shows the same model as selectedList, so the review page lists the current selection without
	 * any copying.
	 */
	private final JList reviewList = new JList(selectedModel);
	private final JScrollPane reviewScrollPane = new JScrollPane(reviewList);
	/**
	 * Set by FilePathListener and non-null only while the path names an existing file. Together
	 * with document, it decides whether the file step is valid.
	 */
	File selectedFile;
	Document document;
	/**
	 * Null until finish runs, and null again after reset or cancel.
	 */
	private WizardResult importSpec;

	/**
	 * Optional. When null, isNameValid accepts every name and suggestName does not search for a
	 * free one.
	 */
	private FilterTableModel nameValidator;

	private  ImportButtons buttonIcons;
	
	public ImportWizardPanel() {
		// The buttons are built from ImportButtons actions before initComponents, because the
		// panel builders add them to the layout.
		buttonIcons = new ImportButtons(this);
		browseButton = new JButton(buttonIcons.browseAction);
		includeButton = new JButton(buttonIcons.addSelectedAction);
		includeAllButton = new JButton(buttonIcons.addAllAction);
		excludeButton = new JButton(buttonIcons.removeSelectedAction);
		excludeAllButton = new JButton(buttonIcons.removeAllAction);
		initComponents();
		addPages(Arrays.asList(new WizardPage[] { fileStep, attributesStep,reviewStep }));
		setCurrentPage(fileStep);
		setTitle(LocalizedMessages
				.getMessage(MessageKey.af_import_wizard_title));
		setIcon(filtersEditorIcon);
		// Run last, once all pages are registered. With no file chosen yet, the file step links to
		// nothing.
		linkSteps();
	}

	public ImportWizardPanel(FilterTableModel nameValidator) {
		this();
		// Stored after this() has built the UI. It is read only later, when names are checked or
		// suggested.
		this.nameValidator = nameValidator;
	}

	@Override
	public void finish() {
		FilterMode mode = FilterMode.Exclude;
		FilterType type = FilterType.Attribute;
		String name = nameField.getText();
		// Each selected node's XML name attribute goes into one set, so two selected nodes with
		// the same name yield a single excluded entry.
		Set<String> exclude = new HashSet<String>();
		int count = selectedModel.size();
		for (int i = 0; i < count; ++i) {
			ModelTreeNode node = (ModelTreeNode) selectedModel.get(i);
			String attr = node.getXmlNode().getAttributes().getNamedItem("name")
					.getNodeValue();
			exclude.add(attr);
		}
		importSpec = new WizardResult(this, name, type, mode,
				exclude);
	}

	public void reset() {
		importSpec = null;
	}

	@Override
	public void cancel() {
		reset();
	}

	public WizardResult getImportSpec() {
		return importSpec;
	}

	private void initComponents() {
		 buildFilePanel();
		buildAttributesPanel();
		buildReviewPanel();
		addListener(new WizardStepListener(this));
	}

	private void buildFilePanel() {
		fileStep.setTitle(LocalizedMessages
				.getMessage(MessageKey.af_import_select_file_title));
		// create
		filePanel.setLayout(new GridBagLayout());
		GridBagConstraints c = createConstraints();
		// add components
		c.anchor = GridBagConstraints.LINE_START;
		filePanel.add(new JLabel(LocalizedMessages
				.getMessage(MessageKey.af_import_select_file_label)), c);
		// A fresh constraints object for each component keeps settings such as anchor from
		// carrying over to the next one.
		c = createConstraints();
		// RELATIVE gives the field every cell but the last in its row, leaving the final cell for
		// the browse button.
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		filePanel.add(filePathField, c);
		c = createConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		filePanel.add(browseButton, c);
		browseButton.setText(LocalizedMessages
				.getMessage(ComponentMessages.btn_browse));
		// push everything up
		c = createConstraints();
		c.weighty = 1;
		c.anchor = GridBagConstraints.PAGE_END;
		c.fill = GridBagConstraints.BOTH;
		filePanel.add(Box.createGlue(), c);
		// documents editor listeners
		filePanel.addComponentListener(new FileFieldShownListener(this));
		// Enter moves to the next page, and each text change revalidates the path.
		filePathField.addActionListener(fileEnterListener);
		filePathField.getDocument().addDocumentListener(new FilePathListener(this));
	}

	private void buildAttributesPanel() {
		// Starts without the warning; loadAttributeTree sets it once the file's tree is known.
		updateAttributesStep(false);
		JPanel buttonsPanel = new JPanel();
		// create
		attributesPanel.setLayout(new GridBagLayout());
		buttonsPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = createConstraints();
		// add components
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		attributesPanel.add(new JLabel(LocalizedMessages
				.getMessage(MessageKey.af_import_avail_attr)), c);
		c = createConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		attributesPanel.add(treeScrollPane, c);
		c = createConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 2;
		attributesPanel.add(includeButton, c);
		c = createConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 1;
		c.gridy = 2;
		attributesPanel.add(includeAllButton, c);
		c = createConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		// The selection side uses columns 3 and 4. No component sits in column 2, which keeps the
		// include and exclude buttons in separate groups.
		c.gridx = 3;
		c.gridy = 2;
		attributesPanel.add(excludeButton, c);
		c = createConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 4;
		c.gridy = 2;
		attributesPanel.add(excludeAllButton, c);
		c = createConstraints();
		c.gridx = 3;
		c.gridy = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		attributesPanel.add(new JLabel(LocalizedMessages
				.getMessage(MessageKey.af_import_import_att)), c);
		c = createConstraints();
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		attributesPanel.add(selectedScrollPane, c);
		attributesPanel.setPreferredSize(new Dimension(700, 300));
		// attributes editor listeners
		attributeTree.setCellRenderer(new TreeIconRenderer(this));
		selectedList.setCellRenderer(new ListIconRenderer(this));
		// Every selection change relinks the steps, so Next is offered from the attributes page
		// only while something is selected.
		selectedModel.addListDataListener(new AttributeListListener(this));
		attributeTree.setRootVisible(false);
	}

	private void buildReviewPanel() {
		reviewPanel.setLayout(new GridBagLayout());
		JPanel namePanel = new JPanel(new GridBagLayout()), listPanel = new JPanel(
				new GridBagLayout());
		// add ui components
		GridBagConstraints c = createConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		namePanel.add(new JLabel(LocalizedMessages
				.getMessage(MessageKey.af_import_enter_name)), c);
		c = createConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		namePanel.add(nameField, c);
		c = createConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		listPanel.add(new JLabel(LocalizedMessages
				.getMessage(MessageKey.af_import_review_label)), c);
		c = createConstraints();
		c.anchor = GridBagConstraints.PAGE_END;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = 1;
		listPanel.add(reviewScrollPane, c);
		c = createConstraints();
		c.anchor = GridBagConstraints.PAGE_START;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		reviewPanel.add(namePanel, c);
		// The same REMAINDER constraints put the separator on the row below the name panel.
		reviewPanel.add(new JSeparator(), c);
		c = createConstraints();
		c.anchor = GridBagConstraints.PAGE_END;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = 1;
		reviewPanel.add(listPanel, c);
		// add UI listeners
		reviewPanel.addComponentListener(new NameFieldShownListener(this));
		// Each name edit recomputes whether Finish is allowed.
		nameField.getDocument().addDocumentListener(new NameFieldListener(this));
		reviewList.setCellRenderer(new ListIconRenderer(this));
	}

	final void updateFinishState() {
		// Finish is allowed only on the review page with a non-empty name that isNameValid
		// accepts. Because of the && chain, isNameValid and its title update run only in that
		// case; on the attributes page Finish stays off whatever the name.
		boolean canFinish = getCurrentPage().cardName
				.equals(reviewStep.cardName)
				&& !nameField.getText().isEmpty() && isNameValid();
		setComplete(canFinish);
	}

	private boolean isNameValid() {
		if (nameValidator == null) {
			return true;
		} else {
			String text = nameField.getText();
			boolean valid = !text.isEmpty() && !nameValidator.containsName(text);
			// Refreshes the review title as a side effect, adding the warning line and icon when
			// the name is empty or already present in the validator.
			updateReviewStep(!valid);
			return valid;
		}
	}

	private GridBagConstraints createConstraints() {
		GridBagConstraints c = new GridBagConstraints();
		// A 5-pixel gap on every side of each component.
		c.insets = new Insets(5, 5, 5, 5);
		return c;
	}

	void linkSteps() {
		List<WizardPage> allSteps = new ArrayList<WizardPage>();
		allSteps.add(fileStep);
		allSteps.add(attributesStep);
		allSteps.add(reviewStep);
		// each valid step leads to the next one; the first invalid step ends the chain
		for (int i = 0; i < allSteps.size() - 1; ++i) {
			WizardPage curr = allSteps.get(i);
			if (!isStepValid(curr)) {
				WizardPage.link(curr, null);
				break;
			} else {
				WizardPage.link(curr, allSteps.get(i + 1));
			}
		}
	}

	boolean isStepValid(WizardPage step) {
		if (fileStep.cardName
				.equals(step.cardName)) {
			return selectedFile != null && document != null;
		} else if (attributesStep.cardName.equals(step.cardName)) {
			return !selectedModel.isEmpty();
		}
		// Every other step, including review, counts as valid.
		return true;
	}

	final void loadAttributeTree() {

		// Clearing first fires the list listener, so the links drop back before the new tree
		// appears. document must be non-null here, since its root element seeds the tree.
		selectedModel.clear();
		ModelTreeNode parentNode = new ModelTreeNode(this, document.getDocumentElement(),
				null);
		treeModel = new DefaultTreeModel(parentNode);
		attributeTree.setModel(treeModel);
		// The warning is shown when a Block element appears anywhere in the tree.
		updateAttributesStep(containsBlock(parentNode));
		expandAllRows();
	}

	private void expandAllRows() {
		// getRowCount is re-read on each pass, and expanding row i inserts its children below it,
		// so the loop also reaches and expands them. The result is a fully expanded tree.
		for (int i = 0; i < attributeTree.getRowCount(); ++i) {
			attributeTree.expandRow(i);
		}
	}

	private boolean containsBlock(ModelTreeNode root) {
		// Depth-first search that returns as soon as any BLOCK node is found.
		if (root.getKind() == NodeKind2.BLOCK) {
			return true;
		} else {
			for (ModelTreeNode child : (List<ModelTreeNode>) root.getSortedChildren()) {
				if (containsBlock(child)) {
					return true;
				}
			}
			return false;
		}
	}

	final void suggestName() {
		// Example: "rules.af" becomes "rules"; a name without the .af ending is kept whole.
		String name = selectedFile.getName().replaceFirst("\\.af$", "");
		if (nameValidator != null) {
			String prefix = name;
			int i = 1;
			// i is raised before its first use, so the first candidate is "rules (2)", then "rules
			// (3)", until the validator no longer holds the name.
			while (nameValidator.containsName(name)) {
				++i;
				name = prefix + " (" + i + ')';
			}
		}
		nameField.setText(name);
	}

	private void updateReviewStep(boolean invalid) {
		String message = LocalizedMessages
				.getMessage(MessageKey.af_import_review_title);
		Icon icon = null;
		if (invalid) {
			icon = warnIcon;
			// The warning text goes on a second line of the page title.
			message += '\n';
			message += LocalizedMessages
					.getMessage(MessageKey.af_import_review_title_warn);
		}
		reviewStep.setTitle(message);
		reviewStep.setIcon(icon);
	}

	private void updateAttributesStep(boolean showWarning) {
		String message = LocalizedMessages
				.getMessage(MessageKey.af_import_select_attr_title);
		Icon icon = null;
		if (showWarning) {
			message += '\n';
			message += LocalizedMessages
					.getMessage(MessageKey.af_import_select_attr_title_warn);
			icon = warnIcon;
		}
		attributesStep.setIcon(icon);
		attributesStep.setTitle(message);
	}

	String getAttributeName(Node n) {
		StringBuilder builder = new StringBuilder();
		builder.append(n.getAttributes().getNamedItem("name").getNodeValue());
		return builder.toString();
	}

	final void processChildren(Node node, ModelTreeNode parent) {
		NodeList children = node.getChildNodes();
		// Text and other non-element children are passed on too; processNode ignores everything
		// but elements.
		for (int i = 0; i < children.getLength(); ++i) {
			processNode(children.item(i), parent);
		}
	}

	private void processNode(Node node, ModelTreeNode parent) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// An element of kind OTHER matches no case, so neither it nor its subtree is added.
			switch (getNodeKind(node)) {
			case ROOT:
				// add node
				new ModelTreeNode(this, node, parent);
				break;
			case BLOCK:
				// add node
				new ModelTreeNode(this, node, parent);
				break;
			case SIMULINK:
				// add node
				new ModelTreeNode(this, node, parent);
				break;
			case STATEFLOW:
				new ModelTreeNode(this, node, parent);
				break;
			case ATTRIBUTE:
				ModelTreeNode containerNode = findCommonContainer(parent);
				// An attribute marked common="true" is placed under the nearest container ancestor
				// instead of its own parent.
				Node attrCommon = node.getAttributes().getNamedItem("common");
				if (attrCommon != null
						&& "true".equals(attrCommon.getNodeValue())) {
					parent = containerNode;
				}
				// Skipped when no parent remains, or when containsNode reports the node is already
				// under the container.
				if (parent != null && !containerNode.containsNode(node)) {
					new ModelTreeNode(this, node, parent);
				}
				break;
			case COMMONATTRIBUTES:
				containerNode = findCommonContainer(parent);
				// The group element gets no tree node of its own; its children are processed
				// directly under the container.
				processChildren(node, containerNode);
				break;
			}
		}
	}

	private ModelTreeNode findCommonContainer(ModelTreeNode parent) {
		// Walks up to the nearest container ancestor; returns null if there is none.
		while (parent != null && !parent.isContainer()) {
			parent = parent.getParentNode();
		}
		return parent;
	}

	void addSelectedAttributes(ModelTreeNode treeNode) {
		// Non-attribute nodes pass the request on to every child, so selecting a block moves all
		// attributes below it.
		if (treeNode.getKind() != NodeKind2.ATTRIBUTE) {
			// process child nodes
			for (ModelTreeNode child : (List<ModelTreeNode>) treeNode.getSortedChildren()) {
				addSelectedAttributes(child);
			}
		} else {
			// add to list
			if (!selectedModel.contains(treeNode)) {
				selectedModel.addElement(treeNode);
			}
			// remove selected node from tree
			ModelTreeNode parent = treeNode.getParentNode();
			if (parent != null) {
				parent.removeChild(treeNode);
			}
		}
	}

	final void removeSelectedAttribute(ModelTreeNode treeNode) {
		// Puts the node back under getLastParent before dropping it from the list, so it reappears
		// in the tree.
		ModelTreeNode parent = treeNode.getLastParent();
		if (parent != null) {
			parent.addChild(treeNode);
		}
		if (selectedModel.contains(treeNode)) {
			selectedModel.removeElement(treeNode);
		}
	}

	NodeKind2 getNodeKind(Node n) {
		// Maps element names to kinds. Both common-attribute group names map to COMMONATTRIBUTES,
		// and any other name is logged and treated as OTHER.
		String nodeName = n.getNodeName();
		if (nodeName.equals("Block")) {
			return NodeKind2.BLOCK;
		} else if (nodeName.equals("AttributesToCheck")) {
			return NodeKind2.ROOT;
		} else if (nodeName.equals("blockAttributes")) {
			return NodeKind2.SIMULINK;
		} else if (nodeName.equals("Attribute")) {
			return NodeKind2.ATTRIBUTE;
		} else if (nodeName.equals("stateflowBlockAttributes")) {
			return NodeKind2.STATEFLOW;
		} else if (nodeName.equals("commonAttributes") || nodeName.equals("stateflowCommonAttributes")) {
			return NodeKind2.COMMONATTRIBUTES;
		} else {
			logger.info("Other XMLNode found: " + nodeName);
			return NodeKind2.OTHER;
		}

	}

	final void refreshTree() {
		// Dropping the model and setting it again makes the tree read the whole model afresh,
		// which collapses the rows, so they are expanded again.
		attributeTree.setModel(null);
		attributeTree.setModel(treeModel);
		expandAllRows();
	}

}
