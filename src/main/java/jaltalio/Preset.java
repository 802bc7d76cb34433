package jaltalio;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Preset {

	/* Model Data */
	private volatile String name;
	private volatile ItemRef value;

	/* Backed-up state used by restore() */
	private volatile String savedName;
	volatile private ItemRef savedValue;
	private volatile boolean dirty;

	/**
	 * New presets start dirty with no backup, so restore() before any backup() sets the name and
	 * value to null.
	 */
	private Preset(String name, ItemRef value) {
		this.name = name;
		this.value = value;
		savedName = null;
		savedValue = null;
		dirty = true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		dirty = true;
	}

	public ItemRef getValue() {
		return value;
	}

	public void setValue(ItemRef value) {
		this.value = value;
		dirty = true;
	}

	/** Backup the current model data. */
	protected void backup() {
		// Clearing dirty here makes the backed-up state the new baseline for restore().
		dirty = false;
		savedName = name;
		savedValue = value;
	}

	/**
	 * Replace the current data with previously backed up data.
	 */
	protected void restore() {
		// A clean preset is left as it is; only one restore is possible per backup, because dirty
		// is cleared.
		if (dirty) {
			dirty = false;

			name = savedName;
			value = savedValue;

		}
	}

	/**
	 * Hashes the whole ItemRef, but equals() compares only its name and kind. Equal presets may
	 * therefore hash differently unless ItemRef hashes on the same two fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Preset))
			return false;
		Preset other = (Preset) obj;
		// Throws NullPointerException if either preset has a null name or value.
		return name.equals(other.name)
				&& value.getName().equals(other.value.getName())
				&& value.getKind().equals(other.value.getKind());
	}

	/**
	 * The attribute names written here must match those read back in fromElement().
	 */
	public Element toElement(Document doc) {

		Element el = doc.createElement("Preset");
		el.setAttribute("Name", name);
		el.setAttribute("Type", value.getKind().name());
		el.setAttribute("Contents", value.getName());

		return el;
	}

	/**
	 * Each of the Name, Type and Contents attributes must be present, or getNamedItem returns null
	 * and this throws.
	 */
	protected static Preset fromElement(Node item) {
		NamedNodeMap attrs = item.getAttributes();
		String pname = attrs.getNamedItem("Name").getNodeValue();
		ItemKind itype = ItemKind.fromString(attrs.getNamedItem("Type")
				.getNodeValue());
		String pval = attrs.getNamedItem("Contents").getNodeValue();
		Preset res = Preset.create(pname, new ItemRef(itype, pval));
		// A loaded preset starts clean, with its file values as the restore point.
		res.backup();
		return res;
	}

	/**
	 * Create a new {@link Preset} with the given name and corresponding item
	 * reference. The preset will be considered dirty; no backup will be
	 * performed.
	 * <p>
	 * 
	 * @param name
	 *            the name of the preset to create.
	 * @param value
	 *            the item reference associated with this preset.
	 * @return the new preset.
	 */
	public static Preset create(String name, ItemRef value) {
		return new Preset(name, value);
	}

	/**
	 * Replace just the contents of the item reference. The modified preset will
	 * be considered dirty.
	 * <p>
	 * 
	 * @param contents
	 *            the new contents of the item reference.
	 */
	public void setContents(String contents) {
		// ItemRef is rebuilt rather than changed, so any earlier getValue() result keeps the old
		// contents.
		setValue(new ItemRef(value.getKind(), contents));
	}

	/**
	 * Replace just the kind of the item reference. The modified preset will be
	 * considered dirty.
	 * <p>
	 * 
	 * @param t
	 *            the new kind of the item reference.
	 */
	public void setType(ItemKind t) {
		setValue(new ItemRef(t, value.getName()));
	}

	@Override
	public String toString() {
		return String.format("%s (%s) - %s", name, value.getKind(),
				value.getName());
	}

}
