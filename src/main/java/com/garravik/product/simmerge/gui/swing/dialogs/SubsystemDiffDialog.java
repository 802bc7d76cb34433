/*
 * Shows a modal dialog that lists a model's subsystems as a tree, narrowed by a text filter, from
 * which the user picks one element. The full tree is built once into rootNode; each filter change
 * prunes a fresh copy with TreeFilter and installs it in the shared treeModel, so rootNode is
 * never modified. Package-private fields such as tree, filterField, filterText and rootNode are
 * read and written by this package's listener and action classes. The choice is recorded when the
 * result is set to 0 and read back with getSelected.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.util.TimeUtilities;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import jaltalio.SystemNode;
import jaltalio.BlockNode2;
import jaltalio.CollapseAllAction2;
import jaltalio.ModelNode;
import jaltalio.DiffTreeCellRenderer;
import jaltalio.Element2;
import jaltalio.ExpandAllAction2;
import jaltalio.IconLoader;
import jaltalio.ModelSimulinkUtil;

import static jaltalio.LocalizedMessages.getMessage;

public class SubsystemDiffDialog extends ButtonDialog {
	private static final Logger LOG = Logger.getLogger(SubsystemDiffDialog.class);

    /**
     * Both actions are shared by every popup menu TreePopupListener builds, carrying the
     * expand-all and collapse-all labels and icons.
     */
    final Action diffAction = new DiffAction(this, ExpandAllAction2
            .expandAllLabel, ExpandAllAction2.expandAllIcon);

    final Action mergeAction = new MergeAction(this, CollapseAllAction2
            .collapseAllLabel, CollapseAllAction2.collapseAllIcon);
    
	/**
	 * Element types shown in the tree; a Block is shown only when it is a subsystem block, which
	 * shouldShow checks before consulting this set.
	 */
	private static Set SYSTEM_TYPES = new HashSet();
	static {
	    SYSTEM_TYPES.add("Block");
	    SYSTEM_TYPES.add("System");
	    SYSTEM_TYPES.add("Model");
	    SYSTEM_TYPES.add("topSystem");
	}
	
	private static final Icon SUBSYSTEM_ICON = IconLoader.getIcon(
	        "node_subsystem.png");

    private final Icon modelIcon = IconLoader.getIcon(
            "node_model.png");
    private final Icon chartIcon = IconLoader.getIcon(
            "node_chart.png");

    private final Icon deleteIcon = IconLoader.getIcon(
            "gray_delete.png");

    public SubsystemDiffDialog(final Window parent, 
	                               final ModelNode theRoot) {
	    super(parent, "");
	    
	    this.subsystem = theRoot;
	    this.selected = null;
	    // Starts empty, so a key typed in the tree before any filtering yields just that
	    // character.
	    filterText = "";
	    
	    setModal(true);
		initUi();
		
		// add the popups
        final TreePopupListener listener = new TreePopupListener(this);

        // Attached after initUi, since the tree is created there.
        tree.addMouseListener(listener);
	}
	
	/**
	 * Sets up the UI: the filter field, the tree and the dialog
	 * header.
	 */
	private void initUi() {
		final JPanel contentPane = getCenterPanel();
		// The root wraps the model itself; the double-click listener refuses it as a choice by
		// comparing against this user object.
		rootNode = new DefaultMutableTreeNode(subsystem);
		
		// populate tree
		long now = System.currentTimeMillis();
		addNodes(subsystem, rootNode);
		
		long duration = System.currentTimeMillis() - now;
		LOG.debug("Build tree time: " + TimeUtilities.formatDuration(duration));
		
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);

		scrollPane = new JScrollPane(tree);

		filterField = new JTextField();
		filterField.getDocument().addDocumentListener(
		        new FilterDocumentListener(this));
		
        clearButton = new JButton(new ClearFilterAction(this));
        clearButton.setIcon(deleteIcon);
		
		// custom renderer for element labels and icons
		
		tree.setCellRenderer(new NodeCellRenderer(this));
		// mouseListener and keyListener are field initializers, so they already exist when the
		// constructor calls initUi.
		tree.addMouseListener(mouseListener);
		tree.addKeyListener(keyListener);

		getHeader().setTitle(getMessage(MessageKey.subsystem_diff_dialog_title));
		getHeader().setDetail(null, getMessage(MessageKey.subsystem_diff_dialog_message));
		
		contentPane.setLayout(new BorderLayout(10, 10));
		contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		// filter text field
		final JPanel filterPanel = new JPanel(new BorderLayout(10,10));
        final JToolBar tools = new JToolBar();
        tools.setFloatable(false);
        tools.add(clearButton);
        
        filterPanel.add(
                new JLabel(getMessage(ComponentMessages.label_filter) + ':'),
                BorderLayout.WEST);
        // The field's border moves to this wrapping panel and the field gets a thin empty one, so
        // the clear button sits inside what looks like one text box.
        final JPanel clearPanel = new JPanel(new BorderLayout());
        clearPanel.setBorder(filterField.getBorder());
        filterField.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        clearPanel.setBackground(filterField.getBackground());
        tools.setBackground(filterField.getBackground());
        clearButton.setBackground(filterField.getBackground());
        
        clearPanel.add(filterField, BorderLayout.CENTER);
        clearPanel.add(tools, BorderLayout.EAST);
        
        filterPanel.add(clearPanel, BorderLayout.CENTER);
        contentPane.add(filterPanel, BorderLayout.NORTH);
		
		contentPane.add(scrollPane, BorderLayout.CENTER);
		setMinimumSize(new Dimension(500,500));
		
		// Single selection lets updateSelection read just one path.
		tree.getSelectionModel().setSelectionMode(
		        TreeSelectionModel.SINGLE_TREE_SELECTION);
		filterField.requestFocusInWindow();
		
	}
	
	/**
	 * Sets the result. If the result is <code>OK</code>, it updates
	 * the selected object; on cancel it clears it.
	 * @param theResult  the new result
	 */
	@Override
    protected void setResult(final int theResult) {
		super.setResult(theResult);
		
		// 0 is OK and 1 is cancel; any other result leaves the stored selection as it was.
		switch (theResult) {
			case 0: { // OK
			    updateSelection();
				break;
			}
			case 1: { // cancel
			    clearSelection();
				break;
			}
		}
	}
	
	public Element2 getSelected() {
		return selected;
	}
	
	// internal
	
	protected void updateSelection() {
	    // Cleared first, so no selection, or a node without an Element2 user object, yields null
	    // rather than an earlier choice.
	    selected = null;
        
        final TreePath path = tree.getSelectionPath();
        
        if (path != null) {
            final TreeNode node =
                (TreeNode)path.getLastPathComponent();
            
            if (node != null && node instanceof DefaultMutableTreeNode) {
                final DefaultMutableTreeNode selectedNode =
                    (DefaultMutableTreeNode)path.getLastPathComponent();
                
                if (selectedNode != null 
                        && selectedNode.getUserObject() instanceof Element2) {
                    selected = (Element2)selectedNode.getUserObject();
                }
            }
        }
	}
	
	protected void clearSelection() {
	    selected = null;
	}


    /**
     * A Block counts only when it is a subsystem block; any other element counts when its type is
     * in SYSTEM_TYPES. A failing element is dropped with its whole subtree.
     */
    private boolean shouldShow(final Element2 node) {
        final String kind = node.getType();
        if (node.getType().equals("Block")) {
            return isSubsystemNode(node);
        }
        else {
            return SYSTEM_TYPES.contains(kind);
        }
    }
    
    /**
     * Only subsystem blocks get their own tree node; other shown elements are passed through,
     * their children attaching to the nearest enclosing node. For Model → System → subsystem A →
     * System → subsystem B the result is root → node for A → node for B.
     */
    private void addNodes(final Element2 node,
                             final DefaultMutableTreeNode currentNode) {
        if (! shouldShow(node)) return;
        DefaultMutableTreeNode aNode = currentNode;
        
        if (isSubsystemNode(node)) {
            // The node shows the system found inside the block when there is one, so label and
            // icon come from that system; otherwise it shows the block.
            final SystemNode aLeaf = findModel(node);
            
            if (aLeaf != null) {
                aNode = new DefaultMutableTreeNode(aLeaf, true);
            }
            else {
                aNode = new DefaultMutableTreeNode(node, true);
            }
            if (currentNode != null) {
                currentNode.add(aNode);
            }
        }
        
        // Recursion continues with the node just added, or with currentNode when this element got
        // none.
        for (final Element2 child : (Collection<Element2>) node.getChildren()) {
            addNodes(child, aNode);
        }
    }
	
	/**
	 * Only the first child that is a subsystem block, a SystemNode or of type System decides; a
	 * subsystem child ends the search with whatever recursing into it returns, even null.
	 */
	private SystemNode findModel(final Element2 block) {
	    for (final Element2 aChild : (Collection<Element2>) block.getChildren()) {
	        if (isSubsystemNode(aChild)) {
	            return findModel(aChild);
	        }
	        else if (aChild instanceof SystemNode) {
	            return (SystemNode)aChild;
	        }
	        else if (aChild.getType().equals("System")) {
	            return (SystemNode)aChild;
	        }
	    }
	    
	    return null;
	}
	
	private boolean isSubsystemNode(final Element2 node) {
	    return node instanceof BlockNode2 
	            && ModelSimulinkUtil.isSubSystemBlock((BlockNode2)node);
	}
	
    /**
     * The element's name wins; describeElement's text is used only when getName throws.
     * Whitespace, line breaks included, becomes spaces so each label fits on one row.
     */
    final String labelFor(final Element2 otherObj) {
        String label = DiffTreeCellRenderer.describeElement(otherObj);
	    try {
	        label = otherObj.getName();
	    }
	    catch (final Exception e) {
	    	// do nothing
	    }
	    
	    return label.replaceAll("[\\s\\n]", " ");
	}

    final Icon iconFor(final Element2 otherObj) {
        final String kind = otherObj.getType();
        
        // A System for which isStateflowSubsystem holds gets the chart icon; other Systems and
        // subsystem blocks get the subsystem icon, a Model the model icon, anything else no icon.
        if (kind.equals("System")) {
            if (ModelSimulinkUtil.isStateflowSubsystem(
                        (SystemNode)otherObj)) {
                return chartIcon;
            }
        }
        if (isSubsystemNode(otherObj) || kind.equals("System")) {
            return SUBSYSTEM_ICON;
        }
        else if (kind.equals("Model")) {
            return modelIcon;
        }
        else {
            return null;
        }
    }
    
    /**
     * Only a copy of rootNode is ever pruned, so the full tree survives for later filters; a
     * filter of only spaces counts as none and reinstalls rootNode.
     */
    void applyFilter(final String theFilter) {
        this.filterText = theFilter;
        DefaultMutableTreeNode root = copyTree(rootNode);
        
        if (theFilter.trim().equals("")) {
            // no filtering - easy
            treeModel.setRoot(rootNode);
            tree.setModel(treeModel);
            tree.updateUI();
            scrollPane.getViewport().setView(tree);
            
            int j = 0;
            
            // The row count grows as rows expand, so rereading it each pass expands every level:
            // expanding row 0 reveals child A at row 1, whose expansion then reveals its own
            // children.
            while (j < tree.getRowCount()) {
                tree.expandRow(j);
                ++j;
            }
            return;
        }
        
        // filter
        final TreeFilter filter = new TreeFilter(this, theFilter);
        final DefaultMutableTreeNode aRoot = (DefaultMutableTreeNode)root.getRoot();
        
        root = filter.filter(aRoot);
        treeModel.setRoot(root);
        tree.setModel(treeModel);
        tree.updateUI();
        scrollPane.getViewport().setView(tree);
        
        int i = 0;
        
        while (i < tree.getRowCount()) {
            tree.expandRow(i);
            ++i;
        }
    }
    
    /**
     * TreeFilter matches against this, so filtering uses the same text the renderer shows for
     * elements.
     */
    String textOf(final Object theObj) {
        if (theObj instanceof Element2) {
            return labelFor((Element2)theObj);
        }
        else {
            return theObj.toString();
        }
    }
    
    /**
     * New nodes holding the same user objects: pruning the copy never detaches nodes from
     * rootNode, and elements themselves are not duplicated.
     */
    private DefaultMutableTreeNode copyTree(
            final DefaultMutableTreeNode theRoot) {
        final DefaultMutableTreeNode copy = new DefaultMutableTreeNode();
        
        copy.setUserObject(theRoot.getUserObject());
        
        final Enumeration e = theRoot.children();
        
        while (e.hasMoreElements()) {
            final DefaultMutableTreeNode nextNode =
                (DefaultMutableTreeNode)e.nextElement();
            
            copy.add(copyTree(nextNode));
        }
        
        return copy;
    }
	
	final private ModelNode subsystem;
    /**
     * Written by updateSelection and clearSelection; null until OK is chosen on a node holding an
     * Element2.
     */
    private Element2 selected;
    /**
     * Last text passed to applyFilter; FilterKeyListener appends typed characters to it.
     */
    String filterText;
    JTextField filterField;
    private JButton clearButton;
    JTree tree;
    private JScrollPane scrollPane;
    /**
     * The unfiltered tree, built once in initUi and never pruned.
     */
    DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
    
    private MouseListener mouseListener = new TreeDoubleClickListener(this);
    
    private KeyListener keyListener = new FilterKeyListener(this);
}
