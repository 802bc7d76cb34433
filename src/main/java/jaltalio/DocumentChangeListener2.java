/*
 * Turns each document event, whether insertion, removal or attribute change, into a call to the
 * owning group's fireChanged, so typing and programmatic setText both count as edits.
 */
package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener2 implements DocumentListener {
  final MatlabPreferencesGroup owner;

  DocumentChangeListener2(MatlabPreferencesGroup owner) {
    this.owner = owner;
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    owner.fireChanged();
  }
  
  @Override
  public void insertUpdate(DocumentEvent e) {
    owner.fireChanged();
  }
  
  @Override
  public void changedUpdate(DocumentEvent e) {
    owner.fireChanged();
  }
}
