package jaltalio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * The filter editor: a table of all filters, where each can be switched on or off, with buttons to
 * create, edit, delete and import filters.
 */
public class FilterEditorPanel extends JPanel {

	static final Logger LOGGER = Logger.getLogger(FilterEditorPanel.class);

	final FilterTableModel tableModel = new FilterTableModel();
	/**
	 * Field initializers run before the constructor body, so the table exists when the actions are
	 * built.
	 */
	final JTable table = new JTable(this.tableModel);
	final FilterEditorActions actions;

	public FilterEditorPanel() {
		super(new BorderLayout(5, 5));
		this.actions = new FilterEditorActions(this);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With the sorter, selected rows are view rows; see FilterEditorActions.selectedFilter.
		this.table.setAutoCreateRowSorter(true);
		this.table.getColumnModel().getColumn(0).setMaxWidth(60);
		// A filter switched on or off in the table is a change the dialog's OK hands over.
		this.tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Only cell updates report column 0; data-changed, insert and delete events report
				// all columns, and the actions mark those changes themselves.
				if (e.getColumn() == 0) {
					FilterEditorPanel.this.actions.markDirty();
				}
			}
		});
		add(new JScrollPane(this.table), BorderLayout.CENTER);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(new JButton(this.actions.newAction));
		buttons.add(new JButton(this.actions.editAction));
		buttons.add(new JButton(this.actions.deleteAction));
		buttons.add(new JButton(this.actions.importAction));
		add(buttons, BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/** Fills the table with the filters the FilterManager holds now. */
	public void loadFilters() {
		final List<Filter2> specs = new ArrayList<Filter2>();
		for (final Iterator it = FilterManager.getInstance().getAllFilters().iterator(); it.hasNext();) {
			specs.add(FilterManager.toSpec((Filter) it.next()));
		}
		this.tableModel.setFilters(specs);
		// A fresh load counts as unchanged.
		this.actions.dirty = false;
	}

	/** Hands the table's filters to the FilterManager, which saves them; only if anything changed. */
	public void applyFilters() throws FilterSaveException {
		if (this.actions.dirty) {
			// The list is a copy, but the Filter2 objects are the table's own.
			FilterManager.getInstance().updateFilters(this.tableModel.getFilters());
			this.actions.dirty = false;
		}
	}
}
