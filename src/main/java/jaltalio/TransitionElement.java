/*
 * A Stateflow element for a transition's src or dst end, created by StateflowElement.create, whose
 * id is read from its attributes.
 */
package jaltalio;

import org.apache.log4j.Logger;

public class TransitionElement extends StateflowElement {

	private static final Logger LOGGER = Logger.getLogger(TransitionElement.class);

	private Transition owner;

	public TransitionElement(final ParsedElement parsed) {
		super(parsed);
	}

	public Attribute intersection() {
		return this.configSet.find("intersection");
	}

	public void setOwner(final Transition owner) {
		this.owner = owner;
	}

	/**
	 * Uses id, else SSID. Returns 0 when neither exists or the value is not numeric; intValue
	 * truncates fractional values.
	 */
	public int getId() {
		Attribute attribute = this.configSet.find("id");
		if (attribute == null) {
			attribute = this.configSet.find("SSID");
			if (attribute == null) {
				return 0;
			}
		}
		final AbstractValue value = attribute.getValue();
		return (value instanceof NumericValue) ? ((NumericValue) value).value.intValue() : 0;
	}
}
