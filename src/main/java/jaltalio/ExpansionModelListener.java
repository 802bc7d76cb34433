/*
 * Hands a ModelListener bound to the manager to the TreeModelEventDispatcher base.
 */
package jaltalio;

final class ExpansionModelListener extends TreeModelEventDispatcher {
	final ExpansionManager manager;

	public ExpansionModelListener(ExpansionManager manager) {
		super(new ModelListener(manager));
		this.manager = manager;
	}

}
