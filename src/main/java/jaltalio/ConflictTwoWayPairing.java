/*
 * Two-way pairing that wraps each pair in a StructuredDiffNode, with the left element in both its
 * first and second slots. Skipping follows the same conflicting flag as the three-way version.
 */
package jaltalio;

class ConflictTwoWayPairing extends AbstractTwoWayPairing {
  
	private final boolean conflicting;

	public ConflictTwoWayPairing(ThreeWayDiff matcher, ThreeWayNode pair) {
		super(matcher, pair);
		this.conflicting = pair instanceof StructuredDiffNode;
	}

	@Override
	protected boolean skipLeft(Element2 leftElement) {
		return !conflicting && !leftElement.isSkipped();
	}

	@Override
	protected boolean skipRight(Element2 baseElement) {
		return !conflicting && !baseElement.isSkipped();
	}

	protected StructuredDiffNode newConflictPair(Element2 left, Element2 right) {
		return new StructuredDiffNode(left, left, right);
	}

	@Override
	protected ThreeWayNode createPair(Element2 left,
			Element2 right) {
		return newConflictPair(left, right);
	}

}
