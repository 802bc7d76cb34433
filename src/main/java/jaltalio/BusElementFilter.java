package jaltalio;

import java.util.Arrays;
import java.util.HashSet;

/**
 * This class represents filters for attributes on bus element blocks.
 */
public class BusElementFilter extends PatternAttributeFilter
{
	public BusElementFilter() {
		super(
				"Attributes in Bus Element Block",
				FilterMode.Exclude, PRIORITY_HIGH, true,
				new HashSet(Arrays.asList(new String[] {
						"Block.Inport", "Block.Outport" })),
						Arrays.asList(new String[] {
								"List.PortNumber",
								"List.PortBlockIndex"
						}));
		// Set after the super call because buildLookup runs inside the super constructor before
		// this line.
		super.elementMode = FilterMode2.Include;
	}
	
	/** Additionally requires the top-level block to pass the bus element check. */
	@Override
	public boolean matchesAttribute(String attributeName, Element2 parentPath) {
		// The base check must match first; the block test then narrows it further.
		if (super.matchesAttribute(attributeName, parentPath)) {
			// The cast fails with ClassCastException if the root is not a Block2. appliesTo
			// matched on block type, so a non-block root would normally fail earlier.
			BlockNode2 rootElement = (BlockNode2) findTopAncestor(parentPath);
			return ModelSimulinkUtil.hasExcludedItem(rootElement);
		}
		return false;
	}

}
