/*
 * Mirrors TabSelectionModel events into the Swing tab strip. Event indexes are display positions,
 * and each handler looks up the descriptor through the model's display-to-tab mapping, so the
 * model must already hold its new order when the event fires.
 */
package jaltalio;

import javax.swing.JTabbedPane;

/**
 * Synchronizes the GUI tab component from changes to the tab model.
 */
class TabPaneSync implements TabListener {

   final DetachableTabPane owner;
   
   
   TabPaneSync( DetachableTabPane owner )
   {
      this.owner = owner;
   }
   
   
   public void tabInserted( Object source, int index )
   {
      TabDescriptor tab = owner.tabModel.getTab( owner.tabModel.getTabIndex( index ) );
      owner.getTabs().insertTab( tab.getTitle(), tab.getIcon(), tab.getPanel(), tab.getTooltip(), index );
   }

   
   public void tabRemoved( Object source, int index )
   {
      owner.getTabs().remove( index );
   }

   
   public void tabMoved( Object source, int fromIndex, int toIndex )
   {
      // Captured before removal, because removing the selected tab changes the strip's selection.
      boolean removeSelect = owner.tabModel.getSelectedIndex() == fromIndex;
      JTabbedPane tabPane = owner.getTabs();
      
      // A move is done as remove then insert, using the descriptor the model now holds at toIndex.
      tabPane.remove( fromIndex );
      TabDescriptor tab = owner.tabModel.getTab( owner.tabModel.getTabIndex( toIndex ) );
      tabPane.insertTab( tab.getTitle(), tab.getIcon(), tab.getPanel(), tab.getTooltip(), toIndex );
      
      if ( removeSelect )
         tabPane.setSelectedIndex( toIndex );
   }

   
   public void tabUpdated( Object source, int index )
   {
      TabDescriptor tab = owner.tabModel.getTab( owner.tabModel.getTabIndex( index ) );
      JTabbedPane tabPane = owner.getTabs();
      
      tabPane.setTitleAt( index, tab.getTitle() );
      tabPane.setIconAt( index, tab.getIcon() );
      // Replaces the panel too, so refreshing a tab can swap its content.
      tabPane.setComponentAt( index, tab.getPanel() );
      tabPane.setToolTipTextAt( index, tab.getTooltip() );
   }

}
