/*
 * Shows a modal picker that lists the special functions held in the static functions list, with
 * the selected entry's description underneath. The constructor builds a two-row GridBag layout
 * (list panel, then OK and Cancel), fills the list model from functions, attaches the selection
 * and double-click listeners, and selects the first entry. OK or a double-click stores the chosen
 * name in selectedFunction and disposes the dialog; Cancel only disposes it. The helper listener
 * classes read and write the package-private fields directly.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

@SuppressWarnings("serial")
public class FunctionPickerDialog extends JDialog {

	private JPanel buttonPanel;
	/**
	 * Package-private so ConfirmListener, DoubleClickListener and FunctionSelectionListener can
	 * reach the list and the description area.
	 */
	JList functionList;
	JTextArea descriptionArea;
	/**
	 * Stays null unless OK or a double-click stores a name.
	 */
	String selectedFunction;
	
	/**
	 * Shared by every instance; its order must match the list model's, because
	 * FunctionSelectionListener fetches descriptions by list index.
	 */
	final static ArrayList functions = new ArrayList();
	
	static {
		functions.add( new FunctionInfo( "sd_get_model_dir()", LocalizedMessages.getMessage( MessageKey.fn_description_get_model_dir ) ) );
	}//static init
	
	public FunctionPickerDialog( final JDialog owner ) {
		// The true flag makes the dialog modal, so showing it blocks the caller until a listener
		// disposes it.
		super( owner, LocalizedMessages.getMessage( MessageKey.dlg_title_select_special_function ), true );
		final GridBagLayout dialogLayout = new GridBagLayout();
		// Row 0, the list panel, takes all extra height through weight 1.0; row 1 holds the
		// buttons at a base height of 33.
		dialogLayout.columnWidths = new int[]{286, 0};
		dialogLayout.rowHeights = new int[]{299, 33, 0};
		dialogLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		dialogLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		getContentPane().setLayout( dialogLayout );
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout(FlowLayout.RIGHT ) );
		
		JButton okButton = new JButton( LocalizedMessages.getMessage( ComponentMessages.ok ) );
		buttonPanel.add( okButton );
		// Pressing Enter triggers OK through the root pane's default button.
		getRootPane().setDefaultButton( okButton );
		okButton.addActionListener( new ConfirmListener( this ) );
		
		JButton btnCancel = new JButton( LocalizedMessages.getMessage( ComponentMessages.cancel ) );
		buttonPanel.add( btnCancel );
		
		btnCancel.addActionListener( new CancelListener( this ) );

		final JPanel panel = new JPanel();
		final GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(5, 5, 10, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		getContentPane().add( panel, gbc_panel );
		
		final GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Inner rows are caption, function list, caption and description; the list and description
		// rows share extra height equally.
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
		panel.setLayout( gbl_panel );
		
		final JLabel lblChooseAFunction = new JLabel( LocalizedMessages.getMessage( MessageKey.lbl_choose_fn_to_insert ) );
		final GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(5, 0, 5, 0);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		panel.add( lblChooseAFunction, gbc_lblNewLabel );
		
		final JScrollPane scrollPane = new JScrollPane();
		final GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		panel.add( scrollPane, gbc_scrollPane );
		
		functionList = new JList();
		functionList.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
		functionList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		scrollPane.setViewportView( functionList );
		
		final JLabel lblDescription = new JLabel( LocalizedMessages.getMessage( MessageKey.lbl_fn_description ) );
		final GridBagConstraints gbc_lblDescription = new GridBagConstraints();
		gbc_lblDescription.anchor = GridBagConstraints.WEST;
		gbc_lblDescription.insets = new Insets(10, 0, 5, 0);
		gbc_lblDescription.gridx = 0;
		gbc_lblDescription.gridy = 2;
		panel.add( lblDescription, gbc_lblDescription );
		
		final JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setViewportBorder( new EtchedBorder( EtchedBorder.LOWERED, null, null ) );
		final GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 3;
		panel.add( scrollPane_1, gbc_scrollPane_1 );
		
		descriptionArea = new JTextArea();
		descriptionArea.setBackground( SystemColor.control );
		descriptionArea.setWrapStyleWord( true );
		descriptionArea.setLineWrap( true );
		descriptionArea.setEditable( false );
		scrollPane_1.setViewportView( descriptionArea );
		
		final GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.anchor = GridBagConstraints.NORTH;
		gbc_panel_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 1;
		// The button panel goes in row 1, anchored to the top and stretched across the width.
		getContentPane().add( buttonPanel, gbc_panel_3 );
		
		// Listeners are attached after the model is filled and before index 0 is selected, so that
		// selection event fills the description area when the dialog opens.
		populateList();
		attachListeners();
		functionList.setSelectedIndex( 0 );
		setSize( 430, 470 );
		IconLoader.centerWindow( this );
	}//constructor
	
	/**
	 * Adds only each entry's name; descriptions stay in functions and are looked up by index.
	 */
	private void populateList() {
		final DefaultListModel model = new DefaultListModel();
		for( Iterator i = functions.iterator();i.hasNext(); ) {
			FunctionInfo fi = (FunctionInfo) i.next();
			model.addElement( fi.name );
		}//for
		functionList.setModel( model );
	}//populateList
	
	private void attachListeners() {
		functionList.addListSelectionListener( new FunctionSelectionListener( this ));
		functionList.addMouseListener( new DoubleClickListener( this ));
	}//attachListeners

	/**
	 * Read after the modal dialog closes; returns null after Cancel, after closing the window, or
	 * if OK was pressed with nothing selected.
	 */
	public String getSelectedFunction() {
		return selectedFunction;
	}//getSelectedFunction

}//class
