/*
 * Binds one license type option to its configuration handler. When the option is selected, the
 * card panel shows the card named after the type and the handler becomes the dialog's active
 * status source.
 */
package jaltalio;

class ConfigSelectionListener implements SelectionListener {
    
    final StatusBroadcaster handler;
    final LicenseConfigPanel owner;
    
    ConfigSelectionListener(LicenseConfigPanel owner, StatusBroadcaster handler) {
        super();
        this.owner = owner;
        this.handler = handler;
    }

    public void applyConfig(LicenseType type) {
        // Render the configuration panel.
        owner.networkPanel.showCard(type.name());

        // Enable the handler for the configuration.
        owner.switchHandler(handler);
    }

    @Override
    public void onSelect(Object value) {
        // The cast assumes the option was registered with a LicenseType value.
        applyConfig((LicenseType)value);
    }
}
