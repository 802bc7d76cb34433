/*
 * Holds mouse-drag state for reordering tabs; the TabDragListener it creates reads and writes
 * these fields, and install hooks that listener to the tab strip for presses, releases and drag
 * motion.
 */
package jaltalio;

import java.awt.Component;
import java.awt.event.MouseAdapter;

/**
 * Handles dragging and dropping of tabs.
 */
class TabDragHandler {

   /**
    * Display position where the press landed, or -1 when it missed every tab or no drag is in
    * progress.
    */
   int dragStartIndex;
   int dragIndex;
   /**
    * Original tab component at dragIndex, saved while a drag label temporarily replaces it.
    */
   Component placeholder;
   MouseAdapter listener;
   
   final DetachableTabPane owner;

   
   TabDragHandler( DetachableTabPane owner )
   {
      this.owner = owner;
      dragStartIndex = -1;
      dragIndex = -1;
      placeholder = null;
      
      listener = new TabDragListener( this );
   }
   
   
   void install()
   {
      owner.tabs.addMouseListener( listener );
      owner.tabs.addMouseMotionListener( listener );
   }
   
}
