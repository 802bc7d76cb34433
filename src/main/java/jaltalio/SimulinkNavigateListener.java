/*
 * Turns the block currently selected in the MATLAB session into a selection in the merge window.
 * The resolver reads the selected block path and looks up the matching merge node in the session
 * cache; the window then either selects that node or shows a no-match message.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for menu button event to navigate from a Simulink element to the corresponding element
 * in the SimDiff 4 graphical model.
 */
class SimulinkNavigateListener implements ActionListener {
	
    final MergeWindow owner;
    
    SimulinkNavigateListener(MergeWindow window) {
        this.owner = window;
    }
    
	@Override
	public void actionPerformed(ActionEvent event) {
		
		final SelectionResolver resolver = new SelectionResolver();
		EscapedPath path = resolver.getSelectedBlockPath( owner.matlabSession );

		// A null path ends the action silently, with no log entry or dialog.
		if ( path != null ) {
			MergeWindow.LOG.info( "Simulink to SimDiff 4 navigation. Block path: " + path.toString() );

			MergeNode2 match = null;
			// An exception is logged and leaves match null, so the user gets the same no-match
			// dialog as for a path that has no node.
			try {
				match = resolver.findNodeByPath( path, owner.session.getCache() );
			}
			catch ( Exception e ) {
				MergeWindow.LOG.error(
						"Problem occurred while trying to find corresponding node"
						+ " for selected Simulink element.", e );
			}


			if ( match == null ) {
				UserMessage.info(
						LocalizedMessages.formatMessage2(
								MessageKey.msg_dlg_no_block_match, path.toString() ),
						LocalizedMessages.getMessage( MessageKey.title_msg_dlg_no_block_match ) );
			}
			else {
				owner.setSelectedElement( match );
			}
		}
	}
}
