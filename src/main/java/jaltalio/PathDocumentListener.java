/*
 * Revalidates the owner's prune threshold on every document change.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class PathDocumentListener
        extends DocumentAdapter {
    final ReportOptionsPanel owner;

    PathDocumentListener(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void documentChanged(DocumentEvent evt) {
        owner.validatePruneThreshold();
    }
}
