/*
 * Three-way pairing that builds ThreeWayTreeNode triples. It skips exactly the children whose
 * isSkipped is true, whether they come from left, base or right.
 */
package jaltalio;

class MergeThreeWayPairing extends ThreeWayPairing {
	
	public MergeThreeWayPairing(ThreeWayDiff owner, ThreeWayTreeNode t) {
		super(owner, t);
	}

	@Override
	protected boolean skipLeft(Element2 leftElement) {
		return leftElement.isSkipped();
	}

	@Override
	protected boolean skipRight(Element2 baseElement) {
		return baseElement.isSkipped();
	}

	@Override
	protected boolean skipBase(Element2 rightElement) {
		return rightElement.isSkipped();
	}

	protected ThreeWayTreeNode newMergeTriple(Element2 left, Element2 base,
			Element2 right) {
		return new ThreeWayTreeNode(left, base, right);
	}

	@Override
	protected ThreeWayNode createTriple(Element2 left, Element2 base,
			Element2 right) {
		return newMergeTriple(left, base, right);
	}

}
