/*
 * Redoes the last undone change of the shared undo manager, shows the cached result of the edit
 * that is now current, then refreshes and raises the window.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Listener for menu button event to redo the last undone merge-related change in the model.
 */
class RedoAction extends AbstractAction {

    final MergeWindow owner;

    RedoAction(MergeWindow window, String label) {
        super( label );
        this.owner = window;
    }

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		MergeUndoManager undoer = SessionState.getInstance().getEnvironment();
		undoer.setGraphicsConfig( owner.getGraphicsConfiguration() );
		// With nothing to redo, the click does nothing at all, not even a refresh.
		if ( undoer.canRedo() ) {
			try {
				undoer.redo();
				owner.showResult( undoer.getCurrentEdit().getResultCache() );
			}
			catch ( RedoFailure ex ) {
				owner.handleUndoRedoError(ex);
			}
			catch ( Exception e ) {
			    MergeWindow.LOG.error( "", e );
			}
			// Reached after a successful redo and after either caught failure alike, so the
			// refresh and the raise happen whether the redo worked or not.
			owner.refreshAfterMerge((List) null);
	        owner.toFront();
		}
	}
}
