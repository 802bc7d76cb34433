/*
 * Represents one Stateflow node named after its parsed type and built through create. Child
 * Stateflow elements go into the children list, which traversal uses through getChildren;
 * getOwnChildren is always empty. An ArrayVariable child is not kept but encoded into a text
 * literal stored as an attribute of this node. This happens for truth-table predicate and action
 * arrays and for the autogen mapping array. Any other child is logged and ignored.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class StateflowElement extends ConfigNode implements Named {

	private static final Logger LOGGER = Logger.getLogger(StateflowElement.class);

	protected final String name;
	protected List children;

	public static StateflowElement create(final ParsedElement parsed) {
		Object ret = null;
		// A src or dst node whose parent path step is "transition" becomes a TransitionElement.
		// The path needs at least two steps.
		if (parsed.path[parsed.path.length - 2].equals("transition")
				&& (parsed.type.equals("src") || parsed.type.equals("dst"))) {
			ret = new TransitionElement(parsed);
		} else if (parsed.type.equals("autogen") && parsed.format.equals(SourceFormat.SLX)) {
			// Autogen nodes from SLX sources get a mapping attribute before the element is built.
			// The mapping branch of addChild looks this attribute up and replaces its value.
			parsed.attributes.add(new AttributeImpl("mapping", new PlainValue("abcd"),
					Sentinels.UNSET_INDEX));
			ret = new StateflowElement(parsed);
		} else {
			ret = new StateflowElement(parsed);
		}
		return (StateflowElement) ret;
	}

	protected StateflowElement(final ParsedElement parsed) {
		super(parsed);
		this.name = parsed.type;
		this.children = new ArrayList(parsed.children.size());
		final Iterator it = parsed.children.iterator();
		while (it.hasNext()) {
			addChild((ConfigElement) it.next());
		}
	}

	@Override
	public void addChild(final ConfigElement content) {
		if (content instanceof StateflowElement) {
			if (this.children == null) {
				this.children = new ArrayList();
			}
			this.children.add((StateflowElement) content);
			content.setParent(this);
		} else if (content instanceof ArrayVariable) {
			// Array variables are dispatched on this node's name and the array's name; any other
			// pair is dropped without logging.
			if (getName2().equals("truthTable")
					&& (content.getName2().equals("predicateArray") || content.getName2().equals(
							"actionArray"))) {
				// encode the array's cells as a cell array literal of the form "ROWSxCOLS"
				final ArrayVariable found = (ArrayVariable) content;
				// The dimension text is split at the first occurrence of the character with code
				// 42: the part before is the row count and the part after is the column count. A
				// text without that character, or with parts that are not whole numbers, throws.
				final String temp = found.getDimensionAttr().getValue().toString();
				final int heightinfinite = Integer.parseInt(temp.substring(0, temp.indexOf(42)));
				final int widthinfinite = Integer.parseInt(temp.substring(temp.indexOf(42) + 1));
				// For dimensions of 2 by 1 and two members with Cell values a and b, the result is
				// "100 C2x1{T\"a\",T\"b\"}" including its outer quotes.
				String res = "\"100 C" + heightinfinite + "x" + widthinfinite + "{";
				int count = 0;
				for (final ConfigElement member : (Collection<ConfigElement>) content.getChildren()) {
					String curLine = res + "T\\\"";
					final Iterator it = member.getConfigSet().iterator();
					while (it.hasNext()) {
						final Attribute attriprove = (Attribute) it.next();
						// Only attributes named Cell contribute, and several Cell values in one
						// member are joined with no separator.
						if (attriprove.getName().equals("Cell")) {
							curLine += attriprove.getValue().toString();
						}
					}
					res = curLine + "\\\"";
					if (content.getChildren().size() - 1 != count) {
						res += ",";
					}
					++count;
				}
				res += "}\"";
				AbstractValue curcl = null;
				// The new attribute is named after the position entry's value. That value also
				// picks a condition or action truth-table value, with plain text for anything
				// else.
				if (found.getPositionEntry().getValue().toString().equals("predicateArray")) {
					curcl = new TruthTableAttribute(new BracketToken(res),
							TruthTableArrayKind.CONDITION);
				} else if (found.getPositionEntry().getValue().toString().equals("actionArray")) {
					curcl = new TruthTableAttribute(new BracketToken(res),
							TruthTableArrayKind.ACTION);
				} else {
					curcl = new PlainValue(res);
				}
				this.getConfigSet().add(
						new AttributeImpl(found.getPositionEntry().getValue().toString(), curcl,
								Sentinels.UNSET_INDEX));
			} else if (getName2().equals("autogen") && content.getName2().equals("mapping")) {
				final ArrayVariable found = (ArrayVariable) content;
				final String temp = found.getDimensionAttr().getValue().toString();
				final int heightinfinite = Integer.parseInt(temp.substring(0, temp.indexOf(42)));
				final int widthinfinite = Integer.parseInt(temp.substring(temp.indexOf(42) + 1));
				String res = "\"100 ";
				// Only dimensions other than 1x1 get the cell-array opening here and the matching
				// closing after the loop.
				if (heightinfinite != 1 || widthinfinite != 1) {
					res = res + "C" + heightinfinite + "x" + widthinfinite + "{";
				}
				int count = 0;
				for (final ConfigElement arrMember : (Collection<ConfigElement>) content.getChildren()) {
					if (arrMember instanceof StateflowElement) {
						final ConfigElement memi = arrMember;
						if (memi.getName2().equals("MATStruct")) {
							// A MATStruct member becomes S, its quoted keys, then its values as
							// integers. Keys a and b with values 1.0 and 2.7 give
							// S'a','b'{{M[1],M[2]}}.
							String curLine = res + "S'";
							int attrc = 0;
							for (final String attr : (Set<String>) memi.getKeys()) {
								curLine = curLine + attr + "'";
								if (memi.getKeys().size() - 1 != attrc) {
									curLine += ",'";
								}
								++attrc;
							}
							attrc = 0;
							curLine += "{{";
							final Iterator it = memi.getConfigSet().iterator();
							while (it.hasNext()) {
								final Attribute attriprove = (Attribute) it.next();
								// The cast truncates toward zero, and a non-numeric value throws
								// NumberFormatException here, unlike the Cell path below.
								curLine = curLine
										+ "M["
										+ (int) Double.parseDouble(attriprove.getValue().toString())
										+ "]";
								if (memi.getConfigSet().size() - 1 != attrc) {
									curLine += ",";
								}
								++attrc;
							}
							res = curLine + "}}";
						} else {
							final Iterator it2 = memi.getConfigSet().iterator();
							while (it2.hasNext()) {
								final Attribute attriprove = (Attribute) it2.next();
								if (attriprove.getName().equals("Cell")) {
									String curLine = res + "M[";
									// A Cell value that fails to parse is skipped, but the finally
									// still closes the bracket, giving M[].
									try {
										curLine += (int) Double.parseDouble(attriprove.getValue()
												.toString());
									} catch (Exception e) {

									} finally {
										res = curLine + "]";
									}
								}
							}
						}
					} else if (arrMember instanceof GroupNode) {
						final ConfigElement memi2 = arrMember;
						// Group members are searched one level down, and only their MATStruct
						// children are encoded.
						for (final ConfigElement memi3 : (Collection<ConfigElement>) memi2.getChildren()) {
							if (memi3.getName2().equals("MATStruct")) {
								String curLine = res + "S'";
								int attrc = 0;
								for (final String attr : (Set<String>) memi3.getKeys()) {
									curLine = curLine + attr + "'";
									if (memi3.getKeys().size() - 1 != attrc) {
										curLine += ",'";
									}
									++attrc;
								}
								attrc = 0;
								curLine += "{{";
								final Iterator it3 = memi3.getConfigSet().iterator();
								while (it3.hasNext()) {
									final Attribute attriprove = (Attribute) it3.next();
									curLine = curLine
											+ "M["
											+ (int) Double.parseDouble(attriprove.getValue()
													.toString()) + "]";
									if (memi3.getConfigSet().size() - 1 != attrc) {
										curLine += ",";
									}
									++attrc;
								}
								res = curLine + "}}";
							}
						}
					}
					// The comma test counts all children, so a member that adds no text still gets
					// a separator.
					if (content.getChildren().size() - 1 != count) {
						res += ",";
					}
					++count;
				}
				if (heightinfinite != 1 || widthinfinite != 1) {
					res += "}\"";
				}
				final AbstractValue restrue = new PlainValue(res);
				final Attribute attriprove2 = this.getConfigSet().find("mapping");
				attriprove2.setValue(restrue);
			}
		} else {
			logUnexpectedChild(StateflowElement.LOGGER, this, content,
					"Ignoring unknown Stateflow Element");
		}
	}

	@Override
	public String getLabel() {
		return this.name;
	}

	@Override
	public String getName2() {
		return this.name;
	}

	@Override
	public boolean hasChildren() {
		return this.children != null && !this.children.isEmpty();
	}

	@Override
	public Collection getChildren() {
		return (this.children != null) ? this.children : Collections.EMPTY_SET;
	}

	@Override
	public Collection getAllChildren() {
		return (this.children != null) ? this.children : Collections.EMPTY_SET;
	}

	@Override
	public boolean isFixed() {
		return false;
	}

	@Override
	public Collection getOwnChildren() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public String getKindName() {
		return this.name;
	}

	@Override
	public void setLookup(final ChildLookup ref) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSectionName() {
		return this.name;
	}
}
