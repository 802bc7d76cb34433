/*
 * Two-way pairing that skips children marked isSkipped and builds ThreeWayTreeNode pairs, with the
 * left element in both the first and second slots.
 */
package jaltalio;

class MergeTwoWayPairing extends AbstractTwoWayPairing {
	  
    public MergeTwoWayPairing(ThreeWayDiff matcher, ThreeWayTreeNode pair) {
    	super(matcher, pair);
    }

	@Override
	protected boolean skipLeft(Element2 leftElement) {
		return leftElement.isSkipped();
	}

	@Override
	protected boolean skipRight(Element2 baseElement) {
		return baseElement.isSkipped();
	}

	protected ThreeWayTreeNode newMergePair(Element2 left, Element2 right) {
		return new ThreeWayTreeNode(left, left, right);
	}

	@Override
	protected ThreeWayNode createPair(Element2 left,
			Element2 right) {
		return newMergePair(left, right);
	}

}
