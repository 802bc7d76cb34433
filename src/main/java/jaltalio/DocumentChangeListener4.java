/*
 * Reacts to every kind of edit in a file path input's text document (insert, remove or attribute
 * change) by calling the input's fireChange and then its updateColor, in that order.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener4 implements DocumentListener {
  final FilePathInput owner;

  DocumentChangeListener4(FilePathInput owner) {
    this.owner = owner;
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    owner.fireChange();
    owner.updateColor();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    owner.fireChange();
    owner.updateColor();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    owner.fireChange();
    owner.updateColor();
  }
}
