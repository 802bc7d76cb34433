/*
 * Event log that shows log entries in a table sorted by the date column and turns row selections
 * into selections of merged elements in the MergeWindow. Entries arrive through write(), which
 * defers the row insertion to the event dispatch thread; selectEvents goes the other way,
 * highlighting the rows for given entries. Rows are shown in sorted view order, so every lookup
 * converts between view and model indices. exportLog writes all rows as text lines, and the
 * TabDescriptor methods supply the title, icons, panel and toolbar for hosting the log as a tab.
 */
package jaltalio;

import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.SimpleDateFormat;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;


import org.apache.log4j.Logger;

public class EventLogPanel extends MergeLog implements TabDescriptor {
    /** Standard class logger. */
    static final Logger logger = Logger.getLogger(EventLogPanel.class);

    /** Model displayed by the table. */
    final LogTableModel model = new LogTableModel();

    /** Panel wrapping this component. */
    final JPanel panel = new JPanel(new BorderLayout());

    /** Rendered table, displayed by the panel. */
    final JTable table;

    /** Scroller for the table. */
    private final JScrollPane scrollPane;

    
    private final AbstractAction saveAction;
    
    private final AbstractAction linkAction;
    
    /** Controller receiving the selected elements. */
    private final MergeWindow controller;

    /** Panel toolbar */
    private final JToolBar toolBar;

    /** Selection synchronizer for this log. */
    final SelectionSync sorter = new SelectionSync(this);

    /** Whether this log is linked to other components. */
    boolean linked = false;

	/**
	 * Built for columns 3 and 4, the two message columns; it is registered as a column model
	 * listener and its restore() runs last in the constructor, after the default widths are set.
	 */
	final ColumnWidthTracker columnWidthTracker;
	
	private final TableModelListener modelListener;

    public EventLogPanel(final MergeWindow controller) {
        this.controller = controller;

        // Setup table.
        table = new JTable(model);
        table.setFillsViewportHeight(true);
        table.getTableHeader().setReorderingAllowed(false);
        // Multiple intervals let selectEvents highlight several separate ranges and
        // getSelectedEvents return them all.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Setup scroller.
        scrollPane = new JScrollPane(table);

        // Setup column widths.
        TableColumnModel cm = table.getColumnModel();
        // Columns 0 to 4 are two status icon columns, a date column and two message columns,
        // matching the renderers set below.
        cm.getColumn(0).setPreferredWidth(40);
        cm.getColumn(1).setPreferredWidth(50);
        cm.getColumn(2).setPreferredWidth(120);
        cm.getColumn(3).setPreferredWidth(200);
        cm.getColumn(4).setPreferredWidth(200);

        // Setup renderers.
        cm.getColumn(0).setCellRenderer(new StatusIconRenderer());
        cm.getColumn(1).setCellRenderer(new StatusIconRenderer());
        cm.getColumn(2).setCellRenderer(new DateCellRenderer());
        cm.getColumn(3).setCellRenderer(new MessageCellRenderer());
        cm.getColumn(4).setCellRenderer(new MessageCellRenderer());

        // Setup sorting.
        table.setAutoCreateRowSorter(true);
        
        // Sort by time.
        table.getRowSorter().setSortKeys(Arrays.asList(
        		new RowSorter.SortKey(2, SortOrder.ASCENDING)));

        // Setup action listeners.
        table.addMouseListener(new EventRowClickListener(this));
        // Both actions are created before the toolbar because the buttons below attach them
        // through the getters.
        saveAction = new SaveLogAction(this, controller);
        linkAction = new SelectionToggleAction(this,controller);

        // Setup toolbar.
        toolBar = IconLoader.createToolBar();
        // The link button is a toggle whose action is the SelectionToggleAction built with this
        // panel and the controller.
        JToggleButton linkButton = new JToggleButton(IconLoader.loadIcon("link_arrows.png"));
        linkButton.addActionListener(getLinkAction());
        linkButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_link_event_log));

        JButton saveButton = new JButton(IconLoader.loadIcon("save_as.png"));
        saveButton.addActionListener(getSaveAction());
        saveButton.setToolTipText(LocalizedMessages.getMessage(MessageKey.tooltip_btn_save_event_log));

        toolBar.add(linkButton);
        toolBar.addSeparator();
        toolBar.add(saveButton);

        // Layout and add controls.
        panel.add(scrollPane, BorderLayout.CENTER);
        
        columnWidthTracker=new ColumnWidthTracker(table,3,4);
        modelListener = new TableChangeListener(this);
        
        // Table model and column model listeners are added before restore() so width changes it
        // makes are seen by the tracker.
        table.getModel().addTableModelListener(modelListener);
        table.getColumnModel().addColumnModelListener(this.columnWidthTracker);
        columnWidthTracker.restore();
    }

    /**
     * Gets the action that saves this log.
     * @return Save action.
     */
    public Action getSaveAction() {
        return saveAction;
    }
    
    public Action getLinkAction(){
    	return linkAction;
    }
 
      
    /**
     * Handle the selection of one or more events in the log window.
     * @param events Events to respond to.
     */
    @SuppressWarnings("unchecked")
	void handleEvents(Collection events) {
        // A null or empty collection leaves the controller's selection untouched instead of
        // clearing it.
        if (events != null && events.size() > 0) {
            // Only MergeLogEntry rows carry an element; other entries are skipped and the set
            // drops duplicates, so if no entry is a merge entry the controller receives an empty
            // set.
            HashSet elements = new HashSet();
            for (LogEntry event : (Collection<LogEntry>)events) {
                if (event instanceof MergeLogEntry) {
                    elements.add(((MergeLogEntry)event).getElement());
                }
            }

            // Sets the selections.
            controller.setSelectedElements(elements);
        }
    }
 
    
    
    /**
     * Select the given events.
     * @param changes Events to highlight.
     */
    @SuppressWarnings({ "synthetic-access", "unchecked" })
	final void selectEvents(final Collection changes) {
        // Build a list of the rows to select.
    	ArrayList<Integer> rows=new ArrayList<Integer>();
        // Entries missing from the model give a negative index and are skipped; each found model
        // row is mapped to its view row so the selection follows the current sort.
        Iterator<LogEntry> iter = changes.iterator();
        while (iter.hasNext()) {
            Object event = iter.next();
            int row = model.indexOfRow((LogEntry)event);
            if (row < 0){
            	continue;
            }
            rows.add(table.convertRowIndexToView(row));

        }
        
        // The view rows become IntRange runs, each applied as an inclusive selection interval from
        // start to end.
        int[] array=SimMergeUtils.toIntArray(rows);
        List<IntRange> linesToSelect = SimMergeUtils.toRanges(array);
        
        
        // This local shadows the model field and holds the selection model; marking it adjusting
        // groups the interval changes into one batch, and the earlier flag is restored afterwards
        // rather than forced to false.
        ListSelectionModel model=table.getSelectionModel();
        boolean adjusting=model.getValueIsAdjusting();
        model.setValueIsAdjusting(true);
        
        // The first range replaces any existing selection and later ranges are added; the view
        // then scrolls to the first range's start row.
        if( linesToSelect.size()>0){
        	IntRange first = linesToSelect.get(0);
        	table.getSelectionModel().setSelectionInterval(first.getStart(),first.getEnd());
        	logger.info(first);
        	for(int i=1;i<linesToSelect.size();i++){
        		IntRange next=linesToSelect.get(i);
    			table.getSelectionModel().addSelectionInterval(next.getStart(),next.getEnd());
    			logger.info(next);
        	}
        	Rectangle rect = table.getCellRect(first.getStart(),0,true);
        	table.scrollRectToVisible(rect);
        }else {
        	// No matching rows clears the selection.
        	model.clearSelection();
        }
        
        
        // The indices are view rows, converted from model rows, so they follow the current sort.
        model.setValueIsAdjusting(adjusting);
        
    }

    @Override
    public void write(LogEntry entry) {
        // Posting with invokeLater lets write be called off the event dispatch thread; posted
        // tasks run in the order they were posted.
        SwingUtilities.invokeLater(new AddRowTask(this,entry));
    }

    public void exportLog(File file) throws IOException {
        // The writer is closed in the finally block even if writing fails; the FileWriter uses the
        // platform default encoding. A merge entry of type MERGE with status EXECUTED_OK and text
        // x is written as the bracketed date, then MERGE (OK): x.
        PrintWriter out = new PrintWriter(new FileWriter(file), true);
        try {
            for (LogEntry row : (Iterable<LogEntry>)model.getRows()) {
                Date date = row.getDate();
                if (date != null) {
                    out.print("[" + SimpleDateFormat.getDateTimeInstance().format(date) + "] ");
                }
                // The label and the colon are written only when the row has a type, so an untyped
                // row gives just its text; type values outside the cases print no label but still
                // get the colon.
                if (row.getType() != null) {
                    switch (row.getType()) {
                        case MSG_INFO:
                            out.print("INFO");
                            break;
                        case MSG_ERR:
                            out.print("ERROR");
                            break;
                        case MSG_WARN:
                            out.print("WARN");
                            break;
                        case MERGE: out.print("MERGE"); break;
                        case UNDO: out.print("UNDO"); break;
                        case REDO: out.print("REDO"); break;
                        case SYNC: out.print("SYNC"); break;
                    }
                    if (row instanceof MergeLogEntry) {
                        MergeLogEntry mergeRow = (MergeLogEntry)row;
                        // Status values other than the three shown print no status suffix.
                        switch (mergeRow.getStatus()) {
                            case EXECUTED_OK: out.print(" (OK)"); break;
                            case EXECUTED_WITH_ERROR: out.print(" (ERROR)"); break;
                            case EXECUTED_WITH_WARN: out.print(" (WARN)"); break;
                        }
                    }
                    out.print(": ");
                }
                String text = row.getText();
                if (text != null) {
                   out.print(text);
                }
                String description = row.getDescription();
                if (description != null) {
                    out.print(" (" + description + ")");
                }
                out.println();
            }
        } finally {
            out.close();
        }
    }

    final LogEntry getSelectedEvent() {
        LogEntry result = null;
        // With no selection getSelectedRow returns -1 and null is returned; otherwise the view row
        // is converted to a model row because the table is sorted.
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= 0) {
            result = model.getRow(table.convertRowIndexToModel(selectedRow));
        }
        return result;
    }
    
    final LogEntry[] getSelectedEvents() {
        // Results follow the selected view rows in order, each mapped back to its model row.
        int[] selectedRows = table.getSelectedRows();
        LogEntry[] results = new LogEntry[selectedRows.length];
        for(int i = 0; i < results.length; i++){
        	results[i]=model.getRow(table.convertRowIndexToModel(selectedRows[i]));
        }
        return results;
    }
    /*------------------------------------------------------------------*
     * TabDescriptor Implementation
     *------------------------------------------------------------------*/

    @Override
    public String getTitle() {
        return LocalizedMessages.getMessage(MessageKey.tab_eventlog);
    }

    @Override
    public String getTooltip() {
        return null;
    }

    @Override
    public Icon getIcon() {
        return IconLoader.loadIcon("event_log.png");
    }

    @Override
    public List getChildren() {
        // The normal and the 32-pixel event log icon images, in a fixed-size list.
        return Arrays.asList(new Image[]
            {
                IconLoader.loadIcon("event_log.png").getImage(),
                IconLoader.loadIcon("event_log_32.png").getImage()
            });
    }

    @Override
    public JComponent getPanel() {
        return panel;
    }

    @Override
    public JComponent getHeaderPanel() {
        // The toolbar is handed out as the header rather than added to panel, which holds only the
        // scroll pane.
        return toolBar;
    }


}
