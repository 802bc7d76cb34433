package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

class RemovePresetListener implements ActionListener {
    final PresetPanel2 panel;
    
    RemovePresetListener(PresetPanel2 presetPanel) {
        this.panel = presetPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] viewRows = panel.presetTable.getSelectedRows();

        if (viewRows.length > 0) {
            // The selection is cleared first so that the selection listeners do not point at rows
            // while they are being deleted.
            panel.presetTable.clearSelection();
            
            // View rows are sorted, but each one is converted to a model index one at a time. Once
            // sorting is active, the model indices may not run from the back, so this relies on
            // the sorter keeping up after every delete.
            Arrays.sort(viewRows);
            for (int i = viewRows.length - 1; i >= 0; --i) {
                // remove from back to avoid having to update indices.
                int modelIdx =  panel.presetTable.convertRowIndexToModel(viewRows[i]);
                panel.tableModel.removePreset(modelIdx);
            }

            if (panel.tableModel.getRowCount() > 0) {
                // select the next item up.   Take into account that min index may have been deleted.
                int newIndex = Math.min(viewRows[0], panel.tableModel.getRowCount()-1);
                panel.presetTable.setRowSelectionInterval(newIndex,newIndex);
            }
        }
    }
}
