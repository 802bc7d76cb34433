/*
 * Builds a modal dialog that shows one merge node's values side by side, leaving the content panel
 * and the apply step to subclasses. The constructor loads the diff colors from preferences, builds
 * a header, then calls createContentPanel. In a three-way session the header is a row of toggle
 * buttons; their listeners set selectedView and call showDialog, which runs applyChanges while the
 * window is marked busy. In a two-way session the header is two weighted labels instead.
 * getLeftSide and getRightSide turn selectedView into the node's values, and the color helpers
 * supply fills for added, changed and deleted spans.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import jaltalio.AbstractValue;
import jaltalio.ChangeType;
import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;
import jaltalio.MergeDiffNode;
import jaltalio.MergeFileSet;
import jaltalio.ProportionalLayout;
import jaltalio.SessionState;
import jaltalio.SimDiffPreferences;
import jaltalio.TagColor;

import com.garravik.product.simmerge.SessionContext;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

public abstract class BaseMergeDialog extends JDialog {

	private static final Logger logger = Logger
		.getLogger( BaseMergeDialog.class );

	protected final SessionContext mergeMode;
	protected final MergeDiffNode mergeData;
	/**
	 * Starts as Target_Contributor to match the toggle button selected at construction; the three
	 * Set...Listener classes overwrite it before calling showDialog.
	 */
	protected ComparisonPair selectedView = ComparisonPair.Target_Contributor;

	/**
	 * These buttons are created only by createThreeWayPanel, so in a two-way session they stay
	 * null.
	 */
	private JToggleButton baseTargetButton;
	private JToggleButton targetContributorButton;
	private JToggleButton baseContributorButton;
	
	/**
	 * Holds whichever header was built; setLabelWeights casts its layout, which is a
	 * ProportionalLayout only in a two-way session.
	 */
	private JPanel labelPanel;
	private JLabel leftLabel;
	private JLabel rightLabel;
	
	protected Color deletedColor;
	protected Color changedColor;
	protected Color addedColor;

	
	/**
	 * Runs {@link #applyChanges()} while the dialog (or its owner, if the
	 * dialog is not visible) is marked busy.
	 *
	 * @return the result of {@link #applyChanges()}
	 */
	public final boolean showDialog() {
		// Busy marking goes to the dialog once it is on screen and to the owner before that; the
		// owner may be null, so both calls are guarded.
		final Window wnd = isVisible() ? this :
			getOwner();

		if( wnd != null ) IconLoader.setBusy( wnd, true );
		try{ return applyChanges(); }
		finally {
			// Running this in finally clears the busy state even when applyChanges throws.
			if( wnd != null ) IconLoader.setBusy( wnd, false );
		}
	}//showDialog
	
	protected abstract boolean applyChanges();
	/**
	 * Called from this class's constructor via initLayout, so it runs before any subclass field
	 * initializer or constructor body and cannot rely on them.
	 */
	protected abstract JPanel createContentPanel();

	
	protected BaseMergeDialog( final Window parent, final MergeDiffNode mergeNode, final SessionContext mergeMode, final ItemKind itemKind ) {
		super( parent, DEFAULT_MODALITY_TYPE );
		mergeData = mergeNode;
		this.mergeMode = mergeMode;
		// Must run before initLayout so the color fields are already set when createContentPanel
		// runs inside it.
		loadColors();
		initLayout( );
		// pack below sizes the dialog to the 640x420 preferred size; the 450x200 minimum limits
		// how far it can be shrunk.
		setMinimumSize( new Dimension( 450, 200 ) );
		setPreferredSize( new Dimension( 640, 420 ) );
		pack( );

		// localize and set title
		final MessageKey keyBit = itemKind == ItemKind.attribute ?
			MessageKey.attribute_colon : MessageKey.variable_colon;
		setTitle( LocalizedMessages.getMessage( keyBit ) +
			mergeNode.getName( ) );
		// Only the three-way header creates this button; in a two-way session it is null and
		// nothing gets focus here.
		if( targetContributorButton != null ) targetContributorButton.requestFocus( );
	}//constructor

	/**
	 * Each color is a preference string parsed by TagColor and converted by IconLoader; the three
	 * fields back lookupDiffColor and createColorSet.
	 */
	private void loadColors() {
		final SimDiffPreferences gdi = SimDiffPreferences.getInstance( );
		deletedColor = IconLoader.toColor(
			TagColor.parse( (String) gdi.blockDeletedBGColor.getValue() ) );
		changedColor = IconLoader.toColor(
			TagColor.parse( (String) gdi.blockChangedBGColor.getValue() ) );
		addedColor = IconLoader.toColor(
			TagColor.parse( (String) gdi.blockAddedBGColor.getValue() ) );
	}//loadColors

	private void initLayout() {
		setIconImages( Arrays.asList(
			IconLoader.loadIcon( "simdiff_16.png" ).getImage() ,
			IconLoader.loadIcon( "simdiff_32.png" ).getImage() ) );
		getContentPane( ).setLayout( new BorderLayout( ) );
		//
		final JPanel labelPanel = mergeMode == SessionContext.THREE_WAY ?
			createThreeWayPanel() : createTwoWayPanel( );
		// The header sits at the top and the subclass content takes the center, which BorderLayout
		// gives all the extra space on resize.
		getContentPane( ).add( labelPanel, BorderLayout.PAGE_START );
		//
		final JPanel leftComponent = createContentPanel();
		getContentPane( ).add( leftComponent, BorderLayout.CENTER );
	}//initLayout

	/**
	 * Two-way header: two labels that split the width equally (0.5 each) until setLabelWeights
	 * changes the split, with an 8-pixel top border.
	 */
	private JPanel createTwoWayPanel() {
		labelPanel = new JPanel();

		leftLabel = new JLabel( getLeftLabelText() );
		leftLabel.setBorder( BorderFactory.createEmptyBorder( 8, 4, 2, 4 ) );
		rightLabel = new JLabel( getRightLabelText() );
		rightLabel.setBorder( BorderFactory.createEmptyBorder( 8, 4, 2, 4 ) );

		final ProportionalLayout flow = new ProportionalLayout();
		flow.setStretch( true );
		labelPanel.setLayout( flow );
		labelPanel.add( leftLabel, 0.5F );
		labelPanel.add( rightLabel, 0.5F );

		return labelPanel;
	}//createTwoWayPanel
	
	/**
	 * Uses output_value when the current session writes a separate output, and left_value
	 * otherwise, including when there is no session.
	 */
	private String getLeftLabelText() {
		final MergeFileSet session = SessionState.getInstance().getSession();
		return session != null && session.hasSeparateOutput() ?
			LocalizedMessages.getMessage( MessageKey.output_value ) :
			LocalizedMessages.getMessage( MessageKey.left_value );
	}//getLeftLabelText
	
	private String getRightLabelText() {
		return LocalizedMessages.getMessage( MessageKey.right_value );
	}//getRightLabelText

	/**
	 * Three-way header: a caption above three 138-pixel toggle buttons, each labeled through
	 * btn_attr_diff_vs with the two sides it compares: base vs left, left vs right, base vs right.
	 * The left side is called output when the session writes a separate output.
	 */
	private JPanel createThreeWayPanel() {
		final int btnWidth = 138;

		String baseStr = LocalizedMessages.getMessage( MessageKey.base );
		String rightStr = LocalizedMessages.getMessage( MessageKey.right );
		String leftStr = SessionState.getInstance().getSession().hasSeparateOutput()
			? LocalizedMessages.getMessage( MessageKey.output )
			: LocalizedMessages.getMessage( MessageKey.left );

		final String targetButtonText =
			LocalizedMessages.formatMessage2( MessageKey.btn_attr_diff_vs,
				leftStr, rightStr );
		final String basetargetButtonText =
			LocalizedMessages.formatMessage2( MessageKey.btn_attr_diff_vs,
				baseStr, leftStr );
		final String baseContributorButtonText =
			( LocalizedMessages.formatMessage2( MessageKey.btn_attr_diff_vs,
				baseStr, rightStr ) );

		final JLabel titledBorderLabel =
			new JLabel( LocalizedMessages.getMessage( MessageKey.label_show_diff_between ) );

		baseTargetButton= new JToggleButton( basetargetButtonText );
		baseTargetButton.addActionListener(
			new SetBaseTargetListener( this ));
		IconLoader.setFixedWidth( baseTargetButton, btnWidth );
		if( mergeMode == SessionContext.TWO_WAY ) {
			baseTargetButton.setEnabled( false );
		}//if
		targetContributorButton = new JToggleButton( targetButtonText );
		targetContributorButton.addActionListener(
			new SetTargetContributorListener( this ));
		IconLoader.setFixedWidth( targetContributorButton, btnWidth );
		baseContributorButton = new JToggleButton( baseContributorButtonText );
		baseContributorButton.addActionListener(
			new SetBaseContributorListener( this ));
		IconLoader.setFixedWidth( baseContributorButton, btnWidth );
		if( mergeMode == SessionContext.TWO_WAY ) {
			baseContributorButton.setEnabled( false );
		}//if
		final JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		buttonPanel.add( baseTargetButton );
		buttonPanel.add( targetContributorButton );
		buttonPanel.add( baseContributorButton );
		// Selected before grouping; when the ButtonGroup below receives it, no other member is
		// selected, so it stays highlighted in step with selectedView.
		targetContributorButton.setSelected( true );
		// The group makes the three buttons mutually exclusive.
		final ButtonGroup group = new ButtonGroup();
		group.add( baseTargetButton );
		group.add( targetContributorButton );
		group.add( baseContributorButton );

		labelPanel = new JPanel(new BorderLayout());
		labelPanel.setBorder(new EmptyBorder(5,1,0,0));
		labelPanel.add( titledBorderLabel, BorderLayout.NORTH );
		labelPanel.add( buttonPanel, BorderLayout.CENTER );
		
		return labelPanel;
	}//createThreeWayPanel

	/**
	 * @return the left value of the currently selected comparison
	 */
	protected AbstractValue getLeftSide() {
		// Only Target_Contributor puts the target on the left; both base views put the ancestor
		// there, so Base_Target shows ancestor vs target.
		return selectedView == ComparisonPair.Target_Contributor
			? mergeData.getTargetAttributeValue()
			: mergeData.getAncestorAttributeValue();
	} // getLeftSide

	/**
	 * @return the right value of the currently selected comparison
	 */
	protected AbstractValue getRightSide() {
		// Only Base_Target puts the target on the right; the other two views show the contributor,
		// so Base_Contributor gives ancestor vs contributor.
		return selectedView == ComparisonPair.Base_Target
			? mergeData.getTargetAttributeValue()
			: mergeData.getContributorAttributeValue();
	} // getRightSide

	/**
	 * Falls back to white whenever lookupDiffColor returns null, so callers always get a color
	 * they can paint.
	 */
	protected Color getDiffColor( final ChangeType diffKind ) {
		final Color c = lookupDiffColor( diffKind );
		return c == null ? Color.WHITE : c;
	}//getDiffColor

	/**
	 * Returns null for a null kind and for any kind other than ADDED, DELETED or CHANGED, unlike
	 * getDiffColor, which substitutes white.
	 */
	protected Color lookupDiffColor(final ChangeType diffKind) {
		if( diffKind == null ) return null;

		switch( diffKind ) {
			case ADDED:
				return addedColor;
			case DELETED:
				return deletedColor;

			case CHANGED:
				return changedColor;
			default: return null;
		}//switch
	}//lookupDiffColor

	/**
	 * Because replace is true, every character attribute over the full text length is reset, which
	 * removes all earlier highlighting.
	 */
	protected void clearAttributes(final JTextPane textPane) {
		final StyledDocument doc = (StyledDocument) textPane.getDocument();
		// Clear all character attributes.
		doc.setCharacterAttributes(0, textPane.getText().length(),
			SimpleAttributeSet.EMPTY, true);
	}

	/**
	 * Packs the three loaded colors into a DiffStyler in added, changed, deleted order.
	 */
	protected DiffStyler createColorSet() {
		final DiffStyler colorSet = new DiffStyler(
			addedColor, changedColor, deletedColor );
		return colorSet;
	}//createColorSet

	/**
	 * Re-registers both labels with new weights on the two-way ProportionalLayout. In a three-way
	 * session it does nothing, because labelPanel then has a BorderLayout and the labels were
	 * never created.
	 */
	protected void setLabelWeights(Float leftWeight, Float rightWeight) {
		if( mergeMode == SessionContext.TWO_WAY ) {
			ProportionalLayout flow = (ProportionalLayout)labelPanel.getLayout();	
			flow.addLayoutComponent( leftLabel, leftWeight );
			flow.addLayoutComponent( rightLabel, rightWeight );
		}//if
	}//setLabelWeights

}//class
