/*
 * Turns every table model event into a plain change event whose source is the preset panel, so one
 * change listener hears of any table edit but gets no row or column details.
 */
package jaltalio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeForwarder implements TableModelListener {
  final ChangeListener listener;
  final PresetPanel2 source;

  TableChangeForwarder(PresetPanel2 source, ChangeListener listener) {
    this.source = source;
    this.listener = listener;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    ChangeEvent evt = new ChangeEvent(source);
    listener.stateChanged(evt);
  }
}
