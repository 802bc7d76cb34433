package jaltalio;

import java.util.Arrays;

/**
 * Hides the Ports attribute of subsystem blocks, which follows from the port blocks inside them.
 */
public class SubSystemPortsFilter extends PatternAttributeFilter
{
	public SubSystemPortsFilter() {
		// Excludes only the "Ports" attribute, at high priority, for the "Block.SubSystem"
		// pattern.
		super("Ports of subsystem blocks", FilterMode.Exclude, PRIORITY_HIGH, true,
				"Block.SubSystem", Arrays.asList(new String[] { "Ports" }));
	}
}
