/*
 * Hash key built from an ordered pair of objects for PairTable. Both values must be non-null,
 * since equals and hashCode call them. The owner plays no part in equality.
 */
package jaltalio;

class PairKey {
    Object v1;
    Object v2;
    final PairTable owner;

    public PairKey(PairTable owner, Object v1, Object v2) {
	this.owner = owner;
	this.v1 = v1;
	this.v2 = v2;
    }

    public boolean equals(Object that) {
	if (that == null)
	    return false;
	if (!that.getClass().equals(getClass())) {
	    return false;
	}
	PairKey that2 = (PairKey) that;
	return v1.equals(that2.v1) && v2.equals(that2.v2);
    }

    public int hashCode() {
	return v1.hashCode() ^ v2.hashCode() % 10;
    }
}
