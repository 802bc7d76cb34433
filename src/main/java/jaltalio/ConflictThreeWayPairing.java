/*
 * Three-way pairing that creates StructuredDiffNode triples. Whether the source node is a
 * StructuredDiffNode is fixed at construction. When it is, no child is skipped; otherwise a child
 * is skipped exactly when its isSkipped is false.
 */
package jaltalio;

class ConflictThreeWayPairing extends ThreeWayPairing {

	private final boolean conflicting;

	public ConflictThreeWayPairing(ThreeWayDiff owner, ThreeWayNode t) {
		super(owner, t);
		this.conflicting = t instanceof StructuredDiffNode;
	}

	@Override
	protected boolean skipLeft(Element2 leftElement) {
		return !conflicting && !leftElement.isSkipped();
	}

	@Override
	protected boolean skipRight(Element2 baseElement) {
		return !conflicting && !baseElement.isSkipped();
	}

	@Override
	protected boolean skipBase(Element2 rightElement) {
		return !conflicting && !rightElement.isSkipped();
	}

	protected StructuredDiffNode newConflictTriple(Element2 left, Element2 base,
			Element2 right) {
		return new StructuredDiffNode(left, base, right);
	}

	@Override
	protected ThreeWayNode createTriple(Element2 left, Element2 base,
			Element2 right) {
		return newConflictTriple(left, base, right);
	}

}
