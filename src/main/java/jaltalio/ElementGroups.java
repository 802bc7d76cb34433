package jaltalio;

import java.util.Collection;

/**
 * The elements of a model root sorted into the four groups that are matched separately.
 */
public class ElementGroups {

	/**
	 * The collections are stored as passed, without copying, so the caller shares them.
	 */
	public final Collection containers;
	public final Collection connectors;
	public final Collection goals;
	public final Collection links;

	public ElementGroups(Collection containers, Collection connectors, Collection goals, Collection links) {
		this.containers = containers;
		this.connectors = connectors;
		this.goals = goals;
		this.links = links;
	}
}
