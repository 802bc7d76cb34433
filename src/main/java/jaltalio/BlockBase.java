/*
 * Base for block-style sections whose attributes are stored as Parameter objects. The public
 * constructor rewrites the parsed attributes into parameters before ConfigEntry receives them. The
 * package constructor takes an existing attribute list and index unchanged. Entry lookup tries the
 * element's own attributes first and then the lookup.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class BlockBase extends ConfigEntry implements ChildLookup {

	public BlockBase(final ParsedElement parsed) {
		super(withParameters(parsed));
	}

	/**
	 * Static because it must run inside the super call. It empties and refills parsed.attributes
	 * in place, keeping each name, value and priority.
	 */
	private static ParsedElement withParameters(final ParsedElement parsed) {
		final List attribs = new ArrayList(parsed.attributes.size());
		final Iterator it = parsed.attributes.iterator();
		while (it.hasNext()) {
			final Attribute attribute = (Attribute) it.next();
			attribs.add(new Parameter(attribute.getName(), attribute.getValue(), attribute
					.getPriority()));
		}
		parsed.attributes.clear();
		parsed.attributes.addAll(attribs);
		return parsed;
	}

	BlockBase(final AttributeList configSet, final int index) {
		super(configSet, index);
	}

	@Override
	public Attribute getEntry(final String name) {
		Attribute result = getOwnEntry(name);
		if (result == null && this.lookup != null) {
			result = this.lookup.getEntry(name);
		}
		return result;
	}

	@Override
	public boolean hasChildren() {
		return isFixed();
	}

	@Override
	public Collection getChildren() {
		return getOwnChildren();
	}

	@Override
	public Collection getAllChildren() {
		return getOwnChildren();
	}

	@Override
	public String toString() {
		// Writes a header line, one indented "name=value," line per attribute, then a closing
		// brace, e.g. "Block {", "  Name=x,", "}".
		final StringBuilder sb = new StringBuilder(getSectionName() + " {\n");
		final Iterator it = this.configSet.iterator();
		while (it.hasNext()) {
			final Attribute attribute = (Attribute) it.next();
			sb.append("  ");
			sb.append(attribute.getName());
			sb.append('=');
			sb.append(attribute.getValue());
			sb.append(",\n");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public String getName2() {
		throw new UnsupportedOperationException();
	}
}
