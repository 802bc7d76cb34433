package jaltalio;

import java.util.Arrays;

/**
 * Hides the attributes that name the library a reference block comes from.
 */
public class SourceBlockDiagramFilter extends PatternAttributeFilter
{
	/**
	 * Takes no arguments: name, mode, priority and the attribute list are fixed here.
	 */
	public SourceBlockDiagramFilter() {
		super("Source of reference blocks", FilterMode.Exclude, PRIORITY_HIGH, true,
				"Block.Reference", Arrays.asList(new String[] { "SourceBlockDiagram", "SourceType", "SourceProductName", "SourceProductBaseCode" }));
	}
}
