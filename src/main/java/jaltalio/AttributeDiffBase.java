/*
 * Collects the changed attribute values of a diff node into AttrDiffEntry objects keyed by
 * attribute name. Subclasses then turn these entries into property updates.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AttributeDiffBase {
	
	protected final HashMap attributes;
	
	/**
	 * This is called from the diff constructor before subclass fields are set, so implementations
	 * can rely only on static state.
	 */
	protected abstract boolean isExcluded(String aName); 
	
	public AttributeDiffBase(StructuredDiffNode diff, boolean willRestoreTarget) {
		List list = collectDiffs(diff);
		attributes = new HashMap();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			MergeDiffNode mdiff = (MergeDiffNode) iterator.next();
			String value;
			// willRestoreTarget takes the target side's value, otherwise the contributor's; a
			// repeated attribute name replaces the earlier entry.
			if (willRestoreTarget) {
				value = mdiff.getTargetValue();
			} else {
				value = mdiff.getContributorValue();
			}
			attributes.put(mdiff.getAttributeName(), new AttrDiffEntry(this, mdiff.getAttributeName(), value));
		}
	}
	
	public AttributeDiffBase() {
		this.attributes = new HashMap();
	}

	private List collectDiffs(StructuredDiffNode diff) {
		List attrDiffs = diff.getAttributes();
		ArrayList list = new ArrayList(attrDiffs.size());
		for (Iterator iterator = attrDiffs.iterator(); iterator.hasNext();) {
			MergeDiffNode mdiff = (MergeDiffNode) iterator.next();
			// Unchanged attributes and those the subclass excludes are dropped.
			if (mdiff.getStatus() != MergeStatus.UNCHANGED && isIncluded(mdiff)) {
				list.add(mdiff);
			}
		}
		list.trimToSize();
		return list;
	}
	
	private boolean isIncluded(MergeDiffNode mdiff) {
		return isExcluded(mdiff.getAttributeName()) ? false : true;
	}
	
	protected String quote(String s) {
		return "'" + s + "'";
	}

}
