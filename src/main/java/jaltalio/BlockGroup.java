package jaltalio;

import java.util.Collection;

/**
 * An element that holds named blocks, which are matched by name.
 */
public interface BlockGroup extends Element2 {

	/** The blocks of the group (DialogParametersNode, each named by its BlockName). */
	Collection getBlocks();
}
