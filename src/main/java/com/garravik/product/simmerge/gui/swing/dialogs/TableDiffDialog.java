/*
 * Compares two truth tables in side-by-side JTables. createContentPanel builds the empty tables
 * inside scroll panes. applyChanges diffs the tables, builds index maps between matched rows and
 * columns, and installs models and column models. It then swaps in fresh listeners and sizes the
 * columns, once directly and once more through RefreshTask. The listeners share this dialog's
 * package fields: updatingSelection guards selection mirroring, and RefreshTask reads the
 * component listeners back.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

import com.garravik.product.simmerge.SessionContext;

import jaltalio.AbstractValue;
import jaltalio.CellMatch;
import jaltalio.ColumnSizer;
import jaltalio.LineMatch;
import jaltalio.MergeDiffNode;
import jaltalio.TruthTable;
import jaltalio.TableDiff;
import jaltalio.TruthTableAttribute;

public class TableDiffDialog extends BaseMergeDialog {

  private static final Logger logger3 = Logger.getLogger(TableDiffDialog.class);
	protected JTable leftTable;
	protected JTable rightTable;
	/**
	 * Set while RowSyncListener mirrors a selection, so the other table's listener ignores the
	 * programmatic change.
	 */
	boolean updatingSelection = false;
	/**
	 * Holds the currently installed listeners, so the next applyChanges can remove them before
	 * adding new ones.
	 */
	TableResizeListener leftComponentListener;
	TableResizeListener rightComponentListener;
	RowSyncListener leftSelectionListener;
	RowSyncListener rightSelectionListener;
	ColumnSizer leftColumnSizer;
	ColumnSizer rightColumnSizer;

	public TableDiffDialog(Window parent,
	                              MergeDiffNode nodeData,
	                              SessionContext session,
	                              ItemKind kind) {
		super(parent, nodeData, session, kind);
	}

	@Override
	protected JPanel createContentPanel() {
		JPanel splitPane = new JPanel();

		leftTable = loadColors();
		rightTable = loadColors();

		JScrollPane sp1 = new JScrollPane(leftTable,
		                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane sp2 = new JScrollPane(rightTable,
		                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		splitPane.setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		// Equal horizontal weights split extra width evenly between the tables. weighty 1 gives
		// both all extra height, and ipady adds 40 pixels to each pane's minimum height.
		gbc.weightx = 0.5;
		gbc.weighty = 1;
		gbc.ipady = 40;
		gbc.insets = new Insets(0, 0, 0, 0);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.PAGE_END;
		splitPane.add(sp1, gbc);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.PAGE_END;
		splitPane.add(sp2, gbc);

		return splitPane;
	}

	/*
	 * Creates a single-selection table with fixed row height and no automatic
	 * column resizing.
	 */
	private JTable loadColors() {
		JTable result = new JTable();

		ListSelectionModel selectionModel = result.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		result.setRowHeight(26);
		result.setFillsViewportHeight(true);
		result.getTableHeader().setReorderingAllowed(false);

		// Sets each scroll pane's initial viewport size before any data is loaded.
		result.setPreferredScrollableViewportSize(new Dimension(350, 200));

		// With auto-resize off, widths stay as the column sizers set them, and the scroll pane
		// shows a horizontal bar when they exceed the view.
		result.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return result;
	}

	@Override
	protected boolean applyChanges() {
		AbstractValue value1 = getLeftSide();
		AbstractValue value2 = getRightSide();

		// Both sides missing is an error and leaves the tables unchanged. With one side missing, a
		// counterpart is created from the present side's source so the diff still has two tables.
		// A present side of another type is rejected.
		if (value1 == null && value2 ==null) {
			logger3.error("Left or Right values are null");
			return false;
		} else if (value1 == null) {
			if (value2 instanceof TruthTableAttribute) {
				value1 = TruthTableAttribute.create(((TruthTableAttribute) value2).getSource());
			} else {
				logger3.error("Right values is not a " + TruthTableAttribute.class.getSimpleName());
				return false;
			}
		} else if (value2 == null) {
			if (value1 instanceof TruthTableAttribute) {
				value2 = TruthTableAttribute.create(((TruthTableAttribute) value1).getSource());
			} else {
				logger3.error("Left values is not a " + TruthTableAttribute.class.getSimpleName());
				return false;
			}
		}

		// A present value that is not a TruthTableAttribute causes a ClassCastException here.
		TruthTable table1 = ((TruthTableAttribute) value1).getTable();
		TruthTable table2 = ((TruthTableAttribute) value2).getTable();
		// diff() must run before the line and cell matches are read below.
		TableDiff diff = TableDiff.create(table1, table2);
		diff.diff();

		final HashMap rowToRight = new HashMap();
		final HashMap rowToLeft = new HashMap();
		// Each match adds one entry in each direction, so a later match for the same index
		// overwrites an earlier one. Example: matching left row 3 to right row 5 puts 3 to 5 in
		// rowToRight and 5 to 3 in rowToLeft.
		for (Iterator i = diff.getLineMatches().iterator(); i.hasNext();) {
			LineMatch match = (LineMatch) i.next();
			final int l = match.getLeft().getIndex();
			final int r = match.getRight().getIndex();
			rowToRight.put(l, r);
			rowToLeft.put(r, l);
		}

		final HashMap colToRight = new HashMap();
		final HashMap colToLeft = new HashMap();
		for (Iterator i = diff.getCellMatches().iterator(); i.hasNext();) {
			CellMatch match = (CellMatch) i.next();
			final int l = match.getLeft().getIndex();
			final int r = match.getRight().getIndex();
			colToRight.put(l, r);
			colToLeft.put(r, l);
		}

		// Each table gets its own data model first; each column model then receives maps that
		// point at the other side.
		leftTable.setModel(new TruthTableModel(this, table1));
		rightTable.setModel(new TruthTableModel(this, table2));

		leftTable.setColumnModel(new TruthTableColumnModel(this,
		                                                   table1,
		                                                   colToRight,
		                                                   rowToRight));
		rightTable.setColumnModel(new TruthTableColumnModel(this,
		                                                    table2,
		                                                    colToLeft,
		                                                    rowToLeft));

		// Must follow setColumnModel, because the column sizers attach to each table's current
		// column model and resize() reads it.
		installListeners(colToRight, colToLeft);

		/*
		 * Explicitly compute column widths here.
		 */
		leftColumnSizer.resize();
		rightColumnSizer.resize();

		/*
		 * Resize the columns again once pending events have been processed.
		 */
		EventQueue.invokeLater(new RefreshTask(this));

		return true;
	}

	/**
	 * Swaps all six listeners. Each old one is removed from the table's current model or parent
	 * and the new one is stored in its field, so repeated applyChanges calls leave one listener of
	 * each kind on the current models.
	 */
	private void installListeners(HashMap leftMap,
	                              HashMap rightMap) {
		leftComponentListener = replaceComponentListener(leftTable,
		                                                 leftComponentListener,
		                                                 new TableResizeListener(this, leftTable));
		rightComponentListener = replaceComponentListener(rightTable,
		                                                  rightComponentListener,
		                                                  new TableResizeListener(this, rightTable));
		leftSelectionListener = replaceSelectionListener(leftTable,
		                                                 leftSelectionListener,
		                                                 new RowSyncListener(this,
		                                                                     leftTable,
		                                                                     rightTable,
		                                                                     leftMap));
		rightSelectionListener = replaceSelectionListener(rightTable,
		                                                  rightSelectionListener,
		                                                  new RowSyncListener(this, rightTable, leftTable, rightMap));
		leftColumnSizer = replaceColumnListener(leftTable,
		                                        leftColumnSizer,
		                                        new ColumnSizer(leftTable, 1, 2));
		rightColumnSizer = replaceColumnListener(rightTable,
		                                         rightColumnSizer,
		                                         new ColumnSizer(rightTable, 1, 2));
	}

	private ColumnSizer replaceColumnListener(JTable table,
	                                          ColumnSizer oldListener,
	                                          ColumnSizer newListener) {
		table.getColumnModel().removeColumnModelListener(oldListener);
		table.getColumnModel().addColumnModelListener(newListener);

		return newListener;
	}

	private RowSyncListener replaceSelectionListener(JTable table,
	                                                 RowSyncListener oldListener,
	                                                 RowSyncListener newListener) {
		table.getSelectionModel().removeListSelectionListener(oldListener);
		table.getSelectionModel().addListSelectionListener(newListener);

		return newListener;
	}

	/**
	 * Attaches to the table's parent, the scroll pane's viewport, so the table must already sit in
	 * the scroll pane built by createContentPanel.
	 */
	private TableResizeListener replaceComponentListener(JTable table,
	                                                     TableResizeListener oldListener,
	                                                     TableResizeListener newListener) {
		table.getParent().removeComponentListener(oldListener);
		table.getParent().addComponentListener(newListener);

		return newListener;
	}
}
