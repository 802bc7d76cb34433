package jaltalio;

import java.util.Collection;

/**
 * The Stateflow part of a model as one element of the comparison: it stands for the model's
 * Stateflow section and holds the machine whose contents are matched.
 */
public class ModelEndpoint implements Element2 {

	/** The Stateflow section of the model. */
	public final Element2 element;

	/** The machine of the section. */
	public final StateflowMachine root;

	/**
	 * Neither argument is checked; a null element makes every delegating method throw
	 * NullPointerException.
	 */
	public ModelEndpoint(Element2 element, StateflowMachine root) {
		this.element = element;
		this.root = root;
	}

	/**
	 * Every Element2 method forwards to the section element and none reads root, so in the trees
	 * the endpoint looks exactly like its section.
	 */
	@Override
	public Element2 getParent() {
		return element.getParent();
	}

	@Override
	public String getLabel() {
		return element.getLabel();
	}

	@Override
	public String getName() {
		return element.getName();
	}

	@Override
	public String getSectionName() {
		return element.getSectionName();
	}

	@Override
	public String getKindName() {
		return element.getKindName();
	}

	@Override
	public boolean hasChildren() {
		return element.hasChildren();
	}

	@Override
	public Collection getChildren() {
		return element.getChildren();
	}

	@Override
	public AttributeList getAttributes() {
		return element.getAttributes();
	}

	@Override
	public boolean isSkipped() {
		return element.isSkipped();
	}
}
