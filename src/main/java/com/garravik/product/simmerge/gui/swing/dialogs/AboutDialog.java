package com.garravik.product.simmerge.gui.swing.dialogs;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.platform.Architecture;
import com.garravik.module.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import jaltalio.LanguageSetting;
import jaltalio.LocalizedMessages;
import jaltalio.IconLoader;

/**
 * Shows information about the version details of the product.
 */
public class AboutDialog extends JDialog 
{
	/**
	 * Records a missing log file and any link address that fails to parse as a URI; neither stops
	 * the dialog from opening.
	 */
	private static final Logger logger = Logger.getLogger( AboutDialog.class );
	
	// --- Actions --- //
	private final Action closeAction = 
			new DisposeAction(this, LocalizedMessages.getMessage( ComponentMessages.btn_close ) );
	
	// --- Components --- //
	private final JButton closeButton = new JButton( closeAction );
	
	// --- Methods --- //
	public AboutDialog(Window window)
	{
		// APPLICATION_MODAL blocks every other window of the application until this dialog is
		// closed.
		super( window, 
			  // show product name
			  LocalizedMessages.formatMessage2( ComponentMessages.about_dlg_title, SimMergeUtils.getFullProductName() ), 
			  ModalityType.APPLICATION_MODAL );
		
		IconLoader.setButtonIcon( closeButton );
		// Layout must precede pack so the packed size comes from the image pane's preferred size
		// plus the button row.
		layoutComponents();		
		setResizable( false );
		pack();
	}

	/** Creates the dialog components. */
	private void layoutComponents()
	{
		// create components
		Container   contentPane  = getContentPane();
		// A JLayeredPane has no layout manager, so every child added in createImagePane needs
		// explicit bounds or it stays invisible at zero size.
		JLayeredPane imagePane    = createImagePane();
		JPanel      buttonsPanel = createButtonPanel();
		
		// alignment
		contentPane.setLayout( new BorderLayout() );
		contentPane.add( imagePane    , BorderLayout.CENTER );
		contentPane.add( buttonsPanel , BorderLayout.SOUTH  );
	}

	/** @return A panel containing the About image and version details. */
	private JLayeredPane createImagePane()
	{
		// create components
		JLayeredPane imagePane = new JLayeredPane();

		// The image depends on the default locale, and its pixel size becomes the size of the
		// whole pane.
		ImageIcon image = IconLoader.loadIcon( "about_sd4.png", LocalizedMessages.getDefaultLocale() );
		JLabel aboutImage = new JLabel( image );
		// Opaque with a fixed background colour, so transparent parts of the image show that
		// colour rather than the panel's.
		aboutImage.setOpaque( true );
		aboutImage.setBackground( Color.decode( "#00395A" ) );
		aboutImage.setPreferredSize( new Dimension( image.getIconWidth(), image.getIconHeight() ) );
		// Bounds equal the preferred size because the layered pane will not size the label itself.
		aboutImage.setBounds( 
				  0, 0, 
				  aboutImage.getPreferredSize().width, aboutImage.getPreferredSize().height );

		Font baseFont = UIManager.getFont( "Label.font" );
		// Under the Japanese locale the look-and-feel label font is kept; every other locale
		// switches to the named family with the same style and size.
		if( !LanguageSetting.Japanese.toLocale().equals( LocalizedMessages.getDefaultLocale() ) )
			baseFont = new Font( "Arial", baseFont.getStyle(), baseFont.getSize() );
		
		JLabel versionLabel = new JLabel( LocalizedMessages.formatMessage2( MessageKey.about_dlg_version, SimMerge.getVersion() ) );
		versionLabel.setOpaque( false );
		versionLabel.setFont( baseFont.deriveFont( Font.BOLD, 20 ) );
		versionLabel.setForeground( Color.decode( "#606163" ) );
		// The version text sits at x=40, y=172 in bold 20 point.
		versionLabel.setBounds( 
				  40, 172, 
				  versionLabel.getPreferredSize().width, versionLabel.getPreferredSize().height );
		
		// Extra height taken by the architecture row: 0 without it, 26 with it.
		int yOffset = 0;
		JLabel versionLabel2 = null;
		final Architecture platform = Architecture.detect();
		// Detection may return null, and then no architecture row is shown.
		if( platform != null )
		{
			String platformName = null;
			switch( platform )
			{
			case AMD64:
				platformName = LocalizedMessages.getMessage( MessageKey.about_dlg_arch_64 ); break;
			case X86:
				platformName = LocalizedMessages.getMessage( MessageKey.about_dlg_arch_32 ); break;
			}
			
			versionLabel2 = new JLabel( platformName );
			versionLabel2.setOpaque( false );
			versionLabel2.setFont( 
					baseFont.deriveFont( Font.BOLD, 16 ) );
			versionLabel2.setForeground( Color.decode( "#606163" ) );
			// The architecture row sits at y=200, just below the version text.
			versionLabel2.setBounds( 
					  40, 200, 
					  versionLabel2.getPreferredSize().width, versionLabel2.getPreferredSize().height );
			// This shifts the log link down, for example from y=198 to y=224.
			yOffset += 26;
		}

		JLabel logLabel = null;
		File logFile = SimMerge.getLogFile();
		// With no log file the link is left out and only a warning is logged.
		if( logFile == null )
		{
			logger.warn( "Unable to form log file URL - log file path is null" );
		}
		else
		{
			logLabel = new JLabel( LocalizedMessages.getMessage( MessageKey.btn_open_logfile ) );
			logLabel.setFont( baseFont.deriveFont( (float)12.5 ) );
			logLabel.setForeground( Color.decode( "#b72e33" ) );
			// The link targets the URI of the resolved log file path.
			IconLoader.addHyperlink( logLabel, FileUtil.resolve( logFile ).toURI() );
			logLabel.setBounds( 
					  40, 198 + yOffset, 
					  logLabel.getPreferredSize().width, logLabel.getPreferredSize().height );
		}
		
		JTextPane urlText = new JTextPane();
		// Read-only, with no highlighter so selections are not drawn, and transparent so the image
		// shows through.
		urlText.setEditable( false );
		urlText.setHighlighter( null );
		urlText.setOpaque( false );
		urlText.setText(
				"Copyright " + "\u00A9" + " 2004 - " + Calendar.getInstance().get( Calendar.YEAR ) + "\n" + 
		        "Northwind Software Ltd. All Rights Reserved." );
		
		urlText.setFont( baseFont.deriveFont( (float)11.25 ) );
		urlText.setForeground( Color.decode( "#606163" ) );
		urlText.setBounds( 
				  38, 258, 
				  urlText.getPreferredSize().width, urlText.getPreferredSize().height );
		
		// A malformed address is logged and the text simply stays without a link.
		try { IconLoader.addHyperlink( urlText, new URI( LocalizedMessages.getMessage( MessageKey.url_simmerge_overview ) ) ); }
		catch (URISyntaxException e) { logger.error( "Unable to construct hyperlink", e ); }

		// form the components, each on its own layer
		int zOrder = 0;
		imagePane.add( aboutImage   , Integer.valueOf( zOrder++ ) ); // image
		imagePane.add( versionLabel , Integer.valueOf( zOrder++ ) ); // version
		if( versionLabel2 != null )
			imagePane.add( versionLabel2, Integer.valueOf( zOrder++ ) ); // architecture
		if( logLabel != null )
			imagePane.add( logLabel  , Integer.valueOf( zOrder++ ) ); // log file
		imagePane.add( urlText      , Integer.valueOf( zOrder++ ) ); // url

		// add a hyperlink for the entire panel
		try { IconLoader.addHyperlink( imagePane, new URI( LocalizedMessages.getMessage( MessageKey.url_simmerge_overview ) ) ); }
		catch (URISyntaxException e) { logger.error( "Unable to construct hyperlink", e ); }

		// match the image size
		imagePane.setPreferredSize( aboutImage.getPreferredSize() );
		 
		// The pane's preferred size was set to the image size, so pack fits the dialog to the
		// picture.
		return imagePane;
	}

	/** @return A panel containing the buttons that control this dialog. */
	private JPanel createButtonPanel()
	{
		// create components
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) ); 

		// form components
		panel.add( closeButton );
		
		// FlowLayout.RIGHT keeps the close button at the right edge.
		return panel;
	}
}
