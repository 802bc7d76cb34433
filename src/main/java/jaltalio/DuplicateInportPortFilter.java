package jaltalio;

import java.util.Arrays;

/**
 * Hides the Port attribute of the duplicate inport blocks, which repeats the one of their original
 * inport.
 */
public class DuplicateInportPortFilter extends PatternAttributeFilter
{
	public DuplicateInportPortFilter() {
		// The base pattern matches the Port attribute of every Block.Inport. matchesAttribute
		// narrows the match to the duplicates.
		super("Port of duplicate inport blocks", FilterMode.Exclude, PRIORITY_HIGH, true,
				"Block.Inport", Arrays.asList(new String[] { "Port" }));
	}

	/** Only the duplicates, not the original inport blocks, lose their Port attribute. */
	@Override
	public boolean matchesAttribute(String attributeName, Element2 parentPath) {
		return findTopAncestor(parentPath) instanceof PortOwnerBlockNode
				&& super.matchesAttribute(attributeName, parentPath);
	}
}
