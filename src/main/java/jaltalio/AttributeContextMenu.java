package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class AttributeContextMenu extends JPopupMenu
{
	final AttributePanel owner;
	
	/**
	 * Builds the menu from the rows picked by the popup listener, which are MergeNode instances.
	 */
	public AttributeContextMenu(AttributePanel owner, List selectedAttributes) {
		this.owner = owner;
		
		// enable the View Details menu item only if a single attribute row is selected
		JMenuItem treeMenuItem = new JMenuItem(new ShowItemAction(this, LocalizedMessages.getMessage(MessageKey.view_details) + "...", owner, selectedAttributes));
		// Details need exactly one row, and it must be an attribute difference.
		treeMenuItem.setEnabled(selectedAttributes.size() == 1 && selectedAttributes.get(0) instanceof MergeDiffNode);
		
		// create the Add to Filter submenu
		JMenu addToFilterMenu = new JMenu(LocalizedMessages.getMessage(MessageKey.popup_add_attribute_to_filter));
		addToFilterMenu.setIcon(IconLoader.load("attr_filter.png"));
		
		// find any top-level attribute difference objects in the selection and add an "add to optional filter" context menu item
		LinkedList selectedRows = new LinkedList();
		for (Iterator it = selectedAttributes.iterator(); it.hasNext();) {
			Object obj = it.next();
			// Only top-level attributes (depth 0) can be added to a filter; nested rows are
			// ignored.
			if (obj instanceof MergeDiffNode && ((MergeDiffNode) obj).getDepth() == 0) {
				selectedRows.add((MergeDiffNode) obj);
			}
		}
		
		// if any top-level attributes were selected, add the corresponding context menu items
		if (selectedRows.size() > 0) {
			addToFilterMenu.add(new JMenuItem(createAddToFilterAction(selectedRows)));
			
			// Assumes the owner has a current node; if none is set, this fails.
			Element2 path = ((MergeNode2) this.owner.currentNode.get()).getElement().getElement();
			
			// list the enabled attribute filters
			Set filters = getEnabledFilters();
			// The separator is added even if none of the filters applies to the path, which can
			// leave it with nothing after it.
			if (!filters.isEmpty()) addToFilterMenu.addSeparator();
			for (Iterator it = filters.iterator(); it.hasNext();) {
				SetAttributeFilter filter = (SetAttributeFilter) it.next();
				// only those filters that applies to the current element path are available
				if (filter.appliesTo(path)) {
					ShowNodeAction showFilterAction = new ShowNodeAction(this, filter.getName(), owner, filter, selectedRows);
					addToFilterMenu.add(new JMenuItem(showFilterAction));
				}
			}
			
			// Disabled filters go into a submenu, which is added even when it ends up with no
			// entries.
			filters = getDisabledFilters();
			if (!filters.isEmpty()) {
				addToFilterMenu.addSeparator();
				JMenu disabledFilterMenu = new JMenu(LocalizedMessages.getMessage(MessageKey.popup_disabled_filters));
				// list the disabled attribute filters
				for (Iterator it = filters.iterator(); it.hasNext();) {
					SetAttributeFilter filter = (SetAttributeFilter) it.next();
					// only those filters that applies to the current element path are available
					if (filter.appliesTo(path)) {
						ShowNodeAltAction showFilterAction = new ShowNodeAltAction(this, filter.getName(), owner, filter, selectedRows);
						disabledFilterMenu.add(new JMenuItem(showFilterAction));
					}
				}
				addToFilterMenu.add(disabledFilterMenu);
			}
		}
        else
        	addToFilterMenu.setEnabled(false);
        
        // add a "Show Attribute Filters" entry 
        JMenuItem showFiltersMenuItem = new JMenuItem();
        // setText must follow setAction, because setting the action replaces the item's text with
        // the action's name.
        showFiltersMenuItem.setAction(OpenFiltersAction.INSTANCE);
        showFiltersMenuItem.setText(LocalizedMessages.getMessage(MessageKey.open_filters_context_menu_name));
		
		// hook up the menu items to the context menu
		this.add(treeMenuItem);
		this.addSeparator();
		this.add(addToFilterMenu);
		this.add(showFiltersMenuItem);
	}
	
	private Action createAddToFilterAction(final LinkedList selectedRows) {
		ShowAttributeAction action = new ShowAttributeAction(this, LocalizedMessages.getMessage(ComponentMessages.j) + "...", selectedRows);
		return action;
	}
	
	/**
	 * Adds every row's path to the filter, then saves it once. The paths are added before saving,
	 * so a failed save leaves the filter changed in memory.
	 */
	final void addAttributesToFilter(SetAttributeFilter filter, LinkedList selectedRows) {
		AttributePanel.logger.info("Request to add attribute/s to filter '" + filter.getName() + "'.");
		
		// iterate through each selected attribute and add it to the filter
		for (Iterator it = selectedRows.iterator(); it.hasNext();) {
			MergeDiffNode model = (MergeDiffNode) it.next();
			String path = model.getName();
			// add the the current attribute to the filter
			filter.addAttribute(path);
		}
		
		try {
			// attempt to save the filter
			FilterManager.getInstance().saveFilter(filter);

			// if the filter was enabled, notify listeners about the modification
			if (filter.isEnabled())
				FilterManager.getInstance().notifyListeners(Collections.singleton(filter.getName()));
		} catch (FilterSaveException ex) {
			// unable to save filter
			AttributePanel.logger.warn("Unable to save optional filter " + filter.getName(), ex);
			String errorMessage = LocalizedMessages.formatMessage2(MessageKey.msg_dlg_unable_save_filter, filter.getName());
			// Save failures are logged and shown to the user, not rethrown.
			UserMessage.error(errorMessage, LocalizedMessages.getMessage(ComponentMessages.d));
		}
		
	}
	
	private Set getEnabledFilters() {
		return findAttributeFilters(true);
	}
	
	private Set getDisabledFilters() {
		return findAttributeFilters(false);
	}
	
	/**
	 * Returns Exclude-mode SetAttributeFilter instances with the given enabled state, in
	 * FilterManager order.
	 */
	private Set findAttributeFilters(boolean findEnabled) {
		Set matchingFilters = new LinkedHashSet();
		List allFilters = FilterManager.getInstance().getAllFilters(); 
		// iterate through all filters and extract the attribute filters with the requested enabled state that exclude elements
		for (Iterator it = allFilters.iterator(); it.hasNext();) {
			Filter filter = (Filter) it.next();
			// The instanceof check makes the later cast safe even if another Filter reports the
			// Attribute type.
			if (filter.isEnabled() == findEnabled &&
					filter.getMode().equals(FilterMode.Exclude) &&
					filter.getType().equals(FilterType.Attribute) &&
					filter instanceof SetAttributeFilter)
				matchingFilters.add((SetAttributeFilter) filter);
		}
		
		return matchingFilters;
	}
	
}
