package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * UI handling of the license type selection panel.
 * 
 */
class LicenseConfigPanel
{
	/**
	 * Root container: the license type radio group sits at NORTH and the card panel of
	 * configuration panels at CENTER.
	 */
	private final JPanel panel;

	/**
	 * The LicenseTypePanel (NORTH).
	 */
	final LicenseTypePanel licenseTypePanel;
	
	/**
	 * The card panel holding the configuration panels (CENTER).
	 */
	final CardPanel networkPanel;
	
	/**
	 * The current configuration panel.
	 */
	private StatusBroadcaster currentHandler;

	/**
	 * Configuration panel for license keys.
	 */
	private final LicensePanel licenseHandler;

	/**
	 * Configuration panel for WGF keys and network editions.
	 */
	private final NetworkLicensePanel wgfHandler;

	/**
	 * The dialog that owns this panel.
	 */
	final LicenseSetupDialog dialog;


    /**
     * Construct this object.
     */
    public LicenseConfigPanel(LicenseSetupDialog dialog) {
        this.dialog = dialog;
        panel = new JPanel(new BorderLayout(0, 5));

        licenseTypePanel = new LicenseTypePanel();

        networkPanel = new CardPanel();

        // No handler is active yet; the first switchHandler call, triggered by selectValue below,
        // only attaches and does not detach.
        currentHandler = null;
        
        licenseHandler = new LicensePanel();
        wgfHandler = new NetworkLicensePanel();
        
        // Add the initial configurations to the overall panel.
        addConfig(
                LicenseType.LICENSE_KEY,
                licenseHandler.getPanel(),
                licenseHandler);
        // The network panel serves as both the card component and its own status broadcaster,
        // unlike the license key panel, which supplies a separate component.
        addConfig(LicenseType.NETWORK, wgfHandler, wgfHandler);
        
        // Load the current context.
        loadCurrentConfig();
        
        // Now we can refresh the radio selection.
        LicenseType dflt = LicenseManager.getInstance().getActiveConfigType();
        // With no active configuration recorded, the license key option is preselected so that one
        // card and one handler are always active.
        if (dflt == null)
        {
            dflt = LicenseType.LICENSE_KEY;
        }
        // This fires the option's selection listener, which shows the matching card and attaches
        // the dialog listener. It must run after both addConfig calls, or no button matches the
        // value.
        licenseTypePanel.selectValue(dflt);

        licenseTypePanel.getPanel().setAlignmentY(0f);
        panel.add(licenseTypePanel.getPanel(), BorderLayout.NORTH);
        panel.add(networkPanel.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Get the main JPanel.
     */
    public JPanel getPanel()
    {
        return panel;
    }


    /**
     * Add a configuration panel for a license type.
     * 
     * @param type     Type of configuration.
     * @param configUI  Panel to be displayed for the configuration.
     * @param handler  Handler for the configuration panel.
     */
    private void addConfig(LicenseType type, Component configUI, StatusBroadcaster handler) {
        // Each option gets its own listener bound to its handler, so selecting a radio button
        // swaps both the card and the status source.
        SelectionListener listener = new ConfigSelectionListener(this, handler);
        licenseTypePanel.addOption(type, configTypeLabel(type), listener);
        // The card is keyed by the enum name, and ConfigSelectionListener shows it again through
        // type.name(), so both sides must use the same key.
        networkPanel.addCard(configUI, type.name());
    }

    /**
     * Make the given handler the active one and show its status in the dialog's message panel.
     * 
     * @param handler  Handler for the configuration.
     */
    void switchHandler(StatusBroadcaster handler) {
        // The dialog listener is detached from the previous handler first, so only the active
        // configuration reports status to the dialog.
        if (currentHandler != null) {
            currentHandler.removeListener(dialog.listener);
        }
        
        // Stays null when the handler is null, which clears the shared message panel.
        StatusMessage message = null;
        
        currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.addListener(dialog.listener);
            message = currentHandler.getStatus();
        }
        
        // The message panel may not exist yet, for example while the dialog is still being built,
        // so it is checked before use.
        if (dialog.messagePanel != null) {
            dialog.messagePanel.showMessage(message); // Use the shared message panel.
        }
    }

    /**
     * Get the localized label for a configuration type.
     * 
     * @param type  Configuration type.
     * @return The related localized label.
     */
    private String configTypeLabel(LicenseType type) {
        switch (type) {
        case LICENSE_KEY:
            return LocalizedMessages.getMessage(MessageKey.configtype_license_key);
        case NETWORK:
            return LocalizedMessages.getMessage(MessageKey.configtype_network);
        }
        // Reached for any LicenseType added without a case above; addConfig would then fail while
        // the panel is being built.
        throw new UnsupportedOperationException("Unsupported config type: " + type);
    }

    /**
     * Render the current network configuration in the UI.
     */
    private void loadCurrentConfig() {
        LicenseConfiguration config = LicenseManager.getInstance().getNetworkConfiguration();
        // With no stored network configuration, the network panel keeps whatever it was
        // constructed with.
        if (config != null) {
            wgfHandler.onContextChange(config);
        }
    }

    /**
     * Only the network panel's context is stored, whichever option is selected; the method always
     * returns true.
     */
    final boolean saveConfig() {
        // Install the license settings as a new configuration.
        LicenseConfiguration configuration = wgfHandler.getContext();
        LicenseManager.getInstance().setConfiguration(configuration);
        return true;
    }

}
