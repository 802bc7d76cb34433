/*
 * Recolors the auto-detect button after every model change: it stays red until some row holds
 * Boolean true in column 3, which restores the button's original color. When auto-detect is
 * disabled the color is left alone.
 */
package jaltalio;

import com.garravik.module.platform.Platform;

import java.awt.Color;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class AutoDetectColorUpdater implements TableModelListener {
    final MatlabPathListPanel panel;

    AutoDetectColorUpdater(MatlabPathListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void tableChanged(TableModelEvent tableModelEvent) {
        if (Platform.isAutoDetectDisabled()) {
            return;
        }
        Color color = Color.RED;
        ReleaseTableModel model = (ReleaseTableModel) panel.table.getModel();
        // Stops at the first true value; rows whose column-3 value is false give red, rows with
        // false then true give the default color, and an empty table gives red.
        for (int i = 0; i < model.getRowCount(); i++) {
            Object value = model.getValueAt(i, 3);
            if ((value instanceof Boolean)) {
                boolean display = ((Boolean) value).booleanValue();
                if (display) {
                    color = panel.defaultButtonColor;
                    break;
                }
            }
        }
        panel.autoDetectButton.setBackground(color);
    }
}
