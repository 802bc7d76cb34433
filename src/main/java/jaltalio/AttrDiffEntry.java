/*
 * Holds one attribute name and value waiting to be sent. The consumed flag marks it as already
 * emitted, so later collection steps skip it.
 */
package jaltalio;

class AttrDiffEntry {
	
	public final String name;
	public final String value;
	public boolean consumed ;
	final AttributeDiffBase owner;

	public AttrDiffEntry(AttributeDiffBase owner, String name, String value) {
		this.owner = owner;
		this.name = name;
		this.value = value;
		consumed = false;
	}
	
	@Override
	public String toString() {
		return "SimplifiedAttrDiff [consumed=" + consumed + ", name=" + name + ", value=" + value + "]";
	}

}
