/*
 * Error handler for the progress dialog of the link-breaking job in ComparisonRunner. It supplies
 * the localized "unable to break links" text through errorMessage. It also builds the ERROR-level
 * UserMessage returned by createResult, from a localized body and a localized title.
 */
package com.garravik.product.simmerge;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import jaltalio.ErrorDialogHandler;
import jaltalio.LocalizedMessages;
import jaltalio.MessageLevel;
import jaltalio.UserMessage;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

class BreakLinksErrorHandler extends ErrorDialogHandler {
	final ComparisonRunner owner;

	BreakLinksErrorHandler(com.garravik.product.simmerge.ComparisonRunner aOwner, ProgressDialog p, String name) {
		super(p, name);
		owner = aOwner;
	}

	@Override
	protected String errorMessage() {
		return LocalizedMessages.getMessage(MessageKey.msg_progressdlg_generic_unable_to_break_links);
	}

	@Override
	protected UserMessage createResult() {
		return UserMessage.create(MessageLevel.ERROR,
				LocalizedMessages.getMessage(MessageKey.msg_dlg_generic_unable_to_break_links),
				LocalizedMessages.getMessage(MessageKey.title_dlg_unable_to_break_links));
	}
}
