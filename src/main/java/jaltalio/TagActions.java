/*
 * Builds the five tag-table actions with localized labels and gives each one a reference back to
 * this holder, through which they reach the panel and its table.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import javax.swing.AbstractAction;

class TagActions {

    final AuditingTagsPanel panel;
    AbstractAction locateAction;
    AbstractAction removeAction;
    AbstractAction addAction;
    AbstractAction exportAction;
    AbstractAction importAction;

    TagActions(AuditingTagsPanel panel) {
        this.panel = panel;
        // The labels differ from the field names: locateAction gets the add text, addAction gets
        // the open text, and importAction gets the clear text.
        locateAction = new LocateAction( this, LocalizedMessages.getMessage(ComponentMessages.add));
        removeAction = new RemoveAction( this, LocalizedMessages.getMessage(ComponentMessages.remove));
        addAction = new OpenFileAction( this, LocalizedMessages.getMessage(ComponentMessages.open));
        exportAction = new SaveTagsAction( this
                                         , LocalizedMessages.getMessage(MessageKey.auditing_pref_tag_export)
                                         );
        importAction = new ClearSelectionAction(this, LocalizedMessages.getMessage(ComponentMessages.clear));
    }
}
