package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import org.netbeans.swing.outline.RowModel;

/**
 * Defines columns and values for cells
 */
class AttributeRowModel implements RowModel {

    final AttributePanel owner;

    AttributeRowModel(AttributePanel owner) {
        this.owner = owner;
    }

    @Override
    public Class getColumnClass(int index) {
        return String.class;
    }

    /**
     * Example: six outline columns give five here; index 0 of this model is OutlineColumn 1.
     */
    @Override
    public int getColumnCount() {
        // don't show first column (used for filters and details), added separately
        return OutlineColumn.count() - 1;
    }

    @Override
    public String getColumnName(int index) {
        // don't show first column (used for filters and details), added separately
        OutlineColumn c = OutlineColumn.fromIndex(index + 1);

        switch (c) {
            case TARGET_VALUE:
                // The target column shows output values when output is shown, else left values.
                if (owner.settings.hasOutputFile()) {
                    return LocalizedMessages.getMessage(MessageKey.output_value);
                } else {
                    return LocalizedMessages.getMessage(MessageKey.left_value);
                }
            case CONTRIB_VALUE:
                return LocalizedMessages.getMessage(MessageKey.right_value);
            case BASE_VALUE:
                return LocalizedMessages.getMessage(MessageKey.base_value);
        }

        // Columns without a case, such as VIEW_DETAILS, get an empty header.
        return "";
    }

    // returns the object itself; render provider accepts objects of this type
    @Override
    public Object getValueFor(Object obj, int index) {
        return obj;
    }

    @Override
    public boolean isCellEditable(Object node, int index) {
        // shift column index, first column is tree column
        OutlineColumn c = OutlineColumn.fromIndex(index + 1);
        // only column where details buttons may be added
        return c == OutlineColumn.VIEW_DETAILS;
    }

    @Override
    public void setValueFor(Object obj, int index, Object val) {
    }

}
