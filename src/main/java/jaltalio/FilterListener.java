/*
 * Declares one callback, onCollectionChanged, that receives a raw Collection.
 */
package jaltalio;

import java.util.Collection;

public interface FilterListener {
	void onCollectionChanged(Collection list);
}
