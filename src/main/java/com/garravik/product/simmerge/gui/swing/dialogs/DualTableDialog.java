/*
 * Lays out a vertical split with two side-by-side tables above two read-only text panes, and links
 * the two sides. One ScrollSyncListener keeps the four scroll bars paired, and one
 * SelectionSyncListener per table mirrors a cell selection to the matching cell of the other table
 * and loads both cells' text into the panes, which createThreeWayPanel then colors. Subclasses
 * supply the table models, the check-box column keys and the column widths. After setting new
 * models they call configureColumns, and listeners are removed before a model swap and installed
 * again after it.
 */
package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

import com.garravik.product.simmerge.SessionContext;
import jaltalio.MergeDiffNode;
import jaltalio.Matrix;
import jaltalio.TextUndoSupport;

/**
 * Displays two parameter or attribute views side by side.
 */
public abstract class DualTableDialog extends BaseMergeDialog
{
    static final Logger log = Logger.getLogger(DualTableDialog.class);
    protected JTable baseTable;
    protected JTable targetTable;
    protected JTextPane baseText;
    protected JTextPane targetText;
    SelectionSyncListener baseSelectionListener;
    SelectionSyncListener targetSelectionListener;
    /**
     * Re-entrancy guard shared by both sync listeners: while one listener copies its selection to
     * the other table, the events this fires are ignored instead of being mirrored back.
     */
    boolean updatingSelection = false;

    /**
     * One renderer instance of each kind serves every column of both tables; configureColumns
     * picks between them per column.
     */
    private final CheckBoxCellRenderer checkBoxRenderer = new CheckBoxCellRenderer(this, new JCheckBox());
    private final TextCellRenderer textRenderer = new TextCellRenderer(this);

    public DualTableDialog(Window window, MergeDiffNode node, SessionContext context, ItemKind type)
    {
        super(window, node, context, type);
    }

    protected abstract ParamTableModel createTableModel(Matrix table);
    protected abstract HashSet getCheckBoxKeys();

    /**
     * Linear scan by exact name that returns the first matching index, or -1 when none matches;
     * columns [Order, MaskPromptString] with name MaskPromptString give 1. The name must not be
     * null.
     */
    protected int indexOfColumn(Matrix table, String name)
    {
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            String col = table.getColumnName(c);
            if (name.equals(col))
            {
                return c;
            }
        }

        return -1;
    }

    /**
     * Takes a model column and a row index, and the row is used as a view index unchanged. While
     * the row model is marked as adjusting, listeners that skip adjusting events wait for the
     * final event sent when adjusting is cleared, and by then the column is set too.
     */
    protected void selectCell(JTable jtable, int col, int row)
    {
        int viewCol = jtable.convertColumnIndexToView(col);
        ListSelectionModel listSelectionModel = jtable.getSelectionModel();
        listSelectionModel.setValueIsAdjusting(true);
        listSelectionModel.setSelectionInterval(row, row);
        jtable.getColumnModel().getSelectionModel().setSelectionInterval(viewCol, viewCol);
        listSelectionModel.setValueIsAdjusting(false);
    }

    /**
     * Detaches from both the row and the column selection models, since with cell selection either
     * can change. Call this before replacing table models so selection events from the swap do not
     * reach listeners that hold the old cell maps.
     */
    protected void removeSelectionListeners()
    {
        baseTable.getSelectionModel().removeListSelectionListener(baseSelectionListener);
        baseTable.getColumnModel().getSelectionModel().removeListSelectionListener(baseSelectionListener);
        targetTable.getSelectionModel().removeListSelectionListener(targetSelectionListener);
        targetTable.getColumnModel().getSelectionModel().removeListSelectionListener(targetSelectionListener);
    }

    /**
     * Each listener maps from its own table to the other: the base listener takes
     * baseRowColumnMap, the target listener the reverse map. Calling this twice without
     * removeSelectionListeners leaves the earlier listeners attached.
     */
    protected void installSelectionListeners(Map baseRowColumnMap, Map targetRowColumnMap)
    {
        baseSelectionListener = addSelectionListener(baseTable,
                                                     new SelectionSyncListener(this, baseTable, targetTable, baseText, targetText, baseRowColumnMap));
        targetSelectionListener = addSelectionListener(targetTable,
                                                       new SelectionSyncListener(this, targetTable, baseTable, targetText, baseText, targetRowColumnMap));
    }

    private SelectionSyncListener addSelectionListener(JTable table, SelectionSyncListener listener)
    {
        table.getSelectionModel().addListSelectionListener(listener);
        table.getColumnModel().getSelectionModel().addListSelectionListener(listener);

        return listener;
    }

    /**
     * Walks the model columns and uses the same index in the column model, which holds because
     * column reordering is disabled in createTable. A column whose key is in getCheckBoxKeys gets
     * the check-box renderer and any other gets the text renderer.
     */
    protected void configureColumns(JTable table)
    {
        TableColumnModel columnModel = table.getColumnModel();
        ParamTableModel tableModel = (ParamTableModel)table.getModel();

        for (int i = 0; i < tableModel.getColumnCount(); i++)
        {
            String key = tableModel.getColumnKey(i);
            TableColumn column = columnModel.getColumn(i);
            if (getCheckBoxKeys().contains(key))
            {
                column.setCellRenderer(checkBoxRenderer);
            }
            else
            {
                column.setCellRenderer(textRenderer);
            }
            column.setPreferredWidth(getColumnWidth(key));
        }
    }

    protected abstract int getColumnWidth(String key);

    @Override
    protected JPanel createContentPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        panel.add(splitter, BorderLayout.CENTER);
        // The upper table area takes 80% of any extra height when the split resizes.
        splitter.setResizeWeight(0.80);
        splitter.add(createTablePanel());
        splitter.add(createTextPanel());

        return panel;
    }
    
    private Component createTablePanel()
    {
        JPanel panel0 = new JPanel();

        baseTable = createTable();
        targetTable = createTable();
        
        JScrollPane baseScroll = new JScrollPane(baseTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JScrollPane targetScroll = new JScrollPane(targetTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

       // A single listener serves all four bars and works out the partner bar from the event
       // source.
       ScrollSyncListener syncListener = new ScrollSyncListener(this, baseScroll, targetScroll);
        baseScroll.getVerticalScrollBar().addAdjustmentListener(syncListener);
        baseScroll.getHorizontalScrollBar().addAdjustmentListener(syncListener);
        targetScroll.getVerticalScrollBar().addAdjustmentListener(syncListener);
        targetScroll.getHorizontalScrollBar().addAdjustmentListener(syncListener);

        // weighty=1 - distribute area appropriately, rather than all adding to last row
        // fill=both - row grows relative to size of panel

        panel0.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // weightx .5 on both cells splits extra width evenly between the two tables, and ipady
        // adds 40 pixels to each scroll pane's minimum height.
        constraints.weightx = .5;
        constraints.weighty = 1;
        constraints.ipady = 40;
        constraints.insets = new Insets(0,0,0,0);  // top, left, bottom, right

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.PAGE_END;
        
        panel0.add(baseScroll, constraints); // panel is placed in first column

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.PAGE_END;
       
        panel0.add(targetScroll, constraints);  // panel is placed in second column

        return panel0;
    }
    
    private Component createTextPanel()
    {
        JPanel panel1 = new JPanel();

        baseText = new JTextPane();
        targetText = new JTextPane();
        baseText.setEditable(false);
        targetText.setEditable(false);
 
        TextUndoSupport.forComponent(baseText);
        TextUndoSupport.forComponent(targetText);
        JScrollPane baseScroll = new JScrollPane(baseText);
        JScrollPane targetScroll = new JScrollPane(targetText);

        // weighty=1 - distribute area appropriately, rather than all adding to last row
        // fill=both - row grows relative to size of panel

        panel1.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = .5;
        constraints.weighty = 1;
        // Same layout as the table panel, but the text panes get 20 pixels of extra height instead
        // of 40.
        constraints.ipady = 20;
        constraints.insets = new Insets(0,0,0,0);  // top, left, bottom, right

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.PAGE_END;

        panel1.add(baseScroll, constraints); // panel is placed in first column

        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.PAGE_END;

        panel1.add(targetScroll, constraints);  // panel is placed in second column

        return panel1;
    }

    private JTable createTable()
    {
        JTable table = new JTable();
        // Single selection together with cell selection allows exactly one selected cell at a
        // time, which is what the sync listeners mirror.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setPreferredScrollableViewportSize(new Dimension(350, 200));
        // With auto-resize off, the widths set in configureColumns are kept and a horizontal
        // scroll bar appears when the columns are wider than the view.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        ((DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        return table;
    }

    
    /**
     * Runs after both panes have received new text. It strips earlier styling from both panes and
     * then colors their differences afresh, so highlights from a previous cell do not remain.
     */
    protected void createThreeWayPanel()
    {
        JTextPane baseArea = baseText;
        JTextPane contributorArea = targetText;

        clearAttributes(baseArea);
        clearAttributes(contributorArea);

        float size = 0.35f;
        createColorSet().compareAndStyle(baseArea, contributorArea, size);
    }
}
