/*
 * Builds the import wizard's five localized Swing actions and holds the panel they act on. Each
 * action keeps this object and reaches the panel through its owner field.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

import javax.swing.AbstractAction;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class ImportButtons {
	AbstractAction browseAction;
	AbstractAction addSelectedAction;
	AbstractAction addAllAction;
	AbstractAction removeSelectedAction;
	AbstractAction removeAllAction;

	final ImportWizardPanel owner;

	ImportButtons(ImportWizardPanel owner) {
		browseAction = new BrowseAction2(this,
				LocalizedMessages.getMessage(ComponentMessages.browse));
		addSelectedAction = new AddSelectedAction(this,
				LocalizedMessages.getMessage(MessageKey.af_import_btn_add_selected));
		addAllAction = new AddAllAction(this,
				LocalizedMessages.getMessage(MessageKey.af_import_btn_add_all));
		removeSelectedAction = new RemoveSelectedAction(this,
				LocalizedMessages.getMessage(MessageKey.af_import_btn_remove_selected));
		removeAllAction = new RemoveAllAction(this,
				LocalizedMessages.getMessage(MessageKey.af_import_btn_remove_all));

		// The actions read owner only inside actionPerformed, so assigning it after they are
		// constructed still gives them the panel.
		this.owner = owner;
	}
}
