/*
 * Shows the attributes of one merge node as a tree table with target, contributor and, in
 * three-way merges, an optional base value column, plus a toolbar of view toggles. setNode gathers
 * the node's element children and extra children into the filtered tree model and expands every
 * row, while the node itself is kept only through a weak reference. Filters live in the shared
 * activeFilters set, and each change to it hands one composite filter to the tree model again. A
 * details button on each row opens a difference dialog chosen by the attribute's name and value
 * types.
 */
package jaltalio;

import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.gui.swing.dialogs.BaseMergeDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.ItemKind;
import com.garravik.product.simmerge.gui.swing.dialogs.MaskParamsDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.MaskParamsDialog2;
import com.garravik.product.simmerge.gui.swing.dialogs.StringDiffDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.TableDiffDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dimension;
import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

public class AttributePanel implements TabDescriptor {

	static final Logger logger = Logger.getLogger(AttributePanel.class);

	private final JToolBar toolBar;

	/**
	 * Single shared filter objects; the set finds filters by equals and hashCode, so code that
	 * removes a filter it added should pass the same instance.
	 */
	public static final FilterAcceptor changedOnlyFilter = new ChangedOnlyFilter() ;
	public static final FilterAcceptor defaultFilter = new ChangedAttributeFilter() ;
	
	
	
	/**
	 * Filters in force; being a set, adding one filter twice keeps a single entry, and one removal
	 * drops it.
	 */
	final HashSet<FilterAcceptor> activeFilters = new HashSet<FilterAcceptor>() ;
	
	/**
	 * One composite filter built over this panel; it is the object given to the tree model each
	 * time the set changes.
	 */
	private final FilterAcceptor filterRefresher = new CompositeAttributeFilter(this) ;
	
	final Outline outline;

	final JScrollPane scrollPane;

	FilteredTreeModel treeModel; 

	private final AttributeRenderDataProvider renderDataProvider;

	private final DiffCellRenderer cellRenderer;

	/**
	 * Weak, so the panel does not keep the shown node reachable; get() may return null, which
	 * setNode, getTitle and showAttributeDialog allow for.
	 */
	WeakReference currentNode = new WeakReference(null);	
	
	final MergeWindow settings;

	/**
	 * Held here because the column is taken out of the column model below; this reference is what
	 * refreshColumnLayout configures while the column is hidden.
	 */
	final TableColumn baseValueColumn;

	static JButton createEllipsisButton() {
		return new JButton("...");
	}

	public AttributePanel(final MergeWindow parent) {
		this.settings = parent;

		treeModel = new FilteredTreeModel(); 
		outline = new TooltipOutline() ;
		
		AttributeRowModel tm   = new AttributeRowModel(this);
		
		cellRenderer = new DiffCellRenderer(this, outline ) ;
		
		// The third argument false asks for the standard rather than the large-model outline; the
		// last one gives the header text of the tree column.
		OutlineModel omodel = DefaultOutlineModel.createOutlineModel (treeModel, tm , false, LocalizedMessages.getMessage( MessageKey.col_attribute) ) ;
		treeModel.setRoot(omodel) ;
		

		scrollPane = new JScrollPane(outline);
		scrollPane.addComponentListener(new TableResizeListener(this));
		
		// Copies the preferred size so that only its height changes, to 100 pixels, keeping the
		// computed width; the 50 by 50 minimum lets a surrounding container shrink the pane.
		Dimension preferredSize = new Dimension(scrollPane.getPreferredSize());
		preferredSize.height = 100;
		scrollPane.setPreferredSize(preferredSize);
		scrollPane.setMinimumSize(new Dimension(50, 50));

		renderDataProvider =  new AttributeRenderDataProvider(this) ;
		outline.setRenderDataProvider(renderDataProvider);
		outline.setRootVisible(false) ;
		
		outline.setModel(omodel);
		// The base column is fetched by its model index before removal, while the view still holds
		// every column.
		baseValueColumn = outline.getColumnModel().getColumn( OutlineColumn.BASE_VALUE.index);

		// The base value column is hidden by default.
		outline.getColumnModel().removeColumn( baseValueColumn);
		// Runs after the removal, so the view indices computed by toViewIndex match the columns
		// actually shown.
		refreshColumnLayout() ;
		outline.addMouseListener( new DoubleClickListener(this) ) ;  
		
		PopupMenuMouseListener mouseListener = new PopupMenuMouseListener(this) ;
		outline.addMouseListener(mouseListener) ;
		toolBar = IconLoader.createToolBar() ;

		SimDiffPreferences pref = SimDiffPreferences.getInstance() ;
		
		// The base value toggle exists only in three-way merges, the only mode that has a base.
		if (parent.getMergeOptions().isThreeWay()) {
			JToggleButton btnDisplayBaseDiff = new JToggleButton(IconLoader.getIcon("attr_show_base.png"));
			btnDisplayBaseDiff.setSelected(false);
			btnDisplayBaseDiff.addItemListener(new ColumnToggleListener(this,btnDisplayBaseDiff, pref));
			btnDisplayBaseDiff.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_toggle_show_base_column));
			toolBar.add(btnDisplayBaseDiff);	
			// Set after the listener is attached, so a saved true fires the listener and shows the
			// column; a saved false changes nothing, leaving the column hidden as removed above.
			btnDisplayBaseDiff.setSelected( (Boolean) pref.showBaseValueColumnEnabled.getValue()) ;
		}
		
		// Toggle Filtered (Ignored) Nodes 
		JToggleButton btnShowFiltered = new JToggleButton(IconLoader.getIcon("attr_filter.png"));
		btnShowFiltered.addItemListener(new FlagToggleListener (this,btnShowFiltered, pref));
		btnShowFiltered.setToolTipText(LocalizedMessages.getMessage( MessageKey.tooltip_btn_toggle_filtered_attrs));
		toolBar.add(btnShowFiltered);
		// Selecting after the listener is attached lets a true preference reach the listener; when
		// the preference is false the button is already unselected and no event fires, so the
		// filter is added here directly.
		btnShowFiltered.setSelected( (Boolean) pref.showIgnoredAttributesEnabled.getValue());
		if (!(Boolean) pref.showIgnoredAttributesEnabled.getValue()) {
				addFilter(changedOnlyFilter) ;	
		}

		// Toggle Unchanged Nodes 
		JToggleButton btnShowUnchanged = new JToggleButton(IconLoader.getIcon("attr_unchanged.png"));
		btnShowUnchanged.addItemListener(new SecondFlagToggleListener(this,btnShowUnchanged, pref));
		btnShowUnchanged.setToolTipText( LocalizedMessages.getMessage( MessageKey.tooltip_btn_toggle_unchanged_attrs));
		toolBar.add(btnShowUnchanged);
		// Same pattern as the filtered toggle: a false preference fires no event, so the
		// unchanged-attribute filter is added explicitly.
		btnShowUnchanged.setSelected( (Boolean) pref.showUnchangedAttributesEnabled.getValue());
		if (!(Boolean) pref.showUnchangedAttributesEnabled.getValue()) {
				addFilter(defaultFilter) ;
		}
		// Registered last, so the filter changes made above during construction do not reach this
		// listener.
		treeModel.addTreeModelListener(new ExpandOnChangeListener(this));
	}

	/**
	 * Reapplies widths, renderers and the details editor to the columns currently in view, then
	 * widens the contributor column to fill the viewport. Columns are looked up through
	 * toViewIndex because whether the base column is shown shifts the view positions.
	 */
	public void refreshColumnLayout()  {
		IconLoader.setupTable(outline, false) ;
		
		TableColumnModel cmodel =  outline.getColumnModel() ;
		
		TableColumn tc1 = cmodel.getColumn(OutlineColumn.ATTR_TREE.toViewIndex( outline));
		tc1.setPreferredWidth(120);
				
		TableColumn tc2 = cmodel.getColumn(OutlineColumn.TARGET_VALUE.toViewIndex( outline));
		tc2.setCellRenderer(cellRenderer);
		tc2.setPreferredWidth(170);
		
		// Configured even while hidden, so it already has the right renderer and width when put
		// back into view.
		final TableColumn basecol = this.baseValueColumn ;
		basecol.setCellRenderer(cellRenderer);
		basecol.setPreferredWidth(170);

	    TableColumn tc3 = cmodel.getColumn(OutlineColumn.CONTRIB_VALUE.toViewIndex( outline));
		tc3.setCellRenderer(cellRenderer);
		tc3.setPreferredWidth(170);
		
		
		TableColumn tc4 = cmodel.getColumn(OutlineColumn.VIEW_DETAILS.toViewIndex( outline));
		tc4.setCellRenderer(cellRenderer);
		// Equal minimum and maximum of 28 pin the details button column to a fixed width.
		tc4.setMinWidth(28);
		tc4.setMaxWidth(28);
		tc4.setCellEditor(new ViewDetailsEditor(this));
		
		MouseEditHandler mouseHandler = new MouseEditHandler() ;
		outline.addMouseListener(mouseHandler);
		outline.addMouseMotionListener(mouseHandler);
		
	    outline.setFillsViewportHeight(true);
	    outline.getTableHeader().setReorderingAllowed(false);
	    outline.setSelectionBackground( IconLoader.selectionBackground);
	    outline.setSelectionForeground( IconLoader.selectionForeground);

		// Example: a viewport of 600 and columns of 120, 170, 170 and 28, 488 in all, leave 112,
		// which is added to the contributor column; before the viewport is laid out its width is
		// 0, the difference is negative and nothing changes.
		int outlineWidth = scrollPane.getViewport().getWidth() ;
		int tableWidth = cmodel.getTotalColumnWidth() ;
		int diff = outlineWidth - tableWidth ; 
		
		if (diff > 0) {
			// give the spare viewport width to the contributor value column
			TableColumn pc2 = cmodel.getColumn(OutlineColumn.CONTRIB_VALUE.toViewIndex( outline));
			pc2.setPreferredWidth(pc2.getWidth() + diff);
		}
		
		expandAll();	
	}
	
	

	/**
	 * Expands the whole tree starting from the outline model's root, which is hidden but still
	 * begins every path.
	 */
	final void  expandAll() {
		OutlineModel ma = outline.getOutlineModel() ;
		Object root = ma.getRoot() ;
		TreePath tmp = new TreePath( root ) ;
		expandRecursively(tmp) ;
	}
	
	
	/**
	 * Depth first: each child's path is expanded before its own children are visited, so every row
	 * ends up open; recursion depth equals tree depth.
	 */
	private void expandRecursively(  TreePath currentPath) {
				OutlineModel ma = outline.getOutlineModel() ;
				Object currentNode = currentPath.getLastPathComponent() ;
						
				int childCount = ma.getChildCount(currentNode) ;
				for (int i = 0; i < childCount ; i++){
						Object child =ma.getChild( currentNode, i) ; 
				
						TreePath extendedPath =  currentPath.pathByAddingChild(child) ;
						outline.expandPath( extendedPath ) ;
						expandRecursively(extendedPath) ;
				}
	}

	/**
	 * Shows the given node's attributes, or an empty tree for null. Contributor-side children come
	 * first, then the element's extra children, and that order becomes the row order. The tree
	 * column header reads variable instead of attribute when the element wraps an EmptyConfigNode;
	 * for null it keeps its last text.
	 */
	public void setNode(MergeNode2 node) {
		this.currentNode = new WeakReference(node);
		
		List children  = new ArrayList() ; 
			
		if (node != null) {
			ThreeWayNode elt = node.getElement()
					;
			List contribAttrs = elt.getChildren2() ;
			List baseAttrs = elt.getExtraChildren() ; 
			children = new ArrayList(contribAttrs.size() + baseAttrs.size()) ;
			children.addAll( contribAttrs ) ;
			children.addAll( baseAttrs) ; 
	
			TableColumn column = outline.getColumnModel().getColumn( OutlineColumn.ATTR_TREE.index);
			if (node.getElement().getAny() instanceof EmptyConfigNode) {
				column.setHeaderValue( LocalizedMessages.getMessage( MessageKey.col_variable));
			} else {
				column.setHeaderValue(LocalizedMessages.getMessage(MessageKey.col_attribute));
			}
		}
		// The children are replaced even for null, which empties the rows; expanding afterwards
		// opens the new rows.
		treeModel.setChildren(children);
		expandAll() ;
	}
	

	
	/**
	 * Hands the composite filter to the tree model again after each change to the set;
	 * removeFilter does the same.
	 */
	public void addFilter(FilterAcceptor filter) {
		activeFilters.add(filter) ;
		treeModel.setFilter( filterRefresher) ;
	}
	
	
	public void removeFilter(FilterAcceptor filter) {
		activeFilters.remove(filter) ;
		treeModel.setFilter( filterRefresher) ;
	}

	/**
	 * Opens the difference dialog suited to the given attribute difference.
	 */
	protected void showAttributeDialog(Object pObj) {
		// Only difference nodes have a dialog; anything else, null included, is ignored.
		if ( !(pObj instanceof MergeDiffNode) ) {
			return ;
		}
		MergeDiffNode attrDiff = (MergeDiffNode) pObj ;
		
		BaseMergeDialog dlg;
		// The dialog's parent is the window holding the toolbar; if the toolbar is not inside a
		// window this is null.
		Window parent = SwingUtilities.getWindowAncestor(toolBar);
		SessionContext sessionContext = settings.getMergeOptions().mode ;
		
		CellTypeConverter model1 = null;
		CellTypeConverter model2 = null;
		CellTypeConverter gca = null;
		// Converter models come from the parent of the owning node and are set only when at least
		// one of its base, left and right elements is a converter; all three are then cast, a null
		// side staying null.
		MergeNode node = attrDiff.getOwningNode();
		if (node instanceof StructuredDiffNode) {
			StructuredDiffNode oNode = ((StructuredDiffNode) node).getParent2();
			if (oNode != null) {
				Element2 e1 = oNode.getLeft();
				Element2 e2 = oNode.getRight();
				Element2 gcae = oNode.getBase();
				if (e1 instanceof CellTypeConverter || e2 instanceof CellTypeConverter || gcae instanceof CellTypeConverter) {
					model1 = (CellTypeConverter) e1;
					model2 = (CellTypeConverter) e2;
					gca = (CellTypeConverter) gcae;
				}
			}
		}
		
		ItemKind type = ItemKind.attribute;
		// The kind becomes variable when the shown node wraps an EmptyConfigNode; if the weak
		// reference has been cleared it stays attribute.
		final MergeNode2 n = (MergeNode2) currentNode.get() ;
		
		if (n != null) {
			ThreeWayNode ne = n.getElement() ;
			Object node2 = ne.getAny() ;
			if (node2 instanceof EmptyConfigNode) {
				type = ItemKind.variable;
			}
		}
 
	// Checks run in this order and the first that holds wins: a tunable key with a converter
	// model, a mask key, a truth table on any side, a MatlabValue on any side, and otherwise a
	// plain string diff. Example: a mask key while the node reference is cleared falls back to the
	// string dialog after a warning.
	if ((gca != null || model1 != null || model2 != null) && MaskKeys.isTunableKey(attrDiff.getAttribute().getName())) {
			dlg = new MaskParamsDialog(parent, model1, model2, gca, attrDiff, sessionContext, type);
		} else if (MaskKeys.isMaskKey(attrDiff.getAttribute().getName())) {
			MergeNode2 curNode = (MergeNode2) currentNode.get() ;
			if(curNode != null) {
				dlg = new MaskParamsDialog2(parent, curNode, attrDiff, sessionContext, type);
			} else {
				logger.warn("Unexpected null node weak reference.");
				dlg = new StringDiffDialog(parent, attrDiff, sessionContext, type);
			}
		} else  if (attrDiff.getBase() instanceof TruthTableAttribute 
				|| attrDiff.getLeft()  instanceof TruthTableAttribute || attrDiff.getRight() instanceof TruthTableAttribute 
				
				) {
			dlg = new TableDiffDialog(parent, attrDiff, sessionContext, type);
		} else if (
	 			attrDiff.getBase() instanceof MatlabValue
				|| attrDiff.getLeft() instanceof MatlabValue || attrDiff.getRight() instanceof MatlabValue) {
			dlg = new CardDiffDialog(parent, attrDiff, sessionContext,type);
		} else {
			dlg = new StringDiffDialog(parent, attrDiff, sessionContext, type);
		}

		// The dialog is prepared and made visible only when showDialog returns true.
		if (dlg.showDialog()) {
			IconLoader.prepareDialog(dlg);
			dlg.setVisible(true);
		}
	}

	// Returns the first-column value of the selected row, or null if no row is selected.
	public Object getSelectedAttribute() {
		Object attrObject = null;
		int selectedAttrIndex = outline.getSelectedRow();
		
		if (selectedAttrIndex >= 0) {
			// Column 0 holds the row's tree node, the object showAttributeDialog expects.
			attrObject = outline.getModel().getValueAt(selectedAttrIndex, 0);
			if ( attrObject != null ) {
				logger.debug("Attr object class: " + attrObject.getClass().getName()) ;
			}
		}
		
		return attrObject;
	}

	
	/**
	 * Resets the tree model's filter state; reload calls this before rebuilding the rows.
	 */
	public void clearTree() {
		treeModel.resetFilter();
	}
	
	/**
	 * Rebuilds the rows from the node still held weakly; if it has been collected, setNode(null)
	 * leaves the tree empty.
	 */
	public void reload() {
		clearTree() ; 
		
		setNode( (MergeNode2) currentNode.get()); 
	}

	/**
	 * Titled for variables when the shown element wraps an EmptyConfigNode, and for attributes
	 * otherwise, including when no node is set.
	 */
	@Override
	public String getTitle() {
		String name = null;
		MergeNode2 node = (MergeNode2) currentNode.get();
		if (node != null) {
			ThreeWayNode elt = node.getElement( );
			if (elt.getAny() instanceof EmptyConfigNode) {
				name = LocalizedMessages.getMessage(MessageKey.tab_variables);
			}
		}
		if (name == null) {
			name = LocalizedMessages.getMessage(MessageKey.tab_attributes);
		}
		return name;
	}

	@Override
	public Icon getIcon() {
		return IconLoader.getIcon("attr.png");
	}
	
	/**
	 * Returns the images of attr.png and attr_32.png, in that order.
	 */
	@Override
	public List getChildren() {
		return Arrays.asList(IconLoader.getIcon("attr.png").getImage(), IconLoader.getIcon("attr_32.png").getImage());
	}

	@Override
	public String getTooltip() {
		return null;
	}

	@Override
	public JComponent getPanel() {
		return scrollPane;
	}

	@Override
	public JComponent getHeaderPanel() {
		return toolBar;
	}
	
}
