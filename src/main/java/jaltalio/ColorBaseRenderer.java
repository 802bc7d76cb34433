package jaltalio;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a {@link TagColor} as a square of the colour followed by its name.
 */
class ColorBaseRenderer extends DefaultListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    // The superclass sets text, colors and selection state and returns this; only the icon is
    // replaced afterwards.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof TagColor) {
      setIcon(new ColorIcon(12, 12, ((TagColor) value).toColor()));
    } else {
      // The renderer is reused for every cell, so a stale square must be cleared.
      setIcon(null);
    }
    return this;
  }
}
