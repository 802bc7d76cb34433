package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The actions of the filter editor: new, edit, delete and import of a filter. They change only the
 * editor's table; the dialog's OK hands the table to the FilterManager.
 */
class FilterEditorActions {

	final FilterEditorPanel owner;
	boolean dirty;

	final Action newAction;
	final Action editAction;
	final Action deleteAction;
	final Action importAction;

	/**
	 * Each action keeps this object for the panel and the shared dirty flag; the panel builds it
	 * after its table and model fields exist.
	 */
	FilterEditorActions(final FilterEditorPanel owner) {
		this.owner = owner;
		this.newAction = new NewFilterAction2(this, LocalizedMessages.getMessage(MessageKey.filter_create_area_title) + "...");
		this.editAction = new EditAction(this);
		this.deleteAction = new DeleteAction(this);
		this.importAction = new ImportAction(this);
	}

	/** Ends a pending edit of the table, so an action sees the table as the user left it. */
	static void beginAction(final FilterEditorActions actions, final Action action) {
		// Committing a pending edit first puts a just-clicked enabled box into the model, and
		// marks it dirty, before the action reads the selection.
		if (actions.owner.table.isEditing()) {
			actions.owner.table.getCellEditor().stopCellEditing();
		}
		FilterEditorPanel.LOGGER.debug("Filter editor action: " + action.getValue(Action.NAME));
	}

	void markDirty() {
		this.dirty = true;
	}

	/** The selected filter, or null. */
	Filter2 selectedFilter() {
		final int row = this.owner.table.getSelectedRow();
		// The table sorts its rows, so a view row is converted to the model row before the filter
		// is looked up.
		return row < 0 ? null : this.owner.tableModel.getFilter(this.owner.table.convertRowIndexToModel(row));
	}

	/** Only the element types and apply mode of a user's attribute filter can be edited. */
	static class EditAction extends AbstractAction {
		final FilterEditorActions actions;

		EditAction(final FilterEditorActions actions) {
			super(LocalizedMessages.getMessage(MessageKey.filter_edit_area_title) + "...");
			this.actions = actions;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			beginAction(this.actions, this);
			final Filter2 filter = this.actions.selectedFilter();
			// No selection, a built-in filter or an element filter does nothing.
			if (filter == null || filter.isBuiltIn() || filter.getType() != FilterType.Attribute) {
				return;
			}
			final FilterConfigDialog dialog = new FilterConfigDialog(SwingUtilities.getWindowAncestor(this.actions.owner));
			dialog.setFilter(filter);
			dialog.pack();
			IconLoader.centerWindow(dialog);
			dialog.setVisible(true);
			// Only result 0 repaints the table and marks a change; any other result leaves both as
			// they were.
			if (dialog.getResult() == 0) {
				this.actions.owner.tableModel.fireTableDataChanged();
				this.actions.markDirty();
			}
		}
	}

	/** Built-in filters stay; they can only be switched off. */
	static class DeleteAction extends AbstractAction {
		final FilterEditorActions actions;

		DeleteAction(final FilterEditorActions actions) {
			super(LocalizedMessages.getMessage(ComponentMessages.remove));
			this.actions = actions;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			beginAction(this.actions, this);
			final Filter2 filter = this.actions.selectedFilter();
			if (filter != null && !filter.isBuiltIn()) {
				// The row is found again by name in the model, so the first row with that name
				// goes.
				this.actions.owner.tableModel.removeRow(this.actions.owner.tableModel.indexOfName(filter.getName()));
				this.actions.markDirty();
			}
		}
	}

	/** Makes an attribute filter from the attribute names of an XML file, through the import wizard. */
	static class ImportAction extends AbstractAction {
		final FilterEditorActions actions;

		ImportAction(final FilterEditorActions actions) {
			super(LocalizedMessages.getMessage(MessageKey.af_import_filter_panel_btn));
			this.actions = actions;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			beginAction(this.actions, this);
			final Window parent = SwingUtilities.getWindowAncestor(this.actions.owner);
			final ImportWizardPanel wizard = new ImportWizardPanel(this.actions.owner.tableModel);
			final WizardDialog dialog = new WizardDialog(parent, Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setModel(wizard);
			IconLoader.centerWindow(dialog);
			dialog.setVisible(true);
			// The spec is read however the wizard closed; a row is added only for result 0 with a
			// spec.
			final WizardResult result = wizard.getImportSpec();
			if (dialog.getResult() == 0 && result != null) {
				// The new filter starts enabled and applies, in include mode, to every element
				// type through the single pattern "*".
				this.actions.owner.tableModel.addFilter(new Filter2(result.name, result.mode, result.type, true, true,
						result.attributeNames, Collections.singleton("*"), FilterMode2.Include));
				this.actions.markDirty();
			}
		}
	}
}
