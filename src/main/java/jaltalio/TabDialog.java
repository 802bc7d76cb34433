/*
 * Window that shows one tab at a time: a header strip along the top holds the tab's header panel,
 * and the tab's main panel fills the centre. showTab takes out the previous tab's components
 * before adding the new ones, so calling it again switches the dialog to another tab.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Displays a tab in a windowed dialog.
 */
public class TabDialog extends JDialog {

   private final JPanel headerPanel = new JPanel();
   /**
    * Applied in initLayout as a floor of 400 by 240 pixels, so pack cannot make the dialog smaller
    * than that.
    */
   private final Dimension minimumSize = new Dimension( 400, 240 );
   private TabDescriptor currentTab = null;

   
   public TabDialog( Window owner )
   {
      super( owner );
      initLayout();
   }

   
   void initLayout()
   {
      getContentPane().setLayout( new BorderLayout() );
      
      headerPanel.setLayout( new BorderLayout() );
      headerPanel.add( Box.createGlue(), BorderLayout.CENTER );
      // A one-pixel dark gray line along the bottom separates the header from the content, inside
      // 2 pixels of padding on every side.
      headerPanel.setBorder( BorderFactory.createCompoundBorder(
                                BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.DARK_GRAY ),
                                BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) ) );
                                
      getContentPane().add( headerPanel, BorderLayout.NORTH );
      setMinimumSize( minimumSize );
   }
   
   
   public void showTab( TabDescriptor tab )
   {
      // Detaches the previous tab's panels so they can be placed elsewhere, such as back in the
      // tab strip.
      if ( currentTab != null )
      {
         if ( currentTab.getPanel() != null )
            getContentPane().remove( currentTab.getPanel() );
            
         if ( currentTab.getHeaderPanel() != null )
            headerPanel.remove( currentTab.getHeaderPanel() );
      }
      
      setTitle( tab.getTitle() );
      // The tab's getChildren result is used as the window's list of icon images.
      setIconImages( tab.getChildren() );
      
      JComponent headerComponent = tab.getHeaderPanel();
      if ( headerComponent != null )
      {
         // The header strip is hidden when a tab has no header panel, so no empty bordered bar
         // shows.
         headerPanel.setVisible( true );
         headerPanel.add( headerComponent, BorderLayout.AFTER_LINE_ENDS );
      }
      else
         headerPanel.setVisible( false );
         
      if ( tab.getPanel() != null )
         getContentPane().add( tab.getPanel(), BorderLayout.CENTER );
         
      currentTab = tab;
   }

}
