package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EventForwarder implements ActionListener {
	
	

    EventForwarder(TabPopupMouseAdapter adapter) {
        this.owner = adapter;
    }
   
   
    @Override
    public void actionPerformed(final ActionEvent e) {
    	// Removes the diff held by the popup adapter from the tabbed pane that owns that adapter.
    	owner.owner.removeDiff(owner.diff);
    }




	/** Popup adapter whose diff is removed by this action. */
    final TabPopupMouseAdapter owner;
}
