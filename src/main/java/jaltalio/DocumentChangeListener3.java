/*
 * Revalidates the owner's company name on every document change.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class DocumentChangeListener3
        extends DocumentAdapter {
    final ReportOptionsPanel owner;

    DocumentChangeListener3(ReportOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void documentChanged(DocumentEvent evt) {
        owner.validateCompanyName();
    }
}
