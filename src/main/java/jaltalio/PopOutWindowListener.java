/*
 * Returns a popped-out tab to the tab pane whenever its dialog is closed, by calling the manager's
 * popIn for the tab given at construction.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens to window closing for pop-out tabs.
 */
class PopOutWindowListener extends WindowAdapter {

   final TabDescriptor tab;
   final PopOutManager manager;
   
   
   PopOutWindowListener( PopOutManager manager, TabDescriptor tab )
   {
      this.manager = manager;
      this.tab = tab;
   }
   
   
   public void windowClosed( WindowEvent evt )
   {
      manager.popIn( tab );
   }

}
