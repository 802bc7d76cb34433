/*
 * Holds the browse and clear actions for one SubsystemField. Both actions keep a reference to this
 * holder and reach the field through owner, which is set before they are built.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;

import javax.swing.AbstractAction;

class SubsystemFieldActions {

    AbstractAction browseAction;

    AbstractAction clearAction;

    final SubsystemField owner;

    SubsystemFieldActions(SubsystemField owner) {
        this.owner = owner;
        this.browseAction = new BrowseSubsystemAction(this, LocalizedMessages.text(ComponentMessages.action_browse));
        this.clearAction = new ClearSubsystemAction(this);
    }
}
