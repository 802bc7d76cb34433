/*
 * Undoes the latest merge edit through the shared undo manager, then shows the result cache of the
 * edit that becomes current.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Listener for menu button event to undo the last merge-related change in the model.
 */
class UndoAction extends AbstractAction {
	
    final MergeWindow owner;
    
    UndoAction(MergeWindow window, String label) {
        super( label );
        this.owner = window;
    }
    
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		MergeUndoManager undoer = SessionState.getInstance().getEnvironment();
		undoer.setGraphicsConfig( owner.getGraphicsConfiguration() );
		if ( undoer.canUndo() ) {
			try {
				undoer.undo();
				owner.showResult( undoer.getCurrentEdit().getResultCache() );
			}
			catch ( UndoFailure ex ) {
				owner.handleUndoRedoError(ex);
			}
			catch ( Exception e ) {
			    MergeWindow.LOG.error( "", e );
			}
			// The refresh and toFront run after every undo attempt, successful or not; when
			// nothing can be undone, none of this happens.
			owner.refreshAfterMerge((List) null);
	        owner.toFront();
		}
	}
}
