package jaltalio;

import java.util.Set;

/**
 * A filter for the diff view which filters model elements by the specified text
 * they display.
 * 
 */
public final class TextSearchFilter implements FilterAcceptor {
	private String searchText = "";

	/**
	 * Determines if given node matches the search text. An empty search text
	 * matches everything.
	 */
	public boolean matches(MergeNode2 p_mergeNode) {

		// A missing label counts as a match, so such nodes are never filtered out.
		if (searchText == null || searchText.length() <= 0 || p_mergeNode.getFullLabel() == null || p_mergeNode.getShortLabel() == null)
			return true;

		// Case-insensitive match in the default locale against the full label, the short label, or
		// an audit tag name.
		if (p_mergeNode.getFullLabel().toLowerCase(LocalizedMessages.getDefaultLocale()).contains(searchText.toLowerCase(LocalizedMessages.getDefaultLocale()))
				|| p_mergeNode.getShortLabel().toLowerCase(LocalizedMessages.getDefaultLocale()).contains(searchText.toLowerCase(LocalizedMessages.getDefaultLocale()))
				|| matchesNestedName(p_mergeNode))
			return true;

		return false;
	}

	private boolean matchesNestedName(MergeNode2 node) {
		// Nodes without an audit snapshot only match on their labels.
		Snapshot audit = AuditStore.getInstance().getAudit(node);

		if (audit != null) {
			Set<AuditTag> tags = audit.getTags();
			for (AuditTag tag : tags) {
				if (tag.getName().toLowerCase(LocalizedMessages.getDefaultLocale())
						.contains(searchText.toLowerCase(LocalizedMessages.getDefaultLocale())))
					return true;
			}
		}

		return false;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	@Override
	public boolean accepts(Object view) {
		return matches((MergeNode2) view);
	}
}
