/*
 * Keeps its own list of Filter2 objects behind a four-column Swing table. Each change to the list
 * fires the matching table event, so attached views repaint. An edit in column 0 changes the
 * enabled flag on the shared Filter2 object itself.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The filters of the filter editor, one row each: enabled, name, type and mode. Only the enabled
 * column can be edited.
 */
public class FilterTableModel extends AbstractTableModel {

	private final List<Filter2> filters = new ArrayList<Filter2>();

	/**
	 * The collection's items are copied into the internal list, so later changes to the caller's
	 * collection do not reach the table.
	 */
	public void setFilters(Collection<Filter2> newFilters) {
		this.filters.clear();
		this.filters.addAll(newFilters);
		fireTableDataChanged();
	}

	public List<Filter2> getFilters() {
		// Returns a copy, so rows cannot be added or removed without the table events firing; the
		// Filter2 objects themselves are shared.
		return new ArrayList<Filter2>(this.filters);
	}

	public Filter2 getFilter(int row) {
		return this.filters.get(row);
	}

	public void addFilter(Filter2 filter) {
		this.filters.add(filter);
		// The filter is appended, so its row is size - 1: adding to three filters inserts row 3.
		fireTableRowsInserted(this.filters.size() - 1, this.filters.size() - 1);
	}

	public void removeRow(int row) {
		this.filters.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public boolean containsName(String name) {
		return indexOfName(name) >= 0;
	}

	/** The row of the filter of that name, or -1. */
	public int indexOfName(String name) {
		for (int i = 0; i < this.filters.size(); i++) {
			if (this.filters.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getRowCount() {
		return this.filters.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	private static final MessageKey[] COLUMNS = { MessageKey.filters_editor_table_column_enabled,
			MessageKey.filters_editor_table_column_name, MessageKey.filters_editor_table_column_type,
			MessageKey.filters_editor_table_column_mode };

	@Override
	public String getColumnName(int column) {
		return LocalizedMessages.getMessage(COLUMNS[column]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// A Boolean column class makes JTable draw and edit column 0 as a check box.
		return column == 0 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Filter2 filter = this.filters.get(row);
		switch (column) {
		case 0:
			return Boolean.valueOf(filter.isEnabled());
		case 1:
			return FilterNames.INSTANCE.getDisplayName(filter);
		case 2:
			return LocalizedMessages.getMessage(filter.getType() == FilterType.Attribute ? MessageKey.filter_type_attribute : MessageKey.filter_type_element);
		default:
			// Any column past 2 shows the mode; every mode other than Include shows the exclude
			// text.
			return LocalizedMessages.getMessage(filter.getMode() == FilterMode.Include ? MessageKey.filter_mode_include : MessageKey.filter_mode_exclude);
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 0) {
			this.filters.get(row).setEnabled(((Boolean) value).booleanValue());
			fireTableCellUpdated(row, column);
		}
	}
}
