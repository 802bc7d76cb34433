/*
 * A port section whose children are all adopted at construction, each getting this port as its
 * parent. Label and name come from the Name attribute, else from PropagatedSignals. The label goes
 * through formatText and falls back to "Port"; getName2 returns the raw text or null.
 */
package jaltalio;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class PortElement extends ConfigEntry {

	private static final Logger LOGGER = Logger.getLogger(PortElement.class);

	public PortElement(final ParsedElement parsed) {
		super(parsed);
		final Iterator it = parsed.children.iterator();
		while (it.hasNext()) {
			addChild((ConfigElement) it.next());
		}
	}

	@Override
	public void addChild(final ConfigElement child) {
		addToChildren(child);
		child.setParent(this);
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
	public String getLabel() {
		// Name wins over PropagatedSignals, so a port with Name "in1" and PropagatedSignals "s" is
		// labelled from "in1".
		final Attribute nameAttr = getNameAttr();
		if (nameAttr != null) {
			return formatText(nameAttr.getValue().toDisplayString());
		}
		final Attribute propagated = getPropagatedSignals();
		if (propagated != null) {
			return formatText(propagated.getValue().toDisplayString());
		}
		return "Port";
	}

	@Override
	public String getName2() {
		final Attribute nameAttr = getNameAttr();
		if (nameAttr != null) {
			return nameAttr.getValue().toDisplayString();
		}
		final Attribute propagated = getPropagatedSignals();
		if (propagated != null) {
			return propagated.getValue().toDisplayString();
		}
		return null;
	}

	@Override
	public String getKindName() {
		return "Port";
	}

	public Attribute getNameAttr() {
		return this.configSet.find("Name");
	}

	public Attribute getPropagatedSignals() {
		return this.configSet.find("PropagatedSignals");
	}

	/**
	 * PortNumber is read only on request; neither the label nor the name uses it.
	 */
	public Attribute getPortNumber() {
		return this.configSet.find("PortNumber");
	}

	@Override
	public String getSectionName() {
		return "Port";
	}
}
