/*
 * Receives the tag collections from before and after a change.
 */
package jaltalio;

import java.util.Collection;

public interface TagListener
{
	public void onTagsChanged(Collection oldTags, Collection newTags);
}
