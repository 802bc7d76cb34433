/*
 * Tabbed panel whose tabs live in a TabSelectionModel, which notifies a TabPaneSync that mirrors
 * each change into the Swing tab strip. A PopOutManager follows selection changes and can hide a
 * tab from the strip and show it in its own TabDialog, restoring it when the dialog closes. A
 * TabDragHandler reorders tabs by mouse drag through the same model. The corner area holds the
 * selected tab's header panel and a toolbar button that pops out the current tab.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Provides a tabbed panel that supports popping a tab into a separate,
 * detached window. The tabs can be dragged around to change the order
 * of presentation.
 */
public class DetachableTabPane extends CornerTabbedPanel {

   /**
    * Package-visible so PopOutAction can reach it; the manager in turn writes activeComponent and
    * corner.
    */
   final PopOutManager popOutManager = new PopOutManager( this );
   private final TabDragHandler dragHandler = new TabDragHandler( this );
   final TabSelectionModel tabModel = new TabSelectionModel();
   private final JToolBar toolBar = new JToolBar();
   /**
    * Header panel of the selected tab that currently sits in the corner; PopOutManager removes and
    * replaces it on each selection change.
    */
   JComponent activeComponent = null;
   
   
   public DetachableTabPane( int tabPlacement, int tabLayoutPolicy )
   {
      super( tabPlacement, tabLayoutPolicy );
      
      toolBar.setFloatable( false );
      toolBar.addSeparator();
      toolBar.add( new PopOutAction( this, "", IconLoader.load( "popout.png" ) ) );
      
      corner.setLayout( new BorderLayout() );
      corner.add( Box.createHorizontalStrut( 4 ), BorderLayout.CENTER );
      corner.add( toolBar, BorderLayout.AFTER_LINE_ENDS );
      
      // The model becomes the strip's selection model before the sync listener and pop-out manager
      // are attached, so tabs added later reach the strip through TabPaneSync.
      getTabs().setModel( tabModel );
      tabModel.addListener( new TabPaneSync(this) );
         
      popOutManager.attach();
      dragHandler.install();
   }
   
   
   public TabSelectionModel getTabModel()
   {
      return tabModel;
   }
   
   
   public boolean isPoppedOut( TabDescriptor tab )
   {
      return popOutManager.isPoppedOut( tab );
   }
   
   
   public List<TabDescriptor> getPoppedOutTabs()
   {
      return popOutManager.getPoppedOutTabs();
   }
   
   
   public void popOut( TabDescriptor tab )
   {
      popOutManager.popOut( tab );
   }
   
   
   public void popIn( TabDescriptor tab )
   {
      popOutManager.popIn( tab );
   }
   
   
   public TabDialog getPopOutDialog( TabDescriptor tab )
   {
      return popOutManager.getPopOutDialog( tab );
   }

   
   protected TabDialog createDialog( TabDescriptor tab )
   {
      // The dialog is created but not shown; PopOutManager sets its close behaviour and makes it
      // visible after pack has sized it to the tab's content.
      TabDialog result = new TabDialog( SwingUtilities.getWindowAncestor( this ) );
      result.showTab( tab );
      result.pack();
      
      return result;
   }

}
