package jaltalio;

/**
 * Provides callbacks for notification of the tab events.
 */
public interface TabListener {

   /**
    * All indexes are display positions, not tab indexes.
    */
   void tabInserted( Object source, int index );
   void tabRemoved( Object source, int index );
   void tabMoved( Object source, int fromIndex, int toIndex );
   void tabUpdated( Object source, int index );
   
}
