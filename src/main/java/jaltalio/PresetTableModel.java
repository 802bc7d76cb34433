/*
 * Presents an in-memory copy of the PresetManager presets as a two-column table of name and type,
 * with every cell editable. Edits change the Preset objects in place after validation. addPreset
 * and removePreset update both this list and the store before firing the table event. All row
 * arguments are model indices, so callers with a sorted JTable must convert view rows first.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PresetTableModel extends AbstractTableModel {
    /**
     * Localized once at class load. Index 0 is the name column and 1 the type column, matching
     * getColumnClass and getValueAt.
     */
    private static final String[] columnNames = {LocalizedMessages.getMessage(MessageKey.script_config_preset_preset_name_table_header),
                                                    LocalizedMessages.getMessage(MessageKey.script_config_preset_setup_script_type_table_header)};

    private final List presets = new ArrayList();

    public PresetTableModel() {
        // reload fires no table event, and none is needed here because no listener can be
        // registered yet.
        reload();
    }

    public void reload() {
        presets.clear();
        presets.addAll(PresetManager.getInstance().getPresets());
    }

    @Override
    public int getRowCount() {
        return presets.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String.class;
            case 1: return ItemKind.class;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Preset p = (Preset) presets.get(rowIndex);
        switch (columnIndex) {
            case 0: return p.getName();
            case 1: return p.getValue().getKind();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Preset p = getPreset(rowIndex);

        switch (columnIndex) {
            case 0:
                if ((aValue instanceof String)) {
                    String newName = ((String) aValue).trim();
                    // Blank means empty after trimming. Like a taken name, it shows an info
                    // message and returns early, leaving the preset unchanged and firing no update
                    // event.
                    if (newName.isEmpty()) {
                        UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_err_preset_name_cannot_be_blank));
                        return;
                    }
                    else if (isNameTaken(newName, p)) {
                        UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.script_config_new_preset_dialog_err_preset_already_exists, newName));
                        return;
                    }
                    p.setName(newName);
                }
                else {
                    throw new IllegalArgumentException();
                }

                break;

            case 1:
                if ((aValue instanceof ItemKind)) {
                    ItemKind t = (ItemKind) aValue;
                    p.setType(t);
                }
                else {
                    throw new IllegalArgumentException();
                }
                break;
            default: throw new IndexOutOfBoundsException();
        }

        // Reached only after a real change, so listeners added through
        // PresetPanel2.addModelListener hear only of accepted edits.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    /**
     * Checks the store first, whatever preset is being edited, then scans this list by name,
     * skipping the edited preset by identity. For example, renaming to "B" while another row is
     * named "B" returns true.
     */
    private boolean isNameTaken(String name, Preset modifiedPreset) {
        if (PresetManager.getInstance().hasPreset(name)) {
            return true;
        }
        
        for (Iterator iter = presets.iterator(); iter.hasNext();) {
            Preset p = (Preset) iter.next();
            if (p!= modifiedPreset && name.equals(p.getName())) {
                return true;
            }
        }
        
        return false;
    }

    // returns row of new element
    public int addPreset(Preset p) throws DuplicatePresetException {
        // The row count before the append becomes the new row's index; with 4 presets, the new one
        // lands at row 4.
        int newIndex = getRowCount();
        try {
            // The store add comes first, so a duplicate throws before the list or the table
            // changes.
            PresetManager.getInstance().addPreset(p);
            presets.add(p);
            fireTableRowsInserted(newIndex, newIndex);
        }
        catch (DuplicatePresetException e) {
            throw e;
        }

        return newIndex;
    }

    public Preset removePreset(int row) {
        // A row out of range throws from List.remove before the store is touched; the store entry
        // is then removed by name.
        Preset dead = (Preset) presets.remove(row);
        PresetManager.getInstance().removePreset(dead.getName());
        fireTableRowsDeleted(row, row);

        return dead;
    }

    public Preset getPreset(int selectedRow) {
        return (Preset) presets.get(selectedRow);
    }

    public boolean containsPreset(String name) {
        return findPreset(name) != null;
    }

    public Preset findPreset(String name) {
        int index = indexOfPreset(name);
        return (index == -1) ? null : (Preset) presets.get(index);
    }
    
    /**
     * Linear scan that returns the first exact, case-sensitive name match, or -1; findPreset and
     * containsPreset build on it.
     */
    public int indexOfPreset(String name) {
        int index = 0;
        for (Iterator iter = presets.iterator(); iter.hasNext();) {
            Preset p = (Preset) iter.next();
            if (p.getName().equals(name)) {
                return index;
            }
            ++index;
        }
        
        return -1;
    }
}
