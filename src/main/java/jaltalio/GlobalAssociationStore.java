/*
 * Keeps each element's association in its session history entry. The side argument is ignored, so
 * an element holds one association and remove clears its whole entry.
 */
package jaltalio;

public class GlobalAssociationStore extends AssociationStore {

	@Override
	public Association lookup(Element2 element, Side side) {
		return SessionState.getInstance().getHistory().getEntry(element).association();
	}

	@Override
	public void store(Element2 element, Association assoc, Side side) {
		SessionState.getInstance().getHistory().getEntry(element).setAssociation(assoc);
	}

	@Override
	public boolean contains(Element2 element, Side side) {
		return SessionState.getInstance().getHistory().getEntry(element).hasAssociation();
	}

	@Override
	public void remove(Element2 element, Side side) {
		SessionState.getInstance().getHistory().getEntry(element).clear();
	}
}
