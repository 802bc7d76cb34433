package jaltalio;

/**
 * Matches the blocks of two systems: first by name (case-sensitive, then case-insensitive), then
 * by score for blocks of the same type whose content is similar.
 */
public class BlockMatcher3 extends BlockSimilarity2 implements NodeMatchRule {

	public BlockMatcher3(SystemComparator3 system) {
		super(system);
	}

	/**
	 * Blocks of the same type with the same name, compared with the current case mode.
	 */
	@Override
	public boolean matches(Element2 e1, Element2 e2) {
		// Anything that is not a block never matches by name.
		if (!(e1 instanceof BlockNode2) || !(e2 instanceof BlockNode2))
			return false;
		BlockNode2 b1 = (BlockNode2) e1;
		BlockNode2 b2 = (BlockNode2) e2;
		if (!namesMatch(b1.getBlockName(), b2.getBlockName()))
			return false;
		return isSameBlockType(b1, b2);
	}

	private boolean namesMatch(String n1, String n2) {
		// A missing name never matches, even when both names are missing.
		if (n1 == null || n2 == null)
			return false;
		// The caseMode in effect decides whether this is the case-sensitive or the
		// case-insensitive pass.
		return caseMode == CaseMode.CASE_SENSITIVE ? n1.equals(n2) : n1.equalsIgnoreCase(n2);
	}

	@Override
	public float threshold() {
		// Threshold 1 means only exact name-and-type matches are accepted by this rule.
		return 1f;
	}

	/**
	 * Only blocks of the same type, both with or both without a subsystem, are scored.
	 */
	public boolean isCandidate(BlockNode2 left, BlockNode2 right) {
		return isSameBlockType(left, right) && stateflowSubsystemMatch(left.getSubsystem(), right.getSubsystem());
	}

	/**
	 * The score of a candidate pair: the similarity of all their parameters, from 0 to 1. The
	 * similarity without name, type, position and SID (elementSimilarity) then confirms the pair.
	 */
	public float stateflowSubsystemMatch(BlockNode2 left, BlockNode2 right) {
		return compareValues(left.getAttributes(), right.getAttributes());
	}

	/**
	 * The similarity of the charts of two chart blocks, from 0 to 100.
	 */
	public float chartSimilarity(BlockNode2 left, BlockNode2 right) {
		// Scaled to 0–100, unlike elementSimilarity. For example, a node similarity of 0.8 gives
		// 80.
		return 100f * nodeSimilarity(left.getChart(), right.getChart());
	}

	/**
	 * The similarity of two elements' parameters, from 0 to 1.
	 */
	public float elementSimilarity(Element2 left, Element2 right) {
		return nodeSimilarity(left, right);
	}
}
