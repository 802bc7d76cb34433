/*
 * Edits the settings of a network license: server address and port, network subtype, product, and,
 * for some subtypes, an e-mail. The inputs are registered with the validating base panel.
 * checkComplete checks them in a fixed order and stops at the first problem. The selected subtype
 * decides whether EMAIL is part of the configuration (createNameSet, getProperty, checkComplete)
 * and, through markReady, which optional rows are visible. onContextChange requires the mandatory
 * keys, fills the inputs and then defers to the base class.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NetworkLicensePanel extends ValidatedPanel {

    /**
     * Each input is registered with the base panel in the constructor. getProperty returns the
     * trimmed text, port value or selected item, and checkComplete runs the matching validate
     * method.
     */
    private final LicenseAddressInput addressField = new LicenseAddressInput();
    private final LicensePortInput portField = new LicensePortInput();

    private final NetworkSubtypeComboBox networkSubtypeField = new NetworkSubtypeComboBox();
    private final ProductComboBox productField = new ProductComboBox();
    private final EmailValidator emailField = new EmailValidator();

    /**
     * emailGroup holds the username and e-mail rows, shown for named-user subtypes; networkGroup
     * holds the host-id row, shown for node-locked subtypes.
     */
    private final ComponentVisibilityGroup emailGroup = new ComponentVisibilityGroup();
    private final ComponentVisibilityGroup networkGroup = new ComponentVisibilityGroup();


    public NetworkLicensePanel()
    {
        registerWith(addressField);
        registerWith(portField);
        registerWith(networkSubtypeField);
        registerWith(productField);
        registerWith(emailField);

        buildLayout();

        // The size is measured before the two groups are hidden below, so it covers every row and
        // stays the same when rows appear later.
        setPreferredSize(getPreferredSize());

        emailGroup.setVisible(false);
        networkGroup.setVisible(false);
    }

    @Override
    public LicenseType getSettings() {
        return LicenseType.NETWORK;
    }

    @Override
    public void onContextChange(LicenseConfiguration ctxt)
    {
        // Address, port, subtype and product must all be present, or the call throws. EMAIL is
        // required only for a named-user subtype: a named-user configuration without EMAIL throws,
        // while any other subtype never reads it.
        if (!ctxt.hasKey(LicenseConfiguration.SERVER_ADDRESS))
            throw new UnsupportedOperationException("License configuration is missing a server address: "+ctxt);

        if (!ctxt.hasKey(LicenseConfiguration.SERVER_PORT))
            throw new UnsupportedOperationException("License configuration is missing a server port: "+ctxt);

        if (!ctxt.hasKey(LicenseConfiguration.NETWORK_SUBTYPE))
            throw new UnsupportedOperationException("License configuration is missing a network subtype: "+ctxt);

        if (!ctxt.hasKey(LicenseConfiguration.PRODUCT))
            throw new UnsupportedOperationException("License configuration is missing a product: "+ctxt);

        NetworkSubtype subtype =
            (NetworkSubtype) ctxt.getValue(LicenseConfiguration.NETWORK_SUBTYPE);

        if (subtype.isNamedUser() && !ctxt.hasKey(LicenseConfiguration.EMAIL))
            throw new UnsupportedOperationException("License configuration is missing an e-mail address: "+ctxt);

        addressField.setText((String) ctxt.getValue(LicenseConfiguration.SERVER_ADDRESS));
        // The stored port must be an Integer and the subtype a NetworkSubtype; both values are
        // cast directly.
        portField.setValue((Integer) ctxt.getValue(LicenseConfiguration.SERVER_PORT));
        networkSubtypeField.setSelectedValue(subtype);
        productField.setSelectedValue(ctxt.getValue(LicenseConfiguration.PRODUCT));
        
        // For subtypes other than named-user, the e-mail field keeps whatever text it had.
        if (subtype.isNamedUser())
            emailField.setText((String) ctxt.getValue(LicenseConfiguration.EMAIL));

        super.onContextChange(ctxt);
    }

    @Override
    protected Set createNameSet()
    {
        // The four connection keys are always present. EMAIL is added only while the currently
        // selected subtype is named-user, so the set follows the combo box and not the loaded
        // configuration.
        Set names = super.createNameSet();
        names.add(LicenseConfiguration.SERVER_ADDRESS);
        names.add(LicenseConfiguration.SERVER_PORT);
        names.add(LicenseConfiguration.NETWORK_SUBTYPE);
        names.add(LicenseConfiguration.PRODUCT);

        if (needsEmail())
            names.add(LicenseConfiguration.EMAIL);

        return names;
    }

    @Override
    protected Object getProperty(LicenseConfigurationKey name)
    {
        // EMAIL is answered only while an e-mail is needed; otherwise it falls through to the base
        // class like any unknown name.
        if (name == LicenseConfiguration.SERVER_ADDRESS) {
            return addressField.getTrimmedText();
        }
        if (name == LicenseConfiguration.SERVER_PORT) {
            return portField.getValue();
        }
        if (name == LicenseConfiguration.NETWORK_SUBTYPE) {
            return networkSubtypeField.getSelectedValue();
        }
        if (name == LicenseConfiguration.PRODUCT) {
            return productField.getSelectedValue();
        }
        else if (needsEmail() && name == LicenseConfiguration.EMAIL) {
            return emailField.getTrimmedText();
        }

        return super.getProperty(name);
    }

    @Override
    protected boolean checkComplete() {
        // Checks run in on-screen order: address, port, subtype, product, then the e-mail if
        // needed. The first one that showResult flags stops the check with its message shown.
        if (showResult(addressField.validateAddress()))
            return false;

        if (showResult(portField.validatePort()))
            return false;

        if (showResult(networkSubtypeField.validate()))
            return false;

        if (showResult(productField.validate()))
            return false;

        if (needsEmail() && showResult(emailField.validate()))
            return false;

        hideMessages();
        return true;
    }

    @Override
    protected void markReady()
    {
        super.markReady();
        emailGroup.setVisible(needsEmail());
        networkGroup.setVisible(needsHostId());
    }


    /**
     * Stacks, from top to bottom: the address/port row, a gap, the subtype/product block, a larger
     * gap, the username and e-mail rows, the host-id row, and finally glue that absorbs extra
     * height.
     */
    private void buildLayout()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints c;

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(createAddressPanel(), c);

        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(Box.createVerticalStrut(8), c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(createSubtypePanel(), c);

        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(Box.createVerticalStrut(16), c);

        JLabel usernameLabel =
           new JLabel(LocalizedMessages.getMessage(MessageKey.username_str));
        emailGroup.add(usernameLabel);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        add(usernameLabel, c);

        // The username and host-id inputs come from the base panel and are added to the visibility
        // groups along with their labels.
        JTextField usernameInput = getPrimaryField();
        emailGroup.add(usernameInput);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(usernameInput, c);

        JLabel emailLabel =
            new JLabel(LocalizedMessages.getMessage(MessageKey.email_label_str));
        IconLoader.applyStyle(emailLabel, 1);
        emailGroup.add(emailLabel);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        add(emailLabel, c);

        emailGroup.add(emailField.getComponent());

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(emailField.getComponent(), c);

        JLabel hostIdLabel =
           new JLabel(LocalizedMessages.getMessage(MessageKey.host_id_str));
        networkGroup.add(hostIdLabel);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        add(hostIdLabel, c);

        JTextField hostIdInput = getSecondaryField();
        networkGroup.add(hostIdInput);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(hostIdInput, c);

        c = new GridBagConstraints();
        c.gridheight = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.ipady = 8;
        add(Box.createVerticalGlue(), c);
    }

    /**
     * Two label/combo rows in a nested grid. BASELINE_LEADING lines up each caption's text with
     * its combo's text. Each add gets its own copy of the label or input template.
     */
    private JComponent createSubtypePanel() {
        GridBagConstraints labelc = new GridBagConstraints();
        labelc.anchor = GridBagConstraints.BASELINE_LEADING;

        GridBagConstraints inputc = new GridBagConstraints();
        inputc.anchor = GridBagConstraints.BASELINE_LEADING;
        inputc.gridwidth = GridBagConstraints.REMAINDER;

        JPanel subtypePanel = new JPanel(new GridBagLayout());

        JLabel subtypeLabel =
            new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_network_subtype));
        IconLoader.applyStyle(subtypeLabel, 1);
        subtypePanel.add(subtypeLabel,
                         (GridBagConstraints) labelc.clone());
        subtypePanel.add(networkSubtypeField.getComponent(),
                         (GridBagConstraints) inputc.clone());

        JLabel productLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.lbl_product));
        IconLoader.applyStyle(productLabel, 1);
        subtypePanel.add(productLabel, (GridBagConstraints) labelc.clone());
        subtypePanel.add(productField.getComponent(), (GridBagConstraints) inputc.clone());

        return subtypePanel;
    }

    /**
     * One row with the address label, the address field (stretched by weightx 1.0), a 5-pixel
     * strut, the port label and the port field at its preferred width. All of them share a single
     * grid row because none uses REMAINDER.
     */
    private JComponent createAddressPanel()
    {
        JPanel addressPanel= new JPanel(new GridBagLayout());
        JLabel addrLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.address_str));
        IconLoader.applyStyle(addrLabel, 1);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        addressPanel.add(addrLabel, c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        addressPanel.add(addressField.getComponent(), c);
        addressPanel.add(Box.createHorizontalStrut(5), new GridBagConstraints());

        JLabel portLabel = new JLabel(LocalizedMessages.getMessage(MessageKey.port_str));
        IconLoader.applyStyle(portLabel, 1);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        addressPanel.add(portLabel, c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addressPanel.add(portField.getComponent(), c);

        return addressPanel;
    }

    /**
     * Returns false when nothing is selected, so a null subtype needs neither e-mail nor host id.
     */
    private boolean needsEmail()
    {
        NetworkSubtype subtype = (NetworkSubtype) networkSubtypeField.getSelectedValue();
        return (subtype != null && subtype.isNamedUser());
    }

    private boolean needsHostId()
    {
        NetworkSubtype subtype = (NetworkSubtype) networkSubtypeField.getSelectedValue();
        return (subtype != null && subtype.isNodeLocked());
    }
}
