/*
 * Modal dialog that wraps a FilterConfigPanel under a localized header. setFilter loads the filter
 * into the panel. When the dialog's result is set, result 0 writes any pending panel edits back
 * through applyEdits, result 1 discards them, and any other value raises an AssertionError.
 */
package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ButtonDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

@SuppressWarnings("serial")
public class FilterConfigDialog extends ButtonDialog {

	private final FilterConfigPanel content;

	public FilterConfigDialog(Window owner) {
		super(owner, LocalizedMessages.getMessage(MessageKey.filter_config_title), Dialog.ModalityType.APPLICATION_MODAL);

		this.getHeader().setTitle(LocalizedMessages.getMessage(MessageKey.filter_config_area_title));
		this.getHeader().setDetail(null, LocalizedMessages.getMessage(MessageKey.filter_config_area_msg));
		this.getHeader().setEndIcon(IconLoader.loadIcon("filters_editor_32.png"));

		this.content = new FilterConfigPanel();

		this.getCenterPanel().setLayout(new BorderLayout());
		this.getCenterPanel().add(this.content);
	}

	public void setFilter(final Filter2 filter) {
		this.content.setFilter(filter);
	}

	public boolean hasPendingEdits() {
		return this.content.hasPendingEdits();
	}

	@Override
	protected void setResult(int result) {
		// The base class records the result before the edits are applied, so it is already stored
		// if applyEdits throws.
		super.setResult(result);
		switch (result) {
		case 0:
			if (this.content.hasPendingEdits()) {
				this.content.applyEdits();
			}
			break;
		case 1:
			break;
		default:
			throw new AssertionError("unexpected dialog result");
		}
	}

}
