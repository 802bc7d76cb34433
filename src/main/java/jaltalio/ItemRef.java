/*
 * Immutable reference to an item, pairing its kind with a name.
 */
package jaltalio;

public class ItemRef {

	private final ItemKind kind;
	private final String name;

	public ItemRef(ItemKind kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public ItemKind getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}
}
