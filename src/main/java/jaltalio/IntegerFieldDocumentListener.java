/*
 * Turns the document changes reported through the adapter, typed or programmatic, into primary
 * events on the owning integer field.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;

class IntegerFieldDocumentListener extends DocumentAdapter {

    final IntegerField owner;

    IntegerFieldDocumentListener(IntegerField owner) {
        this.owner = owner;
    }

    @Override
    public void documentChanged(DocumentEvent evt) {
        owner.firePrimary();
    }
}
