/*
 * Presents a ValidatedPanel as a LicenseConfiguration: its type, key set and values are each
 * fetched from the panel on every call.
 */
package jaltalio;

import java.util.Set;

class ValidatedPanelContext extends LicenseConfiguration {

	final ValidatedPanel panel;

	ValidatedPanelContext(ValidatedPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public LicenseType getType() {
		return panel.getSettings();
	}

	@Override
	public Set getKeys() {
		return panel.createNameSet();
	}

	@Override
	protected Object readValue(LicenseConfigurationKey property) {
		return panel.getProperty(property);
	}

}
