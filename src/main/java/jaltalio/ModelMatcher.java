/*
 * Runs the three-way match for whole models. collectModelAssociations gathers left–right
 * associations from the model elements and their Stateflow endpoints, binding each one in
 * baseStore. Then, with baseStore unlocked, each pair goes to the comparator for its type, and the
 * store is locked again. The type checks are not exclusive, so one pair can reach several
 * comparators.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ModelMatcher extends AbstractMatcher {

	private final ModelComponent rightModel;
	private final ModelComponent baseModel;
	private final ModelComponent leftModel;

	public ModelMatcher(ModelComponent leftModel, ModelComponent baseModel,
			ModelComponent rightModel, AssociationStore leftStore,
			AssociationStore rightStore, AssociationStore baseStore) {
		super(leftStore, rightStore, baseStore);
		this.leftModel = leftModel;
		this.baseModel = baseModel;
		this.rightModel = rightModel;
	}

	@Override
	public void match() {
		Set associations = new HashSet();
		collectModelAssociations(leftModel, baseModel, rightModel, associations);

		// Once unlocked, Association.bind declines to replace an existing association instead of
		// overwriting it, until the store is locked at the end.
		baseStore.setLocked(false);
		for (Iterator i = associations.iterator(); i.hasNext();) {
			Association assoc = (Association) i.next();
			Element2 left = assoc.getFirst();
			Element2 right = assoc.getSecond();

			//data map
			if (left instanceof BlockParameterDefaults && right instanceof BlockParameterDefaults) {
				BlockParameterDefaults ne1 = (BlockParameterDefaults) left;
				BlockParameterDefaults ne2 = (BlockParameterDefaults) right;
				if (ne1.isMatchable() && ne2.isMatchable()) {
					//match data map
					DataMapComparator comp = new DataMapComparator(ne1, ne2,
							baseStore);
					comp.compare(ProgressMonitor2.NONE);
				}
			}

			// Only left is tested here, yet right is also cast to SystemNode, so such a pair must
			// consist of two systems.
			if (ModelSimulinkUtil.isTopLevelSubsystem(left)) {
				SystemNode b1 = (SystemNode) left;
				SystemNode b2 = (SystemNode) right;
				SystemComparator3 comp = new SystemComparator3(b1, b2, baseStore);
				comp.match(ProgressMonitor2.NONE);
			}

			if (left instanceof BlockNode2 && right instanceof BlockNode2) {
				BlockNode2 b1 = (BlockNode2) left;
				BlockNode2 b2 = (BlockNode2) right;
				if (b1.isMatchable() && b2.isMatchable()) {
					BlockComparator comp = new BlockComparator(b1, b2, baseStore);
					comp.compare(ProgressMonitor2.NONE);
				}
			}

			if (left instanceof ContainerNode && right instanceof ContainerNode) {
				ContainerNode b1 = (ContainerNode) left;
				ContainerNode b2 = (ContainerNode) right;
				if (b1.isMatchable() && b2.isMatchable()) {
					TreeDiffMatcher comp = new TreeDiffMatcher(b1, b2, baseStore);
					comp.match(ProgressMonitor2.NONE);
				}
			}

			if (left instanceof StateflowMachine && right instanceof StateflowMachine) {
				StateflowMachine b1 = (StateflowMachine) left;
				StateflowMachine b2 = (StateflowMachine) right;
				if (b1.isMatchable() && b2.isMatchable()) {
					SystemMatcher comp = new SystemMatcher(b1, b2, baseStore);
					comp.setIncludeRoot(false);
					comp.compare(ProgressMonitor2.NONE);
				}
			}
			
			// Elements with sub-elements on both sides have those sub-elements matched by
			// identity, recursing into matched pairs.
			if (left instanceof NamedObject && right instanceof NamedObject) {
				NamedObject b1 = (NamedObject) left;
				NamedObject b2 = (NamedObject) right;
				if (b1.hasSubElements() && b2.hasSubElements()) {
					matchChildren(b1.getSubElements(), b2.getSubElements(), baseStore, ProgressMonitor2.NONE);
				}
			}
		}
		baseStore.setLocked(true);
	}

	/**
	 * Walks the model elements first, then the Stateflow endpoints. When all three endpoints
	 * exist, they are walked like any other tree. When only base is missing, the endpoints'
	 * elements and the endpoints themselves are bound directly as two left–right associations. Any
	 * other combination adds nothing for the endpoints.
	 */
	private void collectModelAssociations(ModelComponent leftComponent,
			ModelComponent baseComponent, ModelComponent rightComponent,
			Set result) {
		collectAssociations(leftComponent.getElement(), baseComponent
				.getElement(), rightComponent.getElement(), result);

		ModelEndpoint leftEndpoint = leftComponent.getStateflowEndpoint();
		ModelEndpoint baseEndpoint = baseComponent.getStateflowEndpoint();
		ModelEndpoint rightEndpoint = rightComponent.getStateflowEndpoint();
		if (leftEndpoint != null && baseEndpoint != null
				&& rightEndpoint != null) {
			collectAssociations(leftComponent.getStateflowEndpoint(), baseComponent
					.getStateflowEndpoint(), rightComponent.getStateflowEndpoint(), result);
		} else if (leftEndpoint != null && baseEndpoint == null
				&& rightEndpoint != null) {
			Association leftAssoc = new Association(leftEndpoint.element,
					rightEndpoint.element);
			leftAssoc.bind(baseStore);
			result.add(leftAssoc);
			Association endPointAssoc = new Association(leftEndpoint,
					rightEndpoint);
			endPointAssoc.bind(baseStore);
			result.add(endPointAssoc);
		}
	}

}
