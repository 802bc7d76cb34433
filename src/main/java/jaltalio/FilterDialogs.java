package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Window;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * UI elements for manipulating filters.
 */
public class FilterDialogs {
	private static final Logger LOG = Logger.getLogger(FilterDialogs.class);

	/**
	 * Shows the create filter dialog until a filter with an unused name is
	 * entered or the dialog is cancelled.
	 * 
	 * @param parent
	 *            the parent window
	 * @param type
	 *            the type of filter to create
	 * @return the created filter, or null if the dialog was cancelled or the
	 *         filter could not be saved
	 */
	public static Filter showCreateDialog(Window parent, FilterType type) {
		FilterManager manager = FilterManager.getInstance();
		boolean retry = true;
		Filter filter = null;
		// Loops only while the entered name is already taken; cancel or a save attempt ends the
		// loop.
		while (retry) {
			// step 1: use the create dialog
			FilterCreateDialog createDialog = new FilterCreateDialog(parent);
			createDialog.setFilterType(type);
			createDialog.setFilterMode(FilterMode.Exclude);

			createDialog.pack();
			IconLoader.applyIcon(createDialog);
			createDialog.setVisible(true);
			// 0 means the dialog was confirmed
			if (createDialog.getResult() != 0) {
				return null;
			}

			// step 2: build the filter from the dialog result
			FilterSettings settings = createDialog.createFilter();
			LOG.info("Create dialog results: " + settings);

			Filter2 newFilterSpec;
			// New attribute filters apply to every name via the "*" pattern in Include mode.
			if (type.equals(FilterType.Attribute))
				newFilterSpec = new Filter2(settings.name, settings.mode, settings.type, true, true, null, Collections.singleton("*"), FilterMode2.Include);
			else
				newFilterSpec = new Filter2(settings.name, settings.mode, settings.type, true, true, null, null, null);
			
			// Name clash shows a warning and reopens a fresh dialog.
			if (manager.getFilter(newFilterSpec.getName()) != null) {
				UserMessage.warning(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_filter_name_exist, newFilterSpec.getName()), LocalizedMessages.getMessage(MessageKey.title_dlg_filter_name_exist));
			} else {
				retry = false;
				
				try {
					filter = manager.createFilter(newFilterSpec);
					manager.saveFilter(filter);					
				} catch (FilterSaveException e) {
					LOG.warn("Unable to save optional filter " + newFilterSpec.getName(), e);
					UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.msg_dlg_unable_save_filter, newFilterSpec.getName()), LocalizedMessages.getMessage(ComponentMessages.title_error));
					filter = null;
				}
			}
		}

		return filter;
	}
}
