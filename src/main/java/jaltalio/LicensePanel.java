/*
 * refresh reads the active configuration from the license manager, decodes the key, and then fills
 * or clears the caption/value rows. The add-key action calls refresh again after storing a new
 * key. Each refresh sends one status to the hub: an info message with resume disallowed when the
 * key was chosen persistently or among several keys. Otherwise it sends no message with resume
 * allowed, or no message with resume disallowed when no key can be shown.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Shows the user all the details of an active license.
 */
public class LicensePanel implements StatusBroadcaster
{

    private static final Logger LOG = Logger.getLogger(LicensePanel.class);
    /**
     * Package-visible so the add action can find the enclosing window from it.
     */
    final JPanel panel = new JPanel();
    /**
     * refresh reports status here, and addListener, removeListener and getStatus delegate to it.
     */
    private final StatusHub notifier = new StatusHub();
    /**
     * The order in which buildLayout calls addRow decides the display order of these rows.
     */
    private final TextInfoRow licenseKeyField = new TextInfoRow(LocalizedMessages.getMessage(MessageKey.license_key));
    private final TextInfoRow descriptionField = new TextInfoRow(LocalizedMessages.getMessage(MessageKey.description_label_str));
    private final DateInfoRow expiresField = new DateInfoRow(LocalizedMessages.getMessage(MessageKey.expires_label_str));
    private final DateInfoRow maintenanceExpiresField = new DateInfoRow(LocalizedMessages.getMessage(MessageKey.maintenance_expires_label_str));
    private final TextInfoRow usernameField = new TextInfoRow(LocalizedMessages.getMessage(MessageKey.username_str));
    private final TextInfoRow emailField = new TextInfoRow(LocalizedMessages.getMessage(MessageKey.email_label_str));
    private final TextInfoRow hostIdField = new TextInfoRow(LocalizedMessages.getMessage(MessageKey.hostid_label_str));

    public LicensePanel()
    {
        buildLayout();
        // Set once here; refresh only shows or hides the user name and host id rows and never
        // rewrites them.
        usernameField.setText(LicenseIds.getUserName());
        hostIdField.setText(LicenseIds.getHostId());
        refresh();
    }

    private void buildLayout()
    {
        // The action keeps this panel to find the parent window and to call refresh after a key is
        // stored.
        JButton addKey = new JButton(new AddLicenseKeyAction(this, LocalizedMessages.getMessage(MessageKey.button_add_license_key)));
        panel.setLayout(new GridBagLayout());
        JPanel infoPanel = new JPanel(new GridBagLayout());
        infoPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(LocalizedMessages.getMessage(MessageKey.bordertitle_active_key_details)),
                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        // Each call appends a full grid row, so the rows stack top to bottom in this order.
        addRow(infoPanel, licenseKeyField);
        addRow(infoPanel, descriptionField);
        addRow(infoPanel, expiresField);
        addRow(infoPanel, maintenanceExpiresField);
        addRow(infoPanel, usernameField);
        addRow(infoPanel, emailField);
        addRow(infoPanel, hostIdField);

        // Vertical glue with weighty 1 below the rows takes the extra height, keeping the rows at
        // the top of the titled box.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weighty = 1;
        infoPanel.add(Box.createVerticalGlue(), gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.ABOVE_BASELINE_LEADING;
        // The info box fills its cell both ways and ends its own row.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        this.panel.add(infoPanel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // A 5-pixel gap separates the box from the button.
        this.panel.add(Box.createVerticalStrut(5), gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        this.panel.add(addKey, gbc);
        gbc = new GridBagConstraints();
        // This glue also has weighty 1, so spare height is split between it and the info box.
        gbc.weighty = 1;
        this.panel.add(Box.createVerticalGlue(), gbc);
    }

    /**
     * Uses three cells per row: caption and value aligned on their baseline, then glue with
     * weightx 1 and REMAINDER that absorbs extra width and ends the row.
     */
    private void addRow(JPanel panel, InfoRow row)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        panel.add(row.getKeyLabel(), gbc);
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.BASELINE_LEADING;
        panel.add(row.getValueLabel(), gbc);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        panel.add(Box.createHorizontalGlue(), gbc);
    }

    final void refresh()
    {

        LicenseKey key = null;
        LicenseConfiguration config = null;
        String keyString = null;
        try
        {
            // Only the LICENSE_KEY type is decoded; any other type leaves config, keyString and
            // key null, which selects the clearing branch.
            LicenseType activeConfigType = LicenseManager.getInstance().getActiveConfigType();
            if (activeConfigType == LicenseType.LICENSE_KEY)
            {
                config = LicenseManager.getInstance().getLicenseKeyConfiguration();
                keyString = (String) config.getValue(LicenseConfiguration.LICENSE_KEY);
                // A decode failure throws before key is assigned, so config and keyString may be
                // set while key stays null.
                key = LicenseKey.decode(keyString);
            }
        }
        catch (LicenseKeyDecodeException e)
        {
            // The failure is logged and not rethrown; the panel then shows the cleared state.
            LOG.error(e);
        }
        // All three must be set: for example, a key configuration whose decode failed has config
        // and keyString but no key, and falls into the clearing branch.
        if (config != null && keyString != null && key != null)
        {
            this.licenseKeyField.setText(keyString);
            this.descriptionField.setText(describeLicense(key));
            // A null date shows the never-expires text.
            this.expiresField.setDate(key.expirationDate);
            this.maintenanceExpiresField.setDate(key.maintenanceDate);
            // The email row is written only when the configuration has an email entry; otherwise
            // it keeps its current text.
            if (config.hasKey(LicenseConfiguration.EMAIL))
            {
                this.emailField.setText((String) config.getValue(LicenseConfiguration.EMAIL));
            }

            // Standalone keys show the user name and email rows, and floating keys show the host
            // id row; a key of neither kind hides all three.
            this.usernameField.setRowVisible(key.isStandalone());
            this.emailField.setRowVisible(key.isStandalone());
            this.hostIdField.setRowVisible(key.isFloating());
            // Persistent selection is checked first, then multiple keys. Both info messages pass
            // false, so resume stays disallowed while they show.
            if (LicenseManager.getInstance().isPersistent())
            {
                this.notifier.statusChanged(new StatusMessage(NotificationSeverity.INFO, LocalizedMessages.getMessage(MessageKey.msg_info_license_key_autoselection_override)), false);
            }
            else if (LicenseManager.getInstance().hasMultipleLicenseKeys())
            {
                this.notifier.statusChanged(new StatusMessage(NotificationSeverity.INFO, LocalizedMessages.getMessage(MessageKey.msg_info_license_key_autoselection)), false);
            }
            else
            {
                // No message with resume allowed; this is the only branch that reports true.
                this.notifier.statusChanged(null, true);
            }
        }
        else
        {
            this.licenseKeyField.clearValue();
            this.descriptionField.clearValue();
            this.expiresField.clearValue();
            this.maintenanceExpiresField.clearValue();
            this.emailField.clearValue();
            this.usernameField.setRowVisible(false);
            this.emailField.setRowVisible(false);
            this.hostIdField.setRowVisible(false);
            // Nothing to show, so no message is sent and resume is disallowed.
            this.notifier.statusChanged(null, false);
        }
    }

    /**
     * Picks the description by checking trial first, then standalone, then floating. Standalone
     * and floating keys each use a subscription text when the key has an expiration date. A key of
     * none of these kinds yields null, which leaves the description label empty.
     */
    private String describeLicense(LicenseKey key)
    {
        String productName = ProductNames.productName(key.edition);
        if (key.isTrial())
        {
            // A trial key gets the trial text whatever its other kind.
            return LocalizedMessages.formatMessage2(MessageKey.trial_license_str, productName);
        }
        else if (key.isStandalone())
        {
            if (key.hasExpirationDate())
            {
                return LocalizedMessages.formatMessage2(MessageKey.subscription_license_str, productName);
            }
            else
            {
                return LocalizedMessages.formatMessage2(MessageKey.license_str, productName);
            }
        }
        else if (key.isFloating())
        {
            if (key.hasExpirationDate())
            {
                // The _nl message variants are used for floating keys.
                return LocalizedMessages.formatMessage2(MessageKey.subscription_license_str_nl, productName);
            }
            else
            {
                return LocalizedMessages.formatMessage2(MessageKey.license_str_nl, productName);
            }
        }
        return null;
    }

    public JPanel getPanel()
    {
        return this.panel;
    }

    @Override
    public void addListener(StatusListener listener)
    {
        this.notifier.addListener(listener);
    }

    @Override
    public void removeListener(StatusListener listener)
    {
        this.notifier.removeListener(listener);
    }

    @Override
    public StatusMessage getStatus()
    {
        return this.notifier.getStatus();
    }
}
