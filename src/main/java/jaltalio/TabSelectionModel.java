/*
 * Keeps every added tab in insertion order and maps between that model index and the position
 * shown in the tab strip. tabs and displayIndexes are indexed by model index; tabOrder is indexed
 * by display position and holds model indexes; displayIndexes holds -1 for hidden tabs. Each
 * change updates both mappings and then notifies TabListeners with display positions. Being the
 * strip's selection model, its selected index is a display position too.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultSingleSelectionModel;

/**
 * Provides a selection model for the detachable tabs.
 */
public class TabSelectionModel extends DefaultSingleSelectionModel {

   /**
    * Tabs are only hidden, never removed, so a model index stays valid for the life of the model.
    */
   private final ArrayList tabs = new ArrayList();
   /**
    * Inverse of tabOrder for shown tabs: displayIndexes[tabOrder[d]] equals d, and the entry is -1
    * for a hidden tab.
    */
   private final ArrayList displayIndexes = new ArrayList();
   private final ArrayList tabOrder = new ArrayList();
   private final ArrayList listeners = new ArrayList();


   public void moveTab( int fromIndex, int toIndex )
   {
      // Example: tabOrder [0,1,2], moving 0 to 2 gives [1,2,0]; the loop then sets tab 1 to
      // display 0, tab 2 to 1 and tab 0 to 2.
      int tabIndex = getTabIndex( fromIndex );
      tabOrder.remove( fromIndex );
      tabOrder.add( toIndex, tabIndex );
      displayIndexes.set( tabIndex, toIndex );
      // the tabs between both positions have shifted by one as well
      for ( int i = Math.min( fromIndex, toIndex ); i <= Math.max( fromIndex, toIndex ); i++ )
         displayIndexes.set( getTabIndex( i ), i );
      
      fireMoved( fromIndex, toIndex );
   }
   
   
   public void addTab( TabDescriptor tab )
   {
      if ( tab == null )
         throw new IllegalArgumentException( "cannot add null tab" );
         
      // The new tab's model index is the current tab count, and it is appended at the end of the
      // strip.
      int tabIndex = displayIndexes.size();
      int displayIndex = tabOrder.size();
      tabs.add( tab );
      displayIndexes.add( displayIndex );
      tabOrder.add( tabIndex );
      
      fireInserted( displayIndex );
   }
   
   
   public void hideTab( TabDescriptor tab )
   {
      if ( tab == null )
         throw new IllegalArgumentException( "cannot remove null tab from view" );
         
      int tabIndex = indexOfTab( tab );
      if ( tabIndex >= 0 )
         hideTab( tabIndex );
   }
   
   
   public void hideTab( int tabIndex )
   {
      checkIndex( tabIndex );
      int displayIndex = getDisplayIndex( tabIndex );
      if ( displayIndex != -1 )
      {
         // Example: tabOrder [2,0,1], hiding tab 0 at display 1 leaves tabOrder [2,1], and tab 1's
         // display index shifts from 2 to 1.
         displayIndexes.set( tabIndex, -1 );
         tabOrder.remove( displayIndex );
         // The shift starts at the removed position, which now holds the tab that followed it.
         shiftDisplayIndexes( displayIndex, -1 );
         
         fireRemoved( displayIndex );
      }
   }
   
   
   public void showTab( TabDescriptor tab )
   {
      if ( tab == null )
         throw new IllegalArgumentException( "cannot restore null tab to view" );
         
      int tabIndex = indexOfTab( tab );
      if ( tabIndex >= 0 )
         showTab( tabIndex );
   }
   
   
   public void showTab( int tabIndex )
   {
      checkIndex( tabIndex );
      
      // A tab that is already shown is left alone and fires nothing.
      if ( ( (Integer)displayIndexes.get( tabIndex ) ).intValue() == -1 )
      {
         int displayIndex = tabOrder.size();
         displayIndexes.set( tabIndex, displayIndex );
         tabOrder.add( tabIndex );
         // Starts after the appended tab so its own index is not shifted; as that tab is last, the
         // loop changes nothing.
         shiftDisplayIndexes( displayIndex + 1, 1 );
         
         fireInserted( displayIndex );
      }
   }
   
   
   public void refreshTab( TabDescriptor tab )
   {
      if ( tab == null )
         throw new IllegalArgumentException( "cannot remove null tab from view" );
         
      int tabIndex = indexOfTab( tab );
      if ( tabIndex >= 0 )
         refreshTab( tabIndex );
   }
   
   
   /**
    * Refreshing a hidden tab does nothing and fires no event.
    */
   public void refreshTab( int tabIndex )
   {
      checkIndex( tabIndex );
      
      int displayIndex = getDisplayIndex( tabIndex );
      if ( displayIndex != -1 )
         fireUpdated( displayIndex );
   }
   
   
   public TabDescriptor getTab( int tabIndex )
   {
      return (TabDescriptor)tabs.get( tabIndex );
   }
   
   
   /**
    * The tab shown at the display position, such as the selected index.
    */
   public TabDescriptor getTabAt( int displayIndex )
   {
      // Throws IndexOutOfBoundsException when displayIndex is outside the shown tabs.
      return getTab( getTabIndex( displayIndex ) );
   }
   
   
   public int indexOfTab( TabDescriptor tab )
   {
      // Linear search by equals, unlike PopOutManager's identity map; the first equal tab wins.
      for ( int i = 0; i < tabs.size(); i++ )
         if ( tab.equals( tabs.get( i ) ) )
            return i;
            
      return -1;
   }
   
   
   public List getTabs()
   {
      // A copy, so callers cannot change the internal list through it.
      return new ArrayList( tabs );
   }
   
   
   public int getDisplayIndex( int tabIndex )
   {
      // -1 for a hidden tab; only the list's own bounds check applies.
      return ( (Integer)displayIndexes.get( tabIndex ) ).intValue();
   }
   
   
   public int getTabIndex( int displayIndex )
   {
      return ( (Integer)tabOrder.get( displayIndex ) ).intValue();
   }
   
   
   public void addListener( TabListener listener )
   {
      listeners.add( listener );
   }
   
   
   protected void fireInserted( int index )
   {
      // Listeners are called in the order they were added, on the caller's thread.
      for ( Iterator it = listeners.iterator(); it.hasNext(); )
         ( (TabListener)it.next() ).tabInserted( this, index );
   }
   
   
   protected void fireRemoved( int index )
   {
      for ( Iterator it = listeners.iterator(); it.hasNext(); )
         ( (TabListener)it.next() ).tabRemoved( this, index );
   }
   
   
   protected void fireMoved( int fromIndex, int toIndex )
   {
      for ( Iterator it = listeners.iterator(); it.hasNext(); )
         ( (TabListener)it.next() ).tabMoved( this, fromIndex, toIndex );
   }
   
   
   protected void fireUpdated( int index )
   {
      for ( Iterator it = listeners.iterator(); it.hasNext(); )
         ( (TabListener)it.next() ).tabUpdated( this, index );
   }
   
   
   void shiftDisplayIndexes( int startDisplayIndex, int shiftCount )
   {
      // Adds shiftCount to the display index of each tab from startDisplayIndex to the end of
      // tabOrder.
      for ( int i = startDisplayIndex; i < tabOrder.size(); i++ )
      {
         int tabIndex = ( (Integer)tabOrder.get( i ) ).intValue();
         displayIndexes.set( tabIndex, ( (Integer)displayIndexes.get( tabIndex ) ).intValue() + shiftCount );
      }
   }

   
   void checkIndex( int tabIndex )
   {
      // Guards the public int overloads; the TabDescriptor overloads skip the call when the tab is
      // not found.
      if ( tabIndex < 0 || tabIndex >= tabs.size() )
         throw new IndexOutOfBoundsException( "tab index '" + tabIndex + "' is out of bounds" );
   }
   
}
