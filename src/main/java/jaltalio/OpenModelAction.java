/*
 * Opens the session file of one column in a model window, choosing the model target from the
 * column flavor.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenModelAction implements ActionListener {
	final MergeSide2 flavor;
	final boolean leftIsBase;
	final FrameModelOpener session;
	final ModelFileSelector owner;

	OpenModelAction(ModelFileSelector owner, MergeSide2 flavor,
			boolean isAncestorBase, FrameModelOpener session) {
		this.owner = owner;
		this.flavor = flavor;
		this.leftIsBase = isAncestorBase;
		this.session = session;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final File directory = owner.getSessionFile(flavor);
		// A null file means the session has no file for this flavor, so the user gets an error and
		// nothing opens.
		if (directory == null) {
			String message = flavor + " file in merge session is null. " +
					"\n\tThis is usually caused by a non-successful or interrupted comparison operation." +
					"\n\tGiven file path: " + owner.getPathField().getText();

			ModelFileSelector.log2.error(message);
			UserMessage.error(LocalizedMessages.getMessage(
					MessageKey.msg_unable_to_open_model_missing_file),
					LocalizedMessages.getMessage(
							MessageKey.title_unable_to_open_model));
		} else {
			// The default is Base. For example, Left with isAncestorBase true stays Base, Left
			// otherwise and Output give Target, and Right gives Contributor.
			ModelTarget target = ModelTarget.Base;

			switch (flavor) {
			case Left:   if (!leftIsBase) target = ModelTarget.Target; break;
			case Right:  target = ModelTarget.Contributor; break;
			case Output: target = ModelTarget.Target; break;
			default: break;
			}

			session.openModel(directory, target);
		}
	}
}
