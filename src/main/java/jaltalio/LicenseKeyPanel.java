/*
 * Lets the user enter a license key and shows what the key grants. Each edit runs checkComplete,
 * which validates the key field and then sends the key to checkLicenseKey or checkLegacyKey
 * according to its parsed format. Those methods fill the license, expiry and maintenance labels
 * and decide whether the username/e-mail rows and the host-id row are shown. emailEnabled tracks
 * the visibility of the username/e-mail rows and decides whether createNameSet includes EMAIL.
 * getProperty supplies the trimmed key and e-mail. onContextChange loads a stored configuration
 * into the fields before handing it to the base class.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.SimMergeUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LicenseKeyPanel extends ValidatedPanel {
    
    /**
     * Value labels beside the captions added in buildLayout; the two check methods fill them and
     * clearStatusLabels blanks all three together.
     */
    private final JLabel licenseLabel = new JLabel();
    private final JLabel expiresLabel = new JLabel();
    private final JLabel maintenanceExpiresLabel = new JLabel();

    /**
     * Its validate result gates every other check in checkComplete, and its trimmed text is the
     * LICENSE_KEY property.
     */
    private final LicenseKeyValidator2 licenseKeyField = new LicenseKeyValidator2();
    /**
     * Taken from the base panel rather than created here, and placed in userGroup so it is shown
     * and hidden with the e-mail row.
     */
    private final JTextField usernameField = getPrimaryField();
    private final EmailValidator emailField = new EmailValidator();
    /**
     * Also comes from the base panel; it belongs only to hostIdGroup and supplies no property in
     * this class.
     */
    private final JTextField hostIdField = getSecondaryField();

    /**
     * Caption and input are grouped so one setVisible call shows or hides a whole row set;
     * userGroup holds username and e-mail, hostIdGroup holds host id.
     */
    private final ComponentVisibilityGroup userGroup = new ComponentVisibilityGroup();
    private final ComponentVisibilityGroup hostIdGroup = new ComponentVisibilityGroup();
    
    /**
     * Kept equal to userGroup's visibility by setUserFieldsEnabled; createNameSet reads it, so
     * EMAIL is part of the configuration only while the e-mail row is shown.
     */
    private boolean emailEnabled = false;
    private boolean hostIdEnabled = false;


    public LicenseKeyPanel()
    {
        // Only the two validated inputs are registered; the username and host-id fields are the
        // base panel's own.
        registerWith(licenseKeyField);
        registerWith(emailField);

        // Both flags are still false here, so buildLayout ends with both optional row sets hidden.
        buildLayout();
    }
    
    @Override
    public LicenseType getSettings() {
        return LicenseType.LICENSE_KEY;
    }
    
    @Override
    public void onContextChange(LicenseConfiguration ctxt)
    {
        // A license key is required and its absence throws; an e-mail is loaded only when the
        // configuration has one, otherwise the field keeps its text.
        if (!ctxt.hasKey(LicenseConfiguration.LICENSE_KEY))
            throw new UnsupportedOperationException("License configuration is missing a license key: "+ctxt);

        licenseKeyField.setText((String) ctxt.getValue(LicenseConfiguration.LICENSE_KEY));

        if (ctxt.hasKey(LicenseConfiguration.EMAIL))
            emailField.setText((String) ctxt.getValue(LicenseConfiguration.EMAIL));
        
        super.onContextChange(ctxt);
    }
    
    @Override
    protected Set createNameSet()
    {
        // Example: after a perpetual key, setUserFieldsEnabled(false) leaves emailEnabled false,
        // so the set holds LICENSE_KEY plus whatever the base adds, and no EMAIL.
        Set names = super.createNameSet();
        names.add(LicenseConfiguration.LICENSE_KEY);

        if (emailEnabled)
            names.add(LicenseConfiguration.EMAIL);

        return names;
    }
    
    @Override
    protected Object getProperty(LicenseConfigurationKey name)
    {
        // Names are compared by identity against the LicenseConfiguration constants; any other
        // name goes to the base class.
        if (name == LicenseConfiguration.LICENSE_KEY)
            return licenseKeyField.getTrimmedText();
        else if (name == LicenseConfiguration.EMAIL)
            return emailField.getTrimmedText();
        return super.getProperty(name);
    }

    @Override
    protected boolean checkComplete() {
        // A true result from showResult is treated as a failure of the key field. The labels and
        // optional rows are then reset so nothing from an earlier key stays on screen.
        if (showResult(licenseKeyField.validate())) {
            clearStatusLabels();
            setUserFieldsEnabled(false);
            setHostIdFieldsEnabled(false);
            return false;
        }

        String key = licenseKeyField.getTrimmedText();
        String email = emailField.getTrimmedText();

        try {
            // Format 1 goes to the current-key check and format 4 to the legacy check. Any other
            // format gets the same generic "enter key" error as a key that fails to decode.
            switch(LicenseKeyParser.getKeyFormat(key)) {
                case 1:
                    return checkLicenseKey(key, email);
                case 4:
                    return checkLegacyKey(key, email);
                default:
                    clearStatusLabels();
                    setUserFieldsEnabled(false);
                    setHostIdFieldsEnabled(false);

                    showError(LocalizedMessages.getMessage(MessageKey.enter_key_str));
                    return false;
            }
        }
        catch (LicenseKeyDecodeException e) {
            clearStatusLabels();
            setUserFieldsEnabled(false);
            setHostIdFieldsEnabled(false);

            showError(LocalizedMessages.getMessage(MessageKey.enter_key_str));
            return false;
        }
    }

    
    /**
     * Builds rows of caption and value. The caption constraints leave the row open, and the value
     * or field constraints use REMAINDER to close it, so each pair takes one grid row.
     */
    private void buildLayout()
    {
        setLayout(new GridBagLayout());
        
        GridBagConstraints c;

        JLabel licenseNameField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.license_label_str));
        add(licenseNameField, createLabelConstraints());
        add(licenseLabel, createValueConstraints());

        JLabel expiresField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.expires_label_str));
        add(expiresField, createLabelConstraints());
        add(expiresLabel, createValueConstraints());

        JLabel maintenanceExpiresField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.maintenance_expires_label_str));
        add(maintenanceExpiresField, createLabelConstraints());
        add(maintenanceExpiresLabel, createValueConstraints());

        // An empty full-width row that separates the status labels from the input rows.
        c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(Box.createVerticalStrut(16), c);

        // The local labels reuse the field names, so "this." is needed to reach the actual input
        // fields in the add calls that follow.
        JLabel licenseKeyField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.license_key));
        IconLoader.applyStyle(licenseKeyField, 1);
        add(licenseKeyField, createLabelConstraints());
        add(this.licenseKeyField.getComponent(), createFieldConstraints());

        JLabel usernameField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.username_str));
        userGroup.add(usernameField);
        add(usernameField, createLabelConstraints());

        userGroup.add(this.usernameField);
        add(this.usernameField, createFieldConstraints());

        JLabel emailField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.email_label_str));
        IconLoader.applyStyle(emailField, 1);
        userGroup.add(emailField);
        add(emailField, createLabelConstraints());

        userGroup.add(this.emailField.getComponent());
        add(this.emailField.getComponent(), createFieldConstraints());

        JLabel hostIdField = new JLabel(
            LocalizedMessages.getMessage(MessageKey.hostid_label_str));
        hostIdGroup.add(hostIdField);
        add(hostIdField, createLabelConstraints());

        hostIdGroup.add(this.hostIdField);
        add(this.hostIdField, createFieldConstraints());

        // The glue takes every remaining row and all extra height (weighty 1.0), so the rows above
        // stay packed at the top.
        c = new GridBagConstraints();
        c.gridheight = GridBagConstraints.REMAINDER;
        c.weighty = 1.0;
        c.ipady = 8;
        add(Box.createVerticalGlue(), c);

        // calculate the preferred "large" size

        boolean tempEmail = emailEnabled;
        boolean tempHostId = hostIdEnabled;

        // Both row sets are shown for a moment so the measured preferred size includes every row.
        setUserFieldsEnabled(true);
        setHostIdFieldsEnabled(true);

        // The preferred size is fixed at the largest layout, so hiding or showing rows later does
        // not change the panel's size.
        setPreferredSize(getPreferredSize());

        // Restores the saved flags, which are false at construction, hiding both row sets again.
        setUserFieldsEnabled(tempEmail);
        setHostIdFieldsEnabled(tempHostId);
    }

    /**
     * Visibility and emailEnabled change together here, which keeps createNameSet consistent with
     * what the user sees.
     */
    private void setUserFieldsEnabled(boolean isEmailRequired)
    {
        userGroup.setVisible(isEmailRequired);
        emailEnabled = isEmailRequired;
    }

    private void setHostIdFieldsEnabled(boolean isHostIdRequired)
    {
        hostIdGroup.setVisible(isHostIdRequired);
        hostIdEnabled = isHostIdRequired;
    }

    /**
     * Runs the checks in this order: product accepted, labels filled, expired, and then, for
     * non-perpetual keys only, maintenance, e-mail field validity and e-mail match. The first
     * failure returns false with its message. The host-id row is always hidden for this format.
     */
    private boolean checkLicenseKey(String licenseKey, String email)
    {
        clearStatusLabels();
        setHostIdFieldsEnabled(false);

        // The same build date is passed to LicenseKeyInfo and is later shown in the
        // maintenance-expired message.
        Date buildDate = SimMergeUtils.toDate(20171013);
        LicenseKeyInfo licenseInfo = new LicenseKeyInfo(licenseKey, email, buildDate);

        // A rejected product hides the user rows and returns before any label is filled. With no
        // edition it shows the generic error; otherwise the error names the edition.
        if (!licenseInfo.isProductAccepted()) {
            setUserFieldsEnabled(false);

            LicenseEdition licenseEdition = licenseInfo.getProductType();

            if (licenseEdition == null) {
                showError(LocalizedMessages.getMessage(MessageKey.enter_key_str));
            }
            else {
                showError(LocalizedMessages.formatMessage2(
                          MessageKey.msg_err_key_product_not_accepted,
                          licenseEdition));
            }

            return false;
        }

        String productLabel = ProductNames.productName(licenseInfo.getProductType());

        // Perpetual keys hide the user rows and later skip all e-mail checks. Other keys show the
        // rows, and the label depends on hasDates: the subscription text when it is true, the
        // plain license text when it is false.
        if (licenseInfo.isPerpetual()) {
            setUserFieldsEnabled(false);
            licenseLabel.setText(
                LocalizedMessages.formatMessage2(MessageKey.trial_license_str,
                    productLabel));
        }
        else {
            setUserFieldsEnabled(true);
            if (licenseInfo.hasDates()) {
                licenseLabel.setText(
                        LocalizedMessages.formatMessage2(MessageKey.subscription_license_str,
                                                       productLabel));
            }
            else {
                licenseLabel.setText(
                        LocalizedMessages.formatMessage2(MessageKey.license_str,
                                                       productLabel));
            }
        }

        long expirationTime = licenseInfo.getExpirationTime();
        long maintenanceEndTime = licenseInfo.getMaintenanceEndTime();
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        // A time of 0 means no expiry. For example, expirationTime 0 shows the never-expires text,
        // and any other value is formatted as a medium-style date.
        if (expirationTime == 0) {
            expiresLabel.setText(LocalizedMessages.getMessage(MessageKey.never_expires_str));
        }
        else {
            expiresLabel.setText(dateFormat.format(new Date(expirationTime)));
        }

        if (maintenanceEndTime == 0) {
            maintenanceExpiresLabel.setText(LocalizedMessages.getMessage(ComponentMessages.never_expires_str));
        }
        else {
            maintenanceExpiresLabel.setText(dateFormat.format(new Date(maintenanceEndTime)));
        }

        // This is tested after the labels are filled, so an expired key still shows its dates next
        // to the error.
        if (licenseInfo.isExpired()) {
            showError(LocalizedMessages.getMessage(MessageKey.expired_key_str));
            return false;
        }

        // E-mail checks come after maintenance. A field that fails validation shows its own
        // message before any comparison with the address bound to the key.
        if (!licenseInfo.isPerpetual()) {
            if (licenseInfo.isMaintenanceExpired()) {
                showError(LocalizedMessages.formatMessage2(
                          MessageKey.msg_err_license_maintenance_expired,
                          dateFormat.format(buildDate)));
                return false;
            }

            if (showResult(emailField.validate())) {
                return false;
            }

            if (!licenseInfo.isEmailMatching()) {
                showError(LocalizedMessages.getMessage(MessageKey.msg_err_key_invalid_useremail));
                return false;
            }
        }

        hideMessages();
        return true;
    }

    /**
     * validateKey returns one LicenseError that carries both the decoded product and the error
     * flags. The mode derived from that product decides which optional rows appear and which label
     * text is used.
     */
    private boolean checkLegacyKey(String licenseKey, String email)
    {
        LicenseError error = LicenseKeyUtil.validateKey(licenseKey, email, SimMergeUtils.toDate(20171013));
        LicenseMode mode = LicenseKeyUtil.getMode(error.getProduct());
        
        // The rows and labels are filled whenever isUsable passes, even if the key is not fully
        // valid. Standalone mode shows the user rows and floating mode shows the host-id row.
        if (isUsable(error)) {
            setUserFieldsEnabled(LicenseKeyUtil.isStandalone(mode));
            setHostIdFieldsEnabled(LicenseKeyUtil.isFloating(mode));

            String productLabel =
                ProductNames.productName(LicenseKeyUtil.getEdition(error.getProduct()));

            // Standalone and floating modes use different message keys, the _nl variants for
            // floating, and expiring products get the subscription wording. Any other mode leaves
            // the license label empty.
            if (LicenseKeyUtil.isStandalone(mode)) {
                if (LicenseKeyUtil.hasExpiration(error.getProduct())) {
                        licenseLabel.setText(LocalizedMessages.formatMessage2(
                                MessageKey.subscription_license_str, productLabel));
                }
                else {
                    licenseLabel.setText(LocalizedMessages.formatMessage2(
                            MessageKey.license_str, productLabel));
                }
            }
            else if (LicenseKeyUtil.isFloating(mode)) {
                if (LicenseKeyUtil.hasExpiration(error.getProduct())) {
                        licenseLabel.setText(LocalizedMessages.formatMessage2(
                                MessageKey.subscription_license_str_nl, productLabel));
                }
                else {
                    licenseLabel.setText(LocalizedMessages.formatMessage2(
                            MessageKey.license_str_nl, productLabel));
                }
            }
            else {
                licenseLabel.setText(null);
            }

            // A null date means no limit. Dates here use DateInfoRow.DATE_FORMAT, not the ICU
            // medium format used by checkLicenseKey.
            Date expirationDate = error.getProduct().getExpirationDate();

            if (expirationDate != null) {
                expiresLabel.setText(DateInfoRow.DATE_FORMAT.format(expirationDate));
            }
            else {
                expiresLabel.setText(LocalizedMessages.getMessage(
                                     MessageKey.never_expires_str));
            }

            Date maintEndDate = error.getProduct().getMaintenanceEndDate();

            if (maintEndDate != null) {
                maintenanceExpiresLabel.setText(
                    DateInfoRow.DATE_FORMAT.format(maintEndDate));
            }
            else {
                maintenanceExpiresLabel.setText(LocalizedMessages.getMessage(
                                                MessageKey.never_expires_str));
            }
        }
        else {
            // For an unusable key nothing about the product is shown. The error reporting below
            // still runs.
            clearStatusLabels();
            setUserFieldsEnabled(false);
            setHostIdFieldsEnabled(false);
        }

        if (error.isValid()) {
            hideMessages();
            return true;
        }

        // Only the first error flag picks the message. Flags 1 and 2 give the generic error, and
        // flag 8 gives a mode-specific message. For flag 16, a standalone key whose e-mail field
        // fails validation shows that field's message; in every other case it falls into default.
        switch (error.firstErrorFlag())
        {
            case 1:
            case 2:
                showError(LocalizedMessages.getMessage(MessageKey.enter_key_str));
                return false;

            case 8:
                // This is the same mode computed at the top of the method, looked up again from
                // the product.
                switch (LicenseKeyUtil.getMode(error.getProduct()))
                {
                    case V4_TRIAL:
                    case V4_TRIAL_NODE_LOCKED:
                        showError(LocalizedMessages.getMessage(MessageKey.msg_err_v4_trial_key));
                        break;
                    case OLICENSE_STANDALONE:
                    case OLICENSE_STANDALONE_TRIAL:
                    case OLICENSE_NODE_LOCKED:
                    case OLICENSE_NODE_LOCKED_TRIAL:
                    case OLICENSE_FLOATING:
                    case OLICENSE_FLOATING_TRIAL:
                        showError(LocalizedMessages.getMessage(MessageKey.msg_err_olicense_key));
                        break;
                    case NODE_LOCKED_NODE_ID:
                        showError(LocalizedMessages.getMessage(MessageKey.msg_err_nl_nodeid_key));
                        break;
                    default:
                        showError(error.getMessage());
                        break;
                }
                return false;

            case 16:
                if (LicenseKeyUtil.isStandalone(mode) && showResult(emailField.validate())) {
                    // mismatching e-mail address
                    return false;
                }
                // otherwise report the key's own error message
            default:
                showError(error.getMessage());
                return false;
        }
    }

    /**
     * Blanks the three value labels. The caption labels stay, so the layout does not shift.
     */
    private void clearStatusLabels()
    {
        licenseLabel.setText(null);
        expiresLabel.setText(null);
        maintenanceExpiresLabel.setText(null);
    }

    /**
     * A key counts as usable only if it has no credential errors and the mask value 15 matches
     * none of its flags. Only usable keys get their product details shown.
     */
    private static boolean isUsable(LicenseError error)
    {
        int all_credential_errors = 15;

        return (error.hasNoCredentialErrors() && !error.hasErrorFlag(all_credential_errors));
    }

    /**
     * Caption cell: left-aligned with a 5-pixel gap on its right. It does not end the row, so the
     * next component shares the line.
     */
    private static GridBagConstraints createLabelConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets.right = 5;

        return c;
    }

    /**
     * Value cell: ends the row but does not stretch, so the label keeps its text width.
     */
    private static GridBagConstraints createValueConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;

        return c;
    }

    /**
     * Input cell: ends the row, fills horizontally and takes all extra width (weightx 1.0), so
     * fields line up at the panel's full width.
     */
    private static GridBagConstraints createFieldConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        return c;
    }
}
