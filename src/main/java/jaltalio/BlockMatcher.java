/*
 * Runs the three-way match for a block or system. It collects left–right associations from the
 * starting nodes, then unlocks baseStore, hands each associated pair to the comparator for its
 * element type, and locks the store again.
 */
package jaltalio;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BlockMatcher extends AbstractMatcher {

	private final SystemNode base;
	private final SystemNode left;
	private final SystemNode right;

	public BlockMatcher(SystemNode left, SystemNode base,
			SystemNode right, AssociationStore leftStore,
			AssociationStore rightStore, AssociationStore baseStore) {
		super(leftStore, rightStore, baseStore);
		this.base = base;
		this.left = left;
		this.right = right;
	}

	/**
	 * True only when base, left and right all have an attached parent; matching then starts one
	 * level up.
	 */
	public boolean isAllBlocks() {
		return StateflowMergeUtils.isParentAttached(base)
				&& StateflowMergeUtils.isParentAttached(left)
				&& StateflowMergeUtils.isParentAttached(right);
	}

	@Override
	public void match() {
		Element2 startBase;
		Element2 startLeft;
		Element2 startRight;
		if (isAllBlocks()) {
			startBase = base.getParent();
			startLeft = left.getParent();
			startRight = right.getParent();
		} else {
			startBase = base;
			startLeft = left;
			startRight = right;
		}

		Set associations = new HashSet();
		collectAssociations(startLeft, startBase, startRight, associations);

		// While the store is unlocked, Association.bind declines to replace an element's existing
		// association instead of overwriting it.
		baseStore.setLocked(false);
		for (Iterator i = associations.iterator(); i.hasNext();) {
			Association assoc = (Association) i.next();
			Element2 left = assoc.getFirst();
			Element2 right = assoc.getSecond();

			// The locals left and right shadow the fields. Comparing them with this.left and
			// this.right picks out the pair rooted at the start nodes, which is then matched as
			// system diagrams. The type checks below are not exclusive, so one pair can pass
			// through several comparators.
			if (!isAllBlocks() && (left == this.left || right == this.right)) {
				//match block diagrams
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

}
