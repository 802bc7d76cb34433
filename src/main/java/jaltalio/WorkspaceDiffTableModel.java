/*
 * Read-only table model over a MatlabStruct with one row per field: column 0 holds the field name
 * and column 1 its value. The column classes String and MatlabValue let the table choose a default
 * renderer for each column. The column titles are looked up from localized messages once, when the
 * class loads.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import javax.swing.table.AbstractTableModel;

class WorkspaceDiffTableModel extends AbstractTableModel
{
    private MatlabStruct rows;
    private Class<?>[] c = new Class<?>[] { String.class, MatlabValue.class };
    private static final String[] columnNames = new String[] {
                    LocalizedMessages.getMessage(MessageKey.workspacediff_field_column_label),
                    LocalizedMessages.getMessage(MessageKey.workspacediff_value_column_label)
    };

    WorkspaceDiffTableModel(MatlabStruct rows)
    {
        this.rows = rows;
    }

    public int getRowCount()
    {
        // Row indices are passed straight to the struct, so any index from 0 up to one less than
        // fieldCount maps to a field.
        return rows.fieldCount();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public Object getValueAt(int rowindex, int col)
    {
        if (col == 0)
        {
            return rows.fieldNameAt(rowindex);
        }
        else
        {
            return rows.getFieldAt(rowindex);
        }
    }

    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    public Class<? extends Object> getColumnClass(int col)
    {
        return c[col];
    }

}
