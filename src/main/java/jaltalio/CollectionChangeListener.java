/*
 * Forwards each change of the filtered element collection to the merge window's reclassify step,
 * ignoring which elements were kept.
 */
package jaltalio;

import java.util.Collection;

class CollectionChangeListener implements FilterListener {

	final MergeWindow owner;

	CollectionChangeListener(MergeWindow mergeWindow2) {
		this.owner = mergeWindow2;
	}

	@Override
	public void onCollectionChanged(Collection keptElements) {
		owner.reclassify();
	}

}
