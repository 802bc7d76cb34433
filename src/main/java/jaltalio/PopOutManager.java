/*
 * Tracks which tabs are popped out, each mapped to its own TabDialog, and keeps the selected tab's
 * header in the owner's corner. popOut hides the tab in the model, builds and shows a dialog and
 * registers a window listener; closing that dialog calls popIn, which disposes the dialog, shows
 * the tab again at the end of the strip and selects it. Selection changes on the tab strip drive
 * stateChanged, which recomputes selectedTab and the corner header.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles pop-out processing.
 */
class PopOutManager implements ChangeListener {

   /**
    * Identity map: a tab counts as popped out only if this exact descriptor object is a key,
    * whatever equals says.
    */
   private final IdentityHashMap popOutDialogs;
   private TabDescriptor selectedTab;
   
   final DetachableTabPane owner;
   
   
   PopOutManager( DetachableTabPane owner )
   {
      this.owner = owner;
      popOutDialogs = new IdentityHashMap();
      selectedTab = null;
   }
   
   
   void attach()
   {
      owner.tabs.addChangeListener( this );
   }
   
   
   public void stateChanged( ChangeEvent ce )
   {
      // The old header is removed first, so at most one header sits in the corner.
      if ( owner.activeComponent != null )
         owner.corner.remove( owner.activeComponent );
         
      selectedTab = null;
      owner.activeComponent = null;
      if ( owner.tabs.getModel().isSelected() )
      {
         int tabIndex = owner.tabs.getModel().getSelectedIndex();
         // The strip's selected index is a display position, so it is mapped through the model's
         // tab order to a model index before the lookup.
         selectedTab = owner.tabModel.getTab( owner.tabModel.getTabIndex( tabIndex ) );
         if ( selectedTab != null )
         {
            owner.activeComponent = selectedTab.getHeaderPanel();
            if ( owner.activeComponent != null )
               owner.corner.add( owner.activeComponent, BorderLayout.BEFORE_LINE_BEGINS );
         }
      }
   }
   
   
   TabDescriptor getSelectedTab()
   {
      return selectedTab;
   }
   
   
   TabDescriptor select( TabDescriptor descriptor )
   {
      TabDescriptor result = getSelectedTab();
      // Converts the descriptor to its model index and then to its display position, because the
      // selection model works in display positions; the tab selected before the change is
      // returned.
      owner.tabModel.setSelectedIndex( owner.tabModel.getDisplayIndex( owner.tabModel.indexOfTab( descriptor ) ) );
      
      return result;
   }
   
   
   boolean isPoppedOut( TabDescriptor tab )
   {
      return popOutDialogs.containsKey( tab );
   }

   
   List getPoppedOutTabs()
   {
      // Walks the model's tab list rather than the map, so the result follows the order tabs were
      // added, not hash order.
      ArrayList result = new ArrayList( popOutDialogs.size() );
      for ( Iterator it = owner.tabModel.getTabs().iterator(); it.hasNext(); )
      {
         TabDescriptor tab = (TabDescriptor)it.next();
         if ( !popOutDialogs.containsKey( tab ) )
            continue;
            
         result.add( tab );
      }
      
      return result;      
   }
   
   
   TabDialog getPopOutDialog( TabDescriptor tab )
   {
      return (TabDialog)popOutDialogs.get( tab );
   }
   
   
   void popOut( TabDescriptor tab )
   {
      owner.tabModel.hideTab( tab );
      // The tab is hidden first, so TabPaneSync drops its panel from the strip before TabDialog
      // adds the same panel to its own content pane.
      TabDialog dialog = owner.createDialog( tab );
      // DISPOSE_ON_CLOSE makes closing the window produce windowClosed, which the listener turns
      // into popIn.
      dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      popOutDialogs.put( tab, dialog );
      dialog.addWindowListener( new PopOutWindowListener( this, tab ) );
      dialog.setVisible( true );
   }
   
   
   void popIn( TabDescriptor tab )
   {
      TabDialog dialog = (TabDialog)popOutDialogs.remove( tab );
      // Disposing leads to windowClosed, which calls popIn a second time; that call finds no
      // dialog here, and showTab then ignores the already visible tab.
      if ( dialog != null )
         dialog.dispose();
         
      // A restored tab is appended at the end of the strip, not at its former position.
      owner.tabModel.showTab( tab );
      select( tab );
   }

}
