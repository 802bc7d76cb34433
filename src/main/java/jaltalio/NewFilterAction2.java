/*
 * Creates a filter from a creation dialog and adds it to the owner's filter table. When the dialog
 * returns OK, it builds a Filter2 from the chosen name, mode and type. If the table model already
 * holds that name, the user gets a warning and nothing is added. Otherwise the filter is added,
 * its row is selected and scrolled into view, and the editor is marked dirty.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class NewFilterAction2 extends AbstractAction {
    
    final FilterEditorActions actions;

    NewFilterAction2(FilterEditorActions actions, String label) {
        super(label);
        this.actions = actions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FilterEditorActions.beginAction(actions, this);

        Window parent = SwingUtilities.getWindowAncestor(actions.owner);
        FilterCreateDialog dialog = new FilterCreateDialog(parent);
        dialog.pack();
        IconLoader.centerWindow(dialog);
        dialog.setVisible(true);
        if (dialog.getResult() == JOptionPane.OK_OPTION) {
            FilterSettings settings = dialog.createFilter();
            FilterEditorPanel.LOGGER.info("Create dialog results: " + settings);
            Filter2 newFilter;
            // Attribute filters are seeded with a single "*" pattern in Include mode; every other
            // type gets null for both of those arguments.
            if (settings.type.equals(FilterType.Attribute)) {
                newFilter = new Filter2(
                    settings.name,
                    settings.mode,
                    settings.type,
                    true,
                    true,
                    null,
                    Collections.singleton("*"),
                    FilterMode2.Include);
            } else {
                newFilter = new Filter2(
                    settings.name,
                    settings.mode,
                    settings.type,
                    true,
                    true,
                    null,
                    null,
                    null);
            }

            // Names must be unique in the table model, so a filter whose name is already present
            // is dropped and the user must create it again under a new name.
            if (actions.owner.tableModel.containsName(newFilter.getName())) {
                UserMessage.warning(
                    LocalizedMessages.format(MessageKey.msg_dlg_filter_name_exist,newFilter.getName()),
                    LocalizedMessages.text(MessageKey.title_dlg_filter_name_exist));
            } else {
                actions.owner.tableModel.addFilter(newFilter);                
                // indexOfName returns a model index, which is converted to a view index because
                // the table's rows may be sorted; for example, model row 3 can appear as view row
                // 0.
                int row = actions.owner.table.convertRowIndexToView(
                    actions.owner.tableModel.indexOfName(newFilter.getName()));
                actions.owner.table.getSelectionModel().setSelectionInterval(row, row);
                // The rectangle of the row's first cell, spacing included, is what gets scrolled
                // into view.
                actions.owner.table.scrollRectToVisible(new Rectangle(actions.owner.table.getCellRect(row, 0, true)));
                actions.markDirty();
            }
        }
    }
}
