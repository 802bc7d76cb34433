/*
 * Shows the stored presets in a sortable JTable backed by PresetTableModel, with Add, Remove,
 * Export and Import buttons. The listener objects behind those buttons reach back into the
 * package-private table and model fields. Because the sorter can reorder the view, every table row
 * index is converted to a model index before the model is read. fireSelectionChanged re-sends a
 * selection event, with this panel as its source, to listeners added through addSelectionListener.
 * Model changes reach ChangeListeners through TableChangeForwarder.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Panel for viewing, adding, and removing presets from permanent storage.
 * 
 *
 */
public class PresetPanel2 extends JPanel {
    /**
     * Read through getFileDescription by ExportPresetListener for its .xml filter, and localized
     * once when the class loads.
     */
    private static final String fileDescription = LocalizedMessages.getMessage(MessageKey.preset_file_xml);
    /**
     * ExportPresetListener writes save failures to this logger.
     */
    static final Logger logger = Logger.getLogger(PresetPanel2.class);

    private final JButton addButton;
    final JButton removeButton;
    final JButton exportButton;
    private final JButton importButton;
    
    /** Table listing available presets */
    final JTable presetTable;
    final PresetTableModel tableModel;

    /**
     * Holds ListSelectionListener objects in registration order, which is also the order
     * fireSelectionChanged calls them; nothing removes them.
     */
    private final List selectionListeners = new ArrayList();

    public PresetPanel2(JDialog parent) {
        // init UI widgets
        this.tableModel = new PresetTableModel();

        this.presetTable = new JTable(tableModel);
        // Clicking a header sorts the view, which is why view and model row indices differ.
        presetTable.setAutoCreateRowSorter(true);
        
        // Column 1 is the ItemKind type column. Its editor is a combo box of every ItemKind value,
        // opened by a double click so that a single click only selects the row.
        TableColumn k = presetTable.getColumnModel().getColumn(1);
        DefaultCellEditor cellEditor = new DefaultCellEditor(new JComboBox(ItemKind.values()));
        cellEditor.setClickCountToStart(2);
        k.setCellEditor(cellEditor);
        
        this.addButton = new JButton(LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_add_button));
        addButton.addActionListener(new AddPresetListener(this, parent));
        this.removeButton = new JButton(LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_remove_button));
        removeButton.addActionListener(new RemovePresetListener(this));
        removeButton.setEnabled(false);
        this.exportButton = new JButton(LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_export_button));

        exportButton.addActionListener(new ExportPresetListener(this, parent));
        exportButton.setEnabled(false);
        this.importButton = new JButton(LocalizedMessages.getMessage(MessageKey.script_config_manage_presets_import_button));
        importButton.addActionListener(new ImportPresetsAction(this,parent));
        
        // layout
        layoutComponents();

        // set up listeners
        ListSelectionModel sm = presetTable.getSelectionModel();
        
        sm.addListSelectionListener(new PresetSelectionListener2(this));

        // This runs before any outside code can call addSelectionListener, so the initial
        // selection reaches no outside listener; ManagePresetsDialog reads it directly afterwards.
        if (tableModel.getRowCount() > 0) {
            presetTable.setRowSelectionInterval(0,0);
        }
    }
    
    private void layoutComponents() {
        JScrollPane scrollPane = new JScrollPane(presetTable);
        presetTable.setFillsViewportHeight(true);

        GroupLayout layout = new GroupLayout(this);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup()
                        .addComponent(scrollPane)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup()
                                    .addComponent(addButton)
                                    .addComponent(importButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup()
                                    .addComponent(removeButton)
                                    .addComponent(exportButton)
                                    )
                        )
                    )
        );

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addComponent(scrollPane)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup()
                        .addComponent(addButton)
                        .addComponent(removeButton)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup()
                        .addComponent(exportButton)
                        .addComponent(importButton)
                )
        );

        layout.linkSize(new Component[] {addButton, removeButton,exportButton,importButton});    // keep buttons same size
        
        this.setLayout(layout);
    }
    
    public void addSelectionListener(ListSelectionListener l) {
        selectionListeners.add(l);
    }

    public Preset getSelectedPreset() {
        // getSelectedRow gives the first selected view row, or -1 when nothing is selected, in
        // which case null is returned. For example, with the list sorted by name, view row 0 may
        // be model row 2.
        int viewRow = presetTable.getSelectedRow();
        Preset p = null;
        
        if (viewRow != -1) {
            int modelRow = presetTable.convertRowIndexToModel(viewRow);
            p = tableModel.getPreset(modelRow);
        }

        return p;
    }

    public void addModelListener(ChangeListener l) {
        // Each call wraps the listener in its own new TableChangeForwarder registered on the
        // model.
        tableModel.addTableModelListener(new TableChangeForwarder(this,l));
    }

    void fireSelectionChanged(ListSelectionEvent e) {
        // The copy keeps the original first and last indices, which are view rows from the table's
        // selection model, and the adjusting flag; only the source changes.
        ListSelectionEvent forwarded = new ListSelectionEvent(this, e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext();) {
            ListSelectionListener l = (ListSelectionListener) iter.next();
            l.valueChanged(forwarded);
        }
    }

    static String getFileDescription() {
        return fileDescription;
    }
}
