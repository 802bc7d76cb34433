/*
 * Identifies a merge node by the descriptions of its base, left and right elements, with missing
 * or empty descriptions stored as null. equals and hashCode compare all three keys, while
 * sharesKeyWith matches when any one non-null key is equal.
 */
package jaltalio;

public class SegmentKey {

	/**
	 * A null element, or a null or empty description, gives null, so such a side never counts
	 * toward sharesKeyWith.
	 */
	private static String nonEmptyOrNull(Element2 elt) {
		String result = MergeNode2.describe(elt);
		if (elt == null || result == null || result.isEmpty()) {
			return null;
		}
		return result;
	}
	
	
	/**
	 * The primary key comes from the base, the secondary from the left and the tertiary from the
	 * right element.
	 */
	public static SegmentKey fromNode(MergeNode2 node) {
		
		ThreeWayTreeNode elt = node.getElement() ;
		return new SegmentKey (nonEmptyOrNull(elt.getBase()),
				nonEmptyOrNull(elt.getLeft()),
				nonEmptyOrNull(elt.getRight()));
	}
	

	private final String primaryKey;
	private final String secondaryKey;
	private final String tertiaryKey;
	
	public SegmentKey(String primaryKey, String secondaryKey, String tertiaryKey) {
		this.primaryKey = primaryKey;
		this.secondaryKey = secondaryKey;
		this.tertiaryKey = tertiaryKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((primaryKey == null) ? 0 : primaryKey.hashCode());
		result = prime * result + ((tertiaryKey == null) ? 0 : tertiaryKey.hashCode());
		result = prime * result + ((secondaryKey == null) ? 0 : secondaryKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SegmentKey other = (SegmentKey) obj;
		if (primaryKey == null) {
			if (other.primaryKey != null)
				return false;
		} else if (!primaryKey.equals(other.primaryKey))
			return false;
		if (tertiaryKey == null) {
			if (other.tertiaryKey != null)
				return false;
		} else if (!tertiaryKey.equals(other.tertiaryKey))
			return false;
		if (secondaryKey == null) {
			if (other.secondaryKey != null)
				return false;
		} else if (!secondaryKey.equals(other.secondaryKey))
			return false;
		return true;
	}
	
	/**
	 * Example: keys a, b, null and x, b, y share through the secondary b; a key with all three
	 * null shares with nothing, not even itself. The other key must not be null.
	 */
	public boolean sharesKeyWith(SegmentKey other) {
		return (primaryKey != null && primaryKey.equals(other.primaryKey))
			|| (tertiaryKey != null && tertiaryKey.equals(other.tertiaryKey))
			|| (secondaryKey != null && secondaryKey.equals(other.secondaryKey));
	}
}
