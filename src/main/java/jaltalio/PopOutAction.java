/*
 * Toolbar action that pops out whichever tab PopOutManager last recorded as selected, and does
 * nothing when no tab is selected.
 */
package jaltalio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Pop-out the currently active tab.
 */
class PopOutAction extends AbstractAction {

   final DetachableTabPane owner;
   
   
   PopOutAction( DetachableTabPane owner, String title, Icon icon )
   {
      super( title, icon );
      this.owner = owner;
   }

   
   public void actionPerformed( ActionEvent ae )
   {
      // Uses the manager's cached selection, which stateChanged refreshes on every selection
      // change in the tab strip.
      TabDescriptor selectedTab = owner.popOutManager.getSelectedTab();
      if ( selectedTab != null )
         owner.popOutManager.popOut( selectedTab );
   }

}
