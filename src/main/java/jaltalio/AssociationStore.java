/*
 * Maps an element and a side to its association, and keeps a lock flag, initially locked, that
 * Association.bind consults.
 */
package jaltalio;

public abstract class AssociationStore {
	
	protected boolean locked = true;
	
	public boolean isUnlocked() {
		return !locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public abstract Association lookup(Element2 element, Side side);

	public abstract void store(Element2 element, Association assoc, Side side);

	public abstract boolean contains(Element2 element, Side side);

	public abstract void remove(Element2 element, Side side);

	/**
	 * Directional: checks rb against the right end of ra's LEFT-side entry. A null argument gives
	 * false.
	 */
	public boolean areAssociated(Element2 ra, Element2 rb) {
		if(ra == null || rb == null) {
			return false;
		}
		
		Association assoc = lookup(ra, Side.LEFT);
		return (assoc != null && rb.equals(assoc.getSecond()));
	}
}
