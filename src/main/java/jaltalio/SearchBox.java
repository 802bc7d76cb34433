/*
 * Lays out the field in the centre and a fixed toolbar of next, previous and clear buttons to its
 * east, with icons and localized tooltips. Each SearchListener that is added hears next and
 * previous requests from the buttons and the field. It is also put on the field's document, so it
 * hears every edit of the text as well.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * A search field with buttons for the next and previous match and for clearing the text. Enter
 * goes to the next match.
 */
public class SearchBox extends JPanel {

  private final JTextField field = new JTextField(15);
  /**
   * Listeners are notified in the order they were added; a listener added twice hears every event
   * twice.
   */
  private final List<SearchListener> listeners = new ArrayList<SearchListener>();

  public SearchBox() {
    super(new BorderLayout());
    JToolBar buttons = new JToolBar();
    buttons.setFloatable(false);
    JButton next = new JButton(new AbstractAction(null, IconLoader.loadIcon("arrowDown.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        fireNext();
      }
    });
    next.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_searchbox_btnnext_match__default));
    JButton previous = new JButton(new AbstractAction(null, IconLoader.loadIcon("arrowUp.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        for (SearchListener l : listeners)
          l.onPrevious();
      }
    });
    previous.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_searchbox_btnprev_match__default));
    JButton clear = new JButton(new AbstractAction(null, IconLoader.loadIcon("gray_delete.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Emptying the text reaches listeners only through their document callbacks; onNext and
        // onPrevious are not called.
        setText(null);
      }
    });
    clear.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_searchbox_btnclear_default));
    buttons.add(next);
    buttons.add(previous);
    buttons.add(clear);
    field.addActionListener(e -> fireNext());
    add(field, BorderLayout.CENTER);
    add(buttons, BorderLayout.EAST);
  }

  private void fireNext() {
    for (SearchListener l : listeners)
      l.onNext();
  }

  public void addSearchListener(SearchListener l) {
    listeners.add(l);
    field.getDocument().addDocumentListener(l);
  }

  public String getText() {
    return field.getText();
  }

  /**
   * Replaces the whole text. When the old and new text are both non-empty, document listeners hear
   * a removal followed by an insertion.
   */
  public void setText(String text) {
    field.setText(text);
  }

  /** The tooltip of the text field. */
  public void setToolTip(String text) {
    field.setToolTipText(text);
  }
}
