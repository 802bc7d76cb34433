package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import jaltalio.HyperlinkOpener;
import jaltalio.IconLoader;
import jaltalio.LocalizedMessages;
import jaltalio.TextUndoSupport;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

/**
 * Defines a dialog that is used to communicate error messages, along with supporting details.
 * 
 * Some methods are NOT thread-safe.  They must be called on the EDT.
 */
public class MessageDialog extends JDialog 
{
	// --- Members --- //
	static final Logger logger = Logger.getLogger( MessageDialog.class );
	
	// --- Components --- //
	private final JLabel iconLabel   = new JLabel();
	private final JTextArea messageArea = new FixedWidthTextArea(this);
	private final JButton closeButton = new JButton( 
		new HideDialogAction( this, LocalizedMessages.getMessage( ComponentMessages.btn_close ) ) );

	final JButton        detailsButton = new JButton( 
		new ToggleDetailsAction( this, LocalizedMessages.formatMessage2( MessageKey.btn_showhide_details, ">>" ) ) );
	final JPanel        contentPanel  = new JPanel( new BorderLayout() );
	
	private final JTextArea   detailsArea   = new JTextArea();
	private final JScrollPane detailsScroll = new JScrollPane( detailsArea );
	final JPanel        detailsPanel  = new JPanel( new BorderLayout() );
	
	// --- Methods --- //
	/**
	 * Shows the given message using the message dialog.
	 * @param window The parent window.
	 * @param title The dialog title.
	 * @param message The message text.
	 * @param details The details text (can be null).
	 * @param saveLog Flag indicating if a log file link should be provided.
	 */
	public static void show(Window window, 
		  					String title, String message, String details, boolean saveLog)
	{
		// The generic show uses the error icon.
		showDialog( window, title, message, details, saveLog, JOptionPane.ERROR_MESSAGE );
	}
	
    /**
     * Shows the specified error message.
     * @param window The parent window.
     * @param title The dialog title.
     * @param message The message text.
     * @param details The error details (optional).
     */
	public static void showError(Window window, String title, String message, String details)
	{
		showDialog( window, title, message, details, false, JOptionPane.ERROR_MESSAGE );
	}
	
	/**
	 * Shows the specified warning message.
	 * @param window The parent window.
	 * @param title The dialog title.
	 * @param message The warning message.
	 * @param details The warning details.
	 */
	public static void showWarning(Window window, String title, String message, String details)
	{
		showDialog( window, title, message, details, false, JOptionPane.WARNING_MESSAGE );
	}

	/**
	 * Shows the specified information message.
	 * @param window The parent window.
	 * @param title The dialog title.
	 * @param message The message.
	 * @param details The details (optional).
	 */
	public static void showInfo(Window window, String title, String message, String details)
	{
		showDialog( window, title, message, details, false, JOptionPane.INFORMATION_MESSAGE );
	}

	static void showDialog(Window window, 
			String title, String message, String details, 
			boolean saveLog, int msgType)
	{
		// The details button appears only when details are not null.
		MessageDialog dialog = new MessageDialog( window, title, details != null, saveLog );
		dialog.setMessage( message );
		dialog.setDetails( details );
		dialog.setIcon   ( iconForType( msgType ) );
		// The dialog is modal, so this call blocks until it closes.
		dialog.setVisible( true );
	}
	
	/**
	 * Builds HTML text that uses the label font size and family so the pane matches the plain
	 * labels.
	 */
	private static final String buildContactInfo()
	{
		final String mailLink    = "<a href='mailto:support@vendor.example'>support@vendor.example</a>";
		final String saveFileLink = LocalizedMessages.getMessage( MessageKey.msg_contact_info_log_file );
		
		StringBuilder sb = new StringBuilder( "<html>" );
		
		// get the default label font
		Font font = UIManager.getFont( "Label.font" );

		sb.append( "<div style=\"font-size: " );
		sb.append( font.getSize() );
		sb.append( "; font-family:" );
		sb.append( font.getFamily() );
		sb.append( "\">" );
		// The message format gets the mail link and the log file text as its two arguments.
		sb.append( LocalizedMessages.formatMessage2( MessageKey.msg_err_contact_info, mailLink, saveFileLink ) );
		sb.append( "</div>" );
		
		sb.append( "</html>" );
		return sb.toString();
	}
	
	public static Icon iconForType(int type)
	{
		return DialogOptionPaneUI.INSTANCE.getIconForType(type);
	}
	
	/**
	 * Initializes a new message dialog. 
	 * @param owner The owner window.
	 * @param title The dialog title.
	 * @param showDetails Flag indicating if the 'show details' button should be shown.
	 * @param showSaveLog Flag indicating if the 'save log copy' button should be shown.
	 */
	public MessageDialog(Window owner, String title, boolean showDetails, boolean showSaveLog)
	{
		super( owner, title, ModalityType.APPLICATION_MODAL );
		Image icon16 = IconLoader.loadIcon( "simdiff_16.png" ).getImage();
		Image icon32 = IconLoader.loadIcon( "simdiff_32.png" ).getImage();
		setIconImages( Arrays.asList( icon16, icon32 ) );
		// A zero height with a 500 minimum width lets pack set the height.
		setMinimumSize( new Dimension( 500, 0 ) );
		setResizable( false );
		// Close box disposes, while the Close button only hides.
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		
		// create the details text area and associated scroll bar
		detailsArea.setEditable  ( false );
		detailsArea.setFont( 
			UIManager.getFont( "Label.font" ) );
		
		// simplified text editing support
		TextUndoSupport.forComponent( detailsArea );
		
		// Equal minimum and preferred sizes keep the details area at 450 by 150 when shown.
		detailsScroll.setMinimumSize ( new Dimension( 450, 150 ) );
		detailsScroll.setPreferredSize( new Dimension( 450, 150 ) );
		
		// initialize the details panel
		final int BORDER_SIZE = 10;
		detailsPanel .setBorder( BorderFactory.createEmptyBorder( BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE ) );
		detailsPanel.add( detailsScroll, BorderLayout.CENTER );
		
		JTextPane contactInfo = null;
		JButton actLogFile = null;
		if( showSaveLog )
		{
			contactInfo = new MessageTextPane( this );
			contactInfo.setContentType( "text/html" );
			contactInfo.setEditable( false );
			contactInfo.setOpaque  ( false );
			contactInfo.setText    ( buildContactInfo() );
			contactInfo.addHyperlinkListener( new HyperlinkOpener() );
			
			// Sizing the pane before layout lets HTML wrapping work out a real preferred height.
			contactInfo.setSize( contactInfo.getPreferredSize() );
			
			// simplified text editing support
			TextUndoSupport.forComponent( contactInfo );
			
			actLogFile = new JButton( new SaveLogFileAction( this ) );
			actLogFile.setText(
				"<html><a href=\"#\">" + LocalizedMessages.getMessage( MessageKey.btn_save_logfile_copy ) + "</a></html>" );
			actLogFile.setMargin( new Insets( 2, 4, 2, 4 ) );
			actLogFile.setContentAreaFilled( false );
			actLogFile.setBorderPainted( false );
			actLogFile.setOpaque( false );
		}

		
		messageArea.setEditable   (  false );
		messageArea.setOpaque( false );
		// Giving it a size up front lets wrapped text report its preferred height.
		messageArea.setSize( messageArea.getPreferredSize() );
		messageArea.setFont( UIManager.getFont( "Label.font" ) );
		messageArea.setWrapStyleWord( true );
		messageArea.setLineWrap( true );
		
		// simplified text editing support
		TextUndoSupport.forComponent( messageArea );
		
		final int BASE_GAP = 5;
		final int V_GAP    = BASE_GAP;
		final int H_GAP    = 16;
		
		// form the dialog panel
		JPanel panel = new JPanel( new GridBagLayout() );
		panel.setBorder( BorderFactory.createEmptyBorder( V_GAP, 10, V_GAP, 10 ) );
		panel.add( iconLabel, new GridBagConstraints() );
		
		// add horizontal gap between icon and message column
		panel.add( Box.createHorizontalStrut( H_GAP ), new GridBagConstraints() );

		// add message
		GridBagConstraints msgConstraints = new GridBagConstraints();
		msgConstraints.weightx = 1;
		msgConstraints.anchor  = GridBagConstraints.WEST; 
		// REMAINDER ends the row, so each later component starts a new row.
		msgConstraints.gridwidth = GridBagConstraints.REMAINDER;
		msgConstraints.fill = GridBagConstraints.HORIZONTAL;
		
		JScrollPane messageScroll = new JScrollPane( messageArea );
		messageScroll.setBorder( null );
		panel.add( messageScroll, msgConstraints );
		
		// gap below the message
		GridBagConstraints gapConstraints = new GridBagConstraints();
		// A gridwidth of 0 is RELATIVE, which places the strut next to last in its row.
		gapConstraints.gridwidth = 0;
		panel.add( Box.createVerticalStrut( V_GAP ), gapConstraints );
		
		if(contactInfo != null) {
			GridBagConstraints msgConstraints2 = new GridBagConstraints();
			msgConstraints2.weightx = 1;
			msgConstraints2.fill = GridBagConstraints.HORIZONTAL;
			msgConstraints2.gridwidth = GridBagConstraints.REMAINDER;
			
			panel.add( contactInfo, msgConstraints2 );
			
			GridBagConstraints gapConstraints2 = new GridBagConstraints();
			gapConstraints2.gridwidth = 0;
			panel.add( Box.createVerticalStrut( BASE_GAP ), gapConstraints2 );
		}
		
		if(actLogFile != null) {
			GridBagConstraints actLogFileConstraints = new GridBagConstraints();
			actLogFileConstraints.weightx = 1;
			actLogFileConstraints.anchor  = GridBagConstraints.BASELINE_LEADING; 
			actLogFileConstraints.gridwidth = GridBagConstraints.REMAINDER;
			panel.add( actLogFile, actLogFileConstraints );
			
			GridBagConstraints gapConstraints2 = new GridBagConstraints();
			gapConstraints2.gridwidth = 0;
			panel.add( Box.createVerticalStrut( BASE_GAP ), gapConstraints2 );
		}
		
		GridBagConstraints gapConstraints3 = new GridBagConstraints();
		// The only vertical weight, so extra height collects here instead of between the rows.
		gapConstraints3.weighty = 1;
		gapConstraints3.gridwidth = 0;
		panel.add( Box.createVerticalGlue(), gapConstraints3 );
		
		// button panel
		JPanel actionPane = new JPanel( new GridBagLayout() );
		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonConstraints.weightx = 1;
		
		// The weighted glue pushes Close and Details to the right.
		actionPane.add( Box.createHorizontalGlue(), buttonConstraints );
		actionPane.add( closeButton, new GridBagConstraints() );
		
		if( showDetails )
			actionPane.add( detailsButton, new GridBagConstraints() );
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( actionPane, constraints );
				
		// form the content panel
		contentPanel.add( panel, BorderLayout.CENTER );
		
		// add to dialog
		Container contentPane = getContentPane();
		contentPane.setLayout( new BorderLayout() );
		contentPane.add( contentPanel, BorderLayout.CENTER );
	}
	
	/**
	 * Sets the message text.
	 * @param message The message text.
	 */
	public void setMessage(String message)
	{
		messageArea.setText( message );
	}
	
	/**
	 * Sets the message details.
	 * @param details The details contents.
	 */
	public void setDetails(String details)
	{
		detailsArea.setText( details );
	}
	
	/**
	 * Sets the message icon.
	 * @param icon The message icon.
	 */
	public void setIcon(Icon icon)
	{
		iconLabel.setIcon( icon );
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		if( visible )
		{
			// The second pack re-measures wrapped text once the first pack has fixed its width.
			pack();
			pack();
			IconLoader.centerWindow( this );
		}
		super.setVisible( visible );
	}
}
