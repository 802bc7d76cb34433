/*
 * Reorders tabs by press, drag and release on the tab strip. While dragging, the tab under the
 * pointer has its tab component swapped for a blue-bordered label, and the original is kept in the
 * handler's placeholder so it can be swapped back when the pointer moves on. On release the model
 * moves the pressed tab to the last hovered position, and TabPaneSync rebuilds the strip.
 */
package jaltalio;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Listens to drag-and-drop gestures for moving tabs.
 */
class TabDragListener extends MouseAdapter {

   final TabDragHandler state;
   
   
   TabDragListener( TabDragHandler state )
   {
      this.state = state;
   }
   
   
   public void mousePressed( MouseEvent evt )
   {
      // -1 when the press misses every tab, which cancels the move on release.
      state.dragStartIndex = tabIndexAt( evt.getX(), evt.getY() );
      state.dragIndex = state.dragStartIndex;
   }

   
   public void mouseDragged( MouseEvent evt )
   {
      int newIndex = tabIndexAt( evt.getX(), evt.getY() );
      // Acts only when the pointer crosses into a different tab or off the tabs, so dragging
      // within one tab does no work.
      if ( newIndex != state.dragIndex )
      {
         if ( state.dragIndex >= 0 )
         {
            // Puts the saved component back on the tab being left before the new tab is marked.
            swapTabComponent( state.dragIndex, state.placeholder );
            state.placeholder = null;
         }
         
         state.dragIndex = newIndex;
         if ( state.dragIndex >= 0 )
         {
            Component tabComponent = createDragLabel( state.dragIndex );
            state.placeholder = swapTabComponent( state.dragIndex, tabComponent );
         }
      }
   }

   
   public void mouseReleased( MouseEvent evt )
   {
      if ( state.dragStartIndex >= 0 && state.dragIndex >= 0 )
      {
         // Restores the original tab component at the drop position before the model moves the
         // tab.
         swapTabComponent( state.dragIndex, state.placeholder );
         if ( state.placeholder != null )
         {
            swapTabComponent( state.dragIndex, state.placeholder );
            state.placeholder = null;
         }
         // Both indexes are display positions, as TabSelectionModel.moveTab expects; dropping on
         // the pressed tab itself moves it onto its own place.
         state.owner.tabModel.moveTab( state.dragStartIndex, state.dragIndex );
      }
      
      // Reset after every release, even when the press missed, so the next drag starts clean.
      state.dragIndex = -1;
      state.dragStartIndex = -1;
   }
   
   
   Component swapTabComponent( int tabIndex, Component newComponent )
   {
      JTabbedPane tabPane = state.owner.getTabs();
      Component result = tabPane.getTabComponentAt( tabIndex );
      // Returns the previous component so the caller can restore it later; null means the tab used
      // the default title rendering.
      tabPane.setTabComponentAt( tabIndex, newComponent );
      
      return result;
   }
   
   
   Component createDragLabel( int tabIndex )
   {
      // The display position is mapped through the model to the descriptor, so the label shows
      // that tab's title, icon and tooltip.
      TabDescriptor tab = state.owner.tabModel.getTab( state.owner.tabModel.getTabIndex( tabIndex ) );
      JLabel result = new JLabel( tab.getTitle(), tab.getIcon(), JLabel.LEADING );
      result.setToolTipText( tab.getTooltip() );
      result.setBorder( BorderFactory.createLineBorder( Color.BLUE, 2 ) );
      
      return result;
   }

   
   int tabIndexAt( int x, int y )
   {
      // -1 when the point is over no tab.
      return state.owner.getTabs().indexAtLocation( x, y );
   }
   
}
