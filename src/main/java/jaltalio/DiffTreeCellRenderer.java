package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

/**
 * Renderer of cells of model container/element tree.
 */
@SuppressWarnings("serial")
public class DiffTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private static final Logger logger = Logger.getLogger( DiffTreeCellRenderer.class );

	/**
	 * Less than white and greater than light gray.
	 */
	public static final Color SILVER = new Color( 0xc0, 0xc0, 0xc0 );
	
	private static final Icon PLACEHOLDER_ICON = new SpaceIcon( 1, 16 ); 			 

	/**
	 * View of the element tree being drawn.
	 */
	private final ModelTarget flavor;
	
	/**
	 * The tree being drawn.
	 */
	private final JTree tree;
	
	/**
	 * Indicates if the tree nodes being rendered are filtered to display a subset of the elements.
	 */
	private final boolean filterActive;
	
	/**
	 * Current label being drawn, including node icon and text, but not tag annotations.
	 */
	private JLabel label;
	
	/**
	 * The annotation label for the current node entry, which may be taken from the first tag
	 * belonging to that node.  If a given node path has multiple tags, the count is shown in
	 * parentheses.
	 */
    private JLabel countLabel;

	/**
	 * Creates a new tree cell renderer for drawing a particular view of the element tree.
	 * 
	 * @param flavor  the tree flavor being drawn
	 * @param tree  the tree being drawn
	 * @param filterActive  whether the tree nodes are filtered
	 */
    public DiffTreeCellRenderer(ModelTarget flavor, JTree tree, boolean filterActive) {
		this.flavor = flavor;
		this.tree = tree;
		this.filterActive = filterActive;
		label = new JLabel();
		// The panel's own minimum width keeps short cells from collapsing; height is left to the
		// label and layout.
		setMinimumSize( new Dimension( 200, 1 ) );
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The panel stays transparent while only the label paints its background, so the selection
		// color covers just the icon and text and not the glue to the right.
		setOpaque( false );
		label.setOpaque( true );
		
		// Fall back to the tree's own focus state for the lead selection row.
		if ( !hasFocus ) {
			hasFocus = this.tree.hasFocus() && this.tree.getLeadSelectionRow() == row;
		}
		
		// One panel is reused for every row, so children from the previous row must be removed and
		// the layout rebuilt before this row's components are added.
		removeAll();
		setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = GridBagConstraints.RELATIVE;
		add( label, c );
		if (value instanceof MergeNode2) {
			MergeNode2 dn = (MergeNode2) value;

			// Cleanly executed nodes, and nodes below a cleanly executed container, are shown
			// in the contributor view.
			ModelTarget useFlavor = flavor;
			// Nodes whose merge already ran without an error in the target view are drawn with the
			// contributor's name, icon and colors.
			if (useFlavor == ModelTarget.Target && dn.hasExecuted() && hasNoExecutionError(dn)) {
				useFlavor = ModelTarget.Contributor;
			}
			
			// Nodes under an executed, error-free container block take the contributor view as
			// well.
			if ( useFlavor == ModelTarget.Target && hasConflictingAncestor( dn ) ) {
				useFlavor = ModelTarget.Contributor;
			}

			label.setIcon( getNodeIcon( dn, useFlavor ) );
			
			String text = getNameText( dn, useFlavor ); 
			// Blank names are set as they stand, with no strike-through markup and no parent
			// suffix.
			if (text.trim().isEmpty()) {
				label.setText( text );
			}
			else {
			    // When filtering, rows may appear out of their tree context, so the parent's name
			    // is appended to the node's own.
			    String parentText = isFilterActive() ? getParentPathText( dn, useFlavor ) : ""; 
	            if (isStrikethrough( dn, useFlavor )) {
	                IconLoader.styleLabel( label, true );
	                // The name is HTML-escaped because the label renders the whole text as HTML to
	                // draw the strike-through.
	                label.setText( "<html><s>" + HtmlTextExtractor.escapeHtml( text ) + "</s>" + parentText + "</html>" ); 
	            }
	            else {
	                IconLoader.styleLabel( label, false );
	                label.setText( text + parentText );
	            }
			}
			
            Color background = null;
            Color foreground = null;
            if ( selected ) {
                // Focused selection inverts the scheme: the change color becomes the background
                // and the text turns white.
                if ( hasFocus ) {
                    background = getForegroundColor( dn, useFlavor );
                    foreground = Color.WHITE;
                }
                else {
                    foreground = getForegroundColor( dn, useFlavor );
                    background = ColorScheme.getInstance().lightGrayColor.getColor();
                }
            }
            else {
                foreground = getForegroundColor( dn, useFlavor );
                background = Color.WHITE;
            }
            label.setForeground( foreground );
			label.setBackground( background );
			
			String tip = getToolTip( dn );
			label.setToolTipText( tip );
			setToolTipText( tip );
			
			// Cleared on every call so that getToolTipText does not use a tag label left over from
			// an earlier row.
			countLabel = null;
			if ( hasAnnotation( dn ) ) {
			    Snapshot audit = AuditStore.getInstance().getAudit( dn );
			    if ( audit != null ) {
			        Set tags = audit.getTags();
			        if ( tags != null && !tags.isEmpty() ) {
			            List tagList = new ArrayList( tags );
			            int size = tagList.size();
			            AuditTag tag = (AuditTag) tagList.get( 0 );
			            // Only the first tag's icon is shown; the others are counted, so three
			            // tags show one icon and "(+2)".
			            countLabel = new JLabel( new ScaledIcon( tag )  );
			            countLabel.setToolTipText( joinTooltips( tagList ) );
			            IconLoader.styleLabel( countLabel, false );
			            countLabel.setOpaque( false );
			            if (size > 1) {
                            countLabel.setText( "(+" + (size-1) + ")" );
                        }
			            c = new GridBagConstraints();
			            c.insets = new Insets(0, 5, 0, 5);
			            c.anchor = GridBagConstraints.WEST;
			            c.gridx = GridBagConstraints.RELATIVE;
			            add( countLabel, c );
			        }
			    }
			}
		}
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 1;
		// The glue takes all spare width (weightx 1), which keeps the label and tag icon packed at
		// the line start.
		add( Box.createHorizontalGlue(), c );
		
		// Rows without an icon get a 1x16 blank icon so that every row keeps the same height.
		if (label.getIcon() == null) {
			label.setIcon( PLACEHOLDER_ICON );
		}
        
		return this;
	}
	
	/**
	 * Walks up to the nearest ancestor that is a container block and reports whether it has
	 * executed without an error; ancestors that are not container blocks are skipped, and a node
	 * with no such ancestor gives false.
	 */
	private static boolean hasConflictingAncestor(MergeNode2 node) {
		MergeNode2 parent = node.getParent();
		if ( parent == null ) {
			return false;
		}
		if ( isContainerBlock( parent ) ) {
			return parent.hasExecuted() && hasNoExecutionError( parent );
		}
		else {
			return hasConflictingAncestor( parent );
		}
	}

	/**
	 * Indicates if a given merge node is represented by a container block.
	 * 
	 * @param node  the node to check
	 * @return  <code>true</code> if the node is a container-block
	 */
	private static boolean isContainerBlock(MergeNode2 node) {
		boolean retval = false;
		if ( node != null ) {
			AbstractMergeAction action = node.getResult();
			if ( action != null ) {
				retval = CopyableAction.class.isAssignableFrom( action.getClass() );
			}
		}
		return retval;
	}

	@Override
	public Font getFont() {
		Font font = super.getFont();
		if ( font == null && this.tree != null ) {
			font = this.tree.getFont();
		}
		return font;
	}

    private boolean isFilterActive() {
        return filterActive;
    }

    /**
	 * Determines if a node's result, if any, did not execute with an error.
	 * 
	 * @param node  the merge node to check
	 * @return  <code>true</code> if there is no result, no execution result, or the execution
	 * status is not an error
	 */
	private static boolean hasNoExecutionError(MergeNode2 node) {
		MergeAction2 action = node.getResult();
		if (action == null) {
			return true;
		}
		// No result or no execution result both count as "no error".
		ExecutionResult result = action.getMergeNode();
		if ( result == null ) {
			return true;
		}
		return result.getStatus() != ExecutionStatus.EXECUTED_WITH_ERROR;
	}
	
	/**
	 * Gets an icon for representing the given tree node in the given view.
	 * 
	 * @param node  the tree node
	 * @param flavor  the view
	 * @return  the icon to use
	 */
	public static Icon getNodeIcon(MergeNode2 node, ModelTarget flavor) {
		Icon icon;
		ThreeWayTreeNode dn = node.getElement();
		ElementType type = getDisplayElement( dn, flavor );

		// Nodes whose element has no displayable type get the blank placeholder icon.
		if (type == null) {
			return PLACEHOLDER_ICON;
		}
		
        // Overridden nodes always use the dimmed icon with the filter overlay, whatever their
        // classification.
        if (dn.hasOverride()) { 
            return getFilteredIcon( type );
        }
		
		ChangeType result = getClassification( node, flavor ); 
		if ( result != null ) {
			switch ( result ) {
			case ADDED:
				icon = getTintedIcon( type,
						ColorScheme.getInstance().addedColor.getColor() );
				return icon;
			case CHANGED:
				icon = getTintedIcon( type,
						ColorScheme.getInstance().changedColor.getColor() );
				return icon;
			case DELETED:
				return getTintedIcon( type,
						ColorScheme.getInstance().deletedColor.getColor() );	
			default:
				break;
			}
		}
		// With no direct change, a gray icon marks a node with changes in its merge or combined
		// status, and a darkened icon marks one with none.
		if ( hasChange( dn.getCombinedStatus(), node.getCombinedStatus() ) ) {
			return getGrayIcon( type );		
		}
		else {
			return getDimmedIcon( type );
		}
	}
	
	/**
	 * Gets an low-contrast, gray version of the icon for a given element type.
	 * 
	 * @param type  the type of element
	 * @return  the icon
	 */
	public static Icon getGrayIcon(ElementType type) {
		return getTintedIcon( type, SILVER );
	}

	/**
	 * Gets a darkened version of the icon for a given element type.
	 * 
	 * @param type  the type of element
	 * @return  the icon
	 */
	public static Icon getDimmedIcon(ElementType type) {
		// A factor of 0.33 is passed on as the lightness adjustment to darken the full-color icon.
		return getDarkenedIcon( type, 0.33 );
	}

	/**
	 * Gets a dimmed element icon together with the filter overlay.
	 * 
	 * @param type  the node element type
	 * @return  the icon
	 */
	public static Icon getFilteredIcon(ElementType type) {
        Icon icon = getDimmedIcon( type );
        
		Icon overlay = IconLoader.load( "filter_overlay.png" );
		return new CompositeIcon( new Icon[] { icon, overlay } );
	}

	public static Icon getNodeKindIcon(MergeNode2 node) {
		return getBaseIcon( getDisplayElement( node.getElement(), null ) );
	}

	/**
	 * Gets the full color version of the given icon type.
	 * 
	 * @param type  of element
	 * @return the corresponding icon
	 */
	public static Icon getBaseIcon(ElementType type) {
		return IconLoader.load( "node_" + type.getLabel() + ".png" );
	}

	/**
	 * Gets a tinted version of the grayscale icon for a given element type.  A <code>null</code>
	 * color returns the untinted grayscale icon.
	 */
	public static ImageIcon getTintedIcon(ElementType type, Color color) {
		ImageIcon icon = IconLoader.load( "node_" + type.getLabel() + "_grayscale.png" );
		return color != null ? IconLoader.tint( icon, color ) : icon;
	}

	public static Icon getDarkenedIcon(ElementType type, double factor) {
		ImageIcon icon = IconLoader.load( "node_" + type.getLabel() + ".png" );
		return new ImageIcon(
				Toolkit.getDefaultToolkit().createImage(
						IconLoader.adjustChannel(
								icon.getImage().getSource(),
								ColorChannel.LIGHTNESS, factor, true ) ) );
	}

	private static String getParentPathText(MergeNode2 node, ModelTarget flavor) {
	    if ( node.getParent() == null ) {
	        return "";
	    }
	    else {
	        return LocalizedMessages.formatMessage2(
	                MessageKey.tree_renderer_in_parent_path,
	                getNameText( node.getParent(), flavor ) );
	    }
	}

	/**
	 * Gets the given node's name as may be rendered on the tree.  The name may depend on the
	 * flavor of tree in which it will appear.
	 * 
	 * @param node    the merge node
	 * @param flavor  the tree flavor
	 * @return  the name
	 */
	public static String getNameText(MergeNode2 node, ModelTarget flavor) {
		switch (flavor) {
		case Target:
			return node.getShortLabel();
		case Contributor:
			return node.getFullLabel();
		default:
			logger.error( "Unexpected tree flavor value: " + flavor );
			// A single space rather than an empty string, so the caller's blank-name check applies
			// and no parent text or markup is added.
			return " ";
		}
	}
	
	/**
	 * Indicates if the given node should be crossed out when displayed.  The result may depend on
	 * the flavor of tree in which it will appear.
	 * 
     * @param node    the merge node
     * @param flavor  the tree flavor
     * @return  whether the node is crossed out
	 */
	public static boolean isStrikethrough(MergeNode2 node, ModelTarget flavor) {
	    boolean retval = false;
	    
	    ThreeWayTreeNode dn = node.getElement();
	    switch ( flavor ) {
        case Target:
            // Struck through in the target view when the element exists only on the left side and
            // has no base version.
            retval = dn.getBase() == null && dn.getLeft() != null;
            break;
        case Contributor:
            retval = dn.getRight() == null && dn.getLeft() != null;
        } 
	    return retval;
	}
	
	private Color getForegroundColor(MergeNode2 node, ModelTarget flavor) {
		Color color = null;
		
		ColorScheme schem = ColorScheme.getInstance();
		ThreeWayTreeNode dn = node.getElement();
		// Overridden nodes are always drawn in the unchanged color.
		if (dn.hasOverride()) {
			return schem.unchangedColor.getColor();
		}
		ChangeType code = getClassification( node, flavor );
		
		// The switch relies on getClassification never returning null for the flavors handled
		// there.
		switch ( code ) {
		case ADDED:
			color = schem.addedColor.getColor();
			break;
		case CHANGED:
			color = schem.changedColor.getColor();
			break;
		case DELETED:
			color = schem.deletedColor.getColor();
			break;
		default:
			if ( hasChange( dn.getCombinedStatus(), node.getCombinedStatus() ) ) {
				color = schem.conflictColor.getColor();
			}
			else {
				color = schem.unchangedColor.getColor();
			}
		}
		return color;
	}
	
	/**
	 * Gets an (auto-)classification of the given element in the given view.
	 * 
	 * @param dn     the tree node
	 * @param flavor  the view
	 * @return  one of {@link ChangeType}
	 */
	private static ChangeType getClassification(MergeNode2 dn, ModelTarget flavor) {
		ChangeType result;
		// Executed nodes and nodes under an executed container block are reported as unchanged.
		if ( dn.hasExecuted() || hasConflictingAncestor( dn ) ) {
			result = ChangeType.UNCHANGED;
		}
		else {
			ThreeWayTreeNode element = dn.getElement();
			MergeStatus combinedStatus = element.getCombinedStatus();
			switch ( flavor ) {
			case Target:
				result = element.getMergedChange();
				break;
			case Contributor:
				result = element.getFinalChange();
				break;
			default:
				throw new AssertionError("Attempt to get classification for flavor " + flavor);
			}
			// An addition whose combined merge status is unchanged is reported as unchanged.
			if ( result == ChangeType.ADDED && combinedStatus == MergeStatus.UNCHANGED ) {
				result = ChangeType.UNCHANGED;
			}
		}
		return result;
	}
	
	private static boolean hasChange(MergeStatus merge, DiffState state) {
		return (merge != null && merge != MergeStatus.UNCHANGED)
		        || (state != null && state != DiffState.UNCHANGED);
	}

	/**
	 * A null flavor prefers base, then right; in every case the left element is the last fallback.
	 */
	private static ElementType getDisplayElement(ThreeWayTreeNode dn,
	        ModelTarget flavor ) {
		Element2 elItem = null;
		if (flavor == null) {
			elItem = dn.getBase();
			if (elItem == null) {
				elItem = dn.getRight();
			}
		}
		else {
			
			switch ( flavor ) {
			case Target:
				elItem = dn.getBase();
				break;
			case Contributor:
				elItem = dn.getRight();
				break;
			}
		}
		if (elItem == null) {
			elItem = dn.getLeft();
		}
		return ElementType.fromElement( elItem );
	}
	
	private String getToolTip(MergeNode2 node) {
		ThreeWayTreeNode dn = node.getElement();
		
		Element2 elItem;
		ChangeType diff;
		switch ( flavor ) {
		case Target:
			elItem = dn.getBase();
			diff = dn.getMergedChange();
			break;
		case Contributor:
			elItem = dn.getRight();
			diff = dn.getFinalChange();
			break;
		default:
			return null;
		}
		
		DiffState state = node.getCombinedStatus();

		// Executed nodes drop their direct change text but keep the container text taken from the
		// combined status.
		if ( node.hasExecuted() ) {
			diff = ChangeType.UNCHANGED;
		}
		
		if (elItem == null) {
			elItem = dn.getLeft();
		}
		if (elItem == null) {
			return null;
		}

		String changeText = null;
		switch (diff) {
		case ADDED:
			// Additions with an unchanged merge status give no change text, matching
			// getClassification.
			if (!MergeStatus.UNCHANGED.equals( dn.getCombinedStatus() )) {
				changeText = LocalizedMessages.getMessage( MessageKey.tree_renderer_classification_added );
			}
			break;
		case CHANGED:
			changeText = LocalizedMessages.getMessage( MessageKey.tree_renderer_classification_changed );
			break;
		case DELETED:
			changeText = LocalizedMessages.getMessage( MessageKey.tree_renderer_classification_deleted );
			break;
		}

		String containerChangeText = null;
		switch (state) {
		case CHANGED:
			containerChangeText = LocalizedMessages.getMessage( MessageKey.tree_renderer_container_str_changes );
			break;
		case CONFLICT:
			containerChangeText = LocalizedMessages.getMessage( MessageKey.tree_renderer_container_str_either );
			break;
		}
		
		String result;
		// Conflicts take precedence over direct changes, which take precedence over container
		// changes; an element with none of these shows only its description.
		if ( node.isConflicted() ) {
			String str =
					(changeText == null
						? "Unchanged"
						: changeText);
			result = LocalizedMessages.formatMessage2(
					MessageKey.tree_renderer_direct_conflict, str, describeElement( elItem ) );
		}
		else if (changeText != null) {
			result = LocalizedMessages.formatMessage2(
					MessageKey.tree_renderer_direct_change, changeText, describeElement( elItem ) );
		}
		else if (containerChangeText != null) {
			result = LocalizedMessages.formatMessage2(
					MessageKey.tree_renderer_container_change, describeElement( elItem ),
					containerChangeText );
		}
		else {
			result = describeElement( elItem );
		}
		
		return result;
	}
	
	/**
	 * Gets a verbose description of an element suitable for display in a message.
	 * 
	 * @param element  the element to describe
	 * @return  the description; for other element kinds the identifier with dots changed to spaces
	 */
	public static String describeElement(Element2 element) {
		String result;
		if ( element instanceof BlockNode2 ) {
			BlockNode2 block = (BlockNode2) element;
			if ( block.getBlockType().equals("SubSystem") ) {
				result = "Subsystem";
			}
			else {
				result = block.getBlockType() + " Block";
			}
		}
		else if ( element instanceof SystemNode
				&& element.getContainer() instanceof ModelNode ) {
			result = "Root System";
		}
		else if ( element instanceof Line ) {
			result = "Line";
		}
		else {
			// For other element kinds the identifier is shown with dots turned into spaces, so
			// "a.b" becomes "a b".
			result = element.getKindName().replace( '.', ' ' );
		}
		return result;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		// With a tag label present, the tip comes from whichever label contains the point, falling
		// back to the panel's tip when that label has none.
		if ( countLabel != null ) {
		    String tip = null;
		    Point pt = event.getPoint();
            if ( label.contains( pt ) ) {
                tip = label.getToolTipText();
            }
            else if ( countLabel != null ) {
                tip = countLabel.getToolTipText(); 
            }
            if ( tip != null ) {
                return tip;
            }
		}
        return super.getToolTipText(event);
    }

	private String joinTooltips(Collection tips) {
        String tip = null;
        if ( tips != null && !tips.isEmpty() ) {
            tip = TagUtil.joinTagNames( tips );
        }
        return tip;
    }

    private boolean hasAnnotation(MergeNode2 node) {
	    // Tag annotations are never shown while a filter is active.
	    if ( filterActive ) {
            return false;
        }
	    else {
            ThreeWayTreeNode dn = node.getElement();
	        switch ( flavor ) {
            case Target:
                return dn.getBase() != null || dn.getLeft() != null;
            case Contributor:
                return dn.getRight() != null || dn.getLeft() != null;
            default:
                return true;
            }
	    }
	}
}
