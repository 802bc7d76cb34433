/*
 * Wraps the filter editor panel in a modal button dialog. initialize must run before the dialog is
 * shown: it sets the header, adds the panel and loads the current filters into it. When the
 * dialog's result is set to 0, the panel's edited filters are handed to the FilterManager, and a
 * save failure is logged and reported to the user.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

/**
 * Modal dialog around the filter editor; OK saves the edited filters, Cancel drops them.
 */
@SuppressWarnings("serial")
public class FilterEditorDialog extends ButtonDialog {

	/**
	 * Created along with the dialog but empty until initialize calls loadFilters.
	 */
	private final FilterEditorPanel content = new FilterEditorPanel();

	public FilterEditorDialog(Window owner) {
		super(owner, LocalizedMessages.getMessage(MessageKey.filters_editor_window_title), Dialog.ModalityType.APPLICATION_MODAL);
	}

	/** Lays the dialog out and loads the current filters. */
	public void initialize() {
		this.getHeader().setTitle(LocalizedMessages.getMessage(MessageKey.filters_editor_area_title));
		this.getHeader().setDetail(null, LocalizedMessages.getMessage(MessageKey.filters_editor_area_msg));
		this.getHeader().setEndIcon(IconLoader.loadIcon("filters_editor_32.png"));
		this.getCenterPanel().setLayout(new BorderLayout());
		this.getCenterPanel().add(this.content);
		this.content.loadFilters();
		pack();
	}

	FilterEditorPanel getContent() {
		return this.content;
	}

	@Override
	protected void setResult(int result) {
		super.setResult(result);
		// Only result 0 applies the edits; applyFilters itself writes nothing unless the table was
		// changed since loading.
		if (result == 0) {
			try {
				this.content.applyFilters();
			} catch (FilterSaveException e) {
				FilterEditorPanel.LOGGER.warn("Unable to save filters", e);
				UserMessage.error(e.getMessage(), LocalizedMessages.getMessage(ComponentMessages.title_error));
			}
		}
	}
}
