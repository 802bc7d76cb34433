/*
 * Turns the Stateflow object currently selected in the MATLAB session into a selection in the
 * merge window. The resolver reads the selection and finds the matching merge node in the session
 * cache; the window then either selects that node or shows a message naming the selection.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for menu button event to navigate from a Stateflow element to the corresponding element
 * in the SimDiff 4 graphical model.
 */
class StateflowNavigateListener implements ActionListener {
	
    final MergeWindow owner;
    
    StateflowNavigateListener(MergeWindow window) {
        this.owner = window;
    }
    
	@Override
	public void actionPerformed(ActionEvent event) {

		final SelectionResolver resolver = new SelectionResolver();
		Selection selection = resolver.getStateflowObject( owner.matlabSession );

		// Without a Stateflow selection the action does nothing and shows no dialog.
		if ( selection != null ) {
			MergeWindow.LOG.info( "Stateflow to SimDiff 4 navigation. Block path: " + selection.toString() );

			MergeNode2 match = null;
			// A failed lookup is only logged; match stays null, so the no-match dialog follows.
			try {
				match = resolver.resolveMatchingNode( selection, owner.session.getCache() );
			}
			catch ( Exception e ) {
				MergeWindow.LOG.error(
						"Problem occurred while trying to find corresponding node"
						+ " for selected Stateflow object.", e );
			}


			if ( match == null ) {
				UserMessage.info(
						LocalizedMessages.formatMessage2(
								MessageKey.msg_dlg_no_sfobject_match_cause,
								selection.toString() ),
						LocalizedMessages.getMessage(
								MessageKey.title_msg_dlg_no_sfobject_match ) );
			}
			else {
				owner.setSelectedElement( match );
			}
		}
	}
}
