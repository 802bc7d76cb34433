/*
 * Decides whether the held License grants requested features, and builds License objects from a
 * LicenseConfiguration. checkVersion asks the license through isLicensedFor and, while the answer
 * is no, goes through the subclass hooks askConfirmation and canRetry; on a first-time pass with
 * isNetworkLicense true it shows the expiry date through showMessage. createLicense first runs
 * isConfigValid, then picks a key validator or a network acquirer from the configuration's type
 * and subtype. toLicenseInfo goes the other way, copying the held license into a LicenseInfo
 * according to its concrete class.
 */
package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.product.simmerge.l10n.messages.MessageKey;
import com.ibm.icu.text.DateFormat;

import java.util.Date;

/*
 * Subclasses decide how to show messages and ask confirmation from the user.
 * The static methods create an appropriate kind of license based on a
 * LicenseConfiguration.
 */
public abstract class LicenseChecker {

    /**
     * Subclasses may read or replace it; it can be null, since createLicense returns null for a
     * missing or invalid configuration.
     */
    protected License license;

    protected LicenseChecker(License license) {
        this.license = license;
    }

    /**
     * Returns true when the features are licensed, possibly after the user confirmed one or more
     * prompts, and false as soon as the user declines or canRetry says no.
     */
    public final boolean checkVersion(int requested_features) {
        boolean suppressMessage = false;

        if (license == null) {
            if (!canRetry()) {
                return false;
            }
            // No license yet: do not show the expiry info.
            suppressMessage = true;
        }
        
        // If nothing changes what isLicensedFor reports, each pass prompts again until the user
        // declines or canRetry returns false.
        while (!isLicensedFor(requested_features)) {
            String title = LocalizedMessages.getMessage(ComponentMessages.d);
            String message = license.getName();
            // Falls back to the generic invalid-version text when the license carries no name.
            if (message == null) {
                message = LocalizedMessages.getMessage(MessageKey.invalid_version_str);
            }
            if (!askConfirmation(title, message)) {
                return false;
            }
            // Once any prompt has been shown, the expiry note below is skipped, so it appears only
            // when the license passed on the first check.
            suppressMessage = true;
            if (!canRetry()) {
                return false;
            }
        }

        if (!suppressMessage) {
            if (isNetworkLicense()) {
                // The expiry time is read as epoch milliseconds through java.util.Date and printed
                // in ICU's medium date style.
                String expiry = DateFormat.getDateInstance(
                        DateFormat.MEDIUM).format(
                        new Date(license.getExpiryTime()));
                LicenseEdition edition = license.getType();
                // A license with no edition is shown as the literal [unknown].
                String licenseType = edition == null ? "[unknown]"
                        : ProductNames.productName(edition);
                String message = LocalizedMessages
                        .formatMessage2(
                                ComponentMessages.ap,
                                licenseType,
                                expiry);
                String title = LocalizedMessages
                        .getMessage(ComponentMessages.ai);
                showMessage(title, message);
            }
        }

        return true;
    }

    protected boolean isLicensedFor(int requestedFeatures) {
        return license.supportsFeature(requestedFeatures);
    }
    
    public void refresh() {
        license.reset();
    }

    public boolean isNetworkLicense() {
        return license.isValid();
    }

    public LicenseEdition getLicenseLevel() {
        return license.getType();
    }

    public boolean isLicensed() {
        return (license != null) && license.isExpired();
    }


    /* *****************************************************************************
     * LicenseChecker interface definition
     * ***************************************************************************** */

    /** Show a message to the user. */
    protected abstract void showMessage(String title, String message);

    /**
     * Show the given message and ask the user to confirm it.
     *
     * @param message Message to show in the dialog.
     * @return Whether this process should continue.
     */
    protected abstract boolean askConfirmation(String title, String message);

    /** Whether the user can retry the operation after a failure. */
    public abstract boolean canRetry();


    /* *****************************************************************************
     * Static builder methods
     * ***************************************************************************** */

    protected static License createLicense(LicenseConfiguration configuration) {
        // Returns null for a missing or invalid configuration, and throws
        // UnsupportedOperationException for an unknown subtype.
        if (configuration == null) {
            return null;
        }

        LicenseType type = configuration.getType();

        if (!isConfigValid(configuration)) {
            return null;
        }

        if (type.isLicenseKey()) {
            String key = (String) configuration
                    .getValue(LicenseConfiguration.LICENSE_KEY);
            String clientID;
            // The email is optional for key licenses here; isConfigValid has already required it
            // for trial keys.
            if (configuration.hasKey(LicenseConfiguration.EMAIL)) {
            	clientID = (String) configuration
                        .getValue(LicenseConfiguration.EMAIL);
            } else {
            	clientID = null;
            }
            try
            {
            // Keys whose parsed version is 4 get the V4 validator and all other versions the older
            // one; a key that cannot be parsed becomes an unchecked RuntimeException rather than a
            // null result.
            if (LicenseKeyParser.parseVersion(key)==4)
            	return new V4LicenseKeyValidator(key, clientID);
            else
            	return new LicenseKeyValidator(key, clientID);
            }
            catch (LicenseKeyDecodeException e)
            {
            	throw new RuntimeException("Unable to decode key version",e);
            }
        }
        if (type.isNetwork()) {
            String serverName = (String) configuration
                    .getValue(LicenseConfiguration.SERVER_ADDRESS);
            Integer port = (Integer) configuration
                    .getValue(LicenseConfiguration.SERVER_PORT);
            LicenseEdition licenseProduct = (LicenseEdition) configuration
                    .getValue(LicenseConfiguration.PRODUCT);
            NetworkSubtype subtype = (NetworkSubtype) configuration
                    .getValue(LicenseConfiguration.NETWORK_SUBTYPE);
            // Named-user subtypes also pass the email, which isConfigValid has checked to be
            // non-empty.
            if (subtype.isNamedUser()) {
                String emailAddress = (String) configuration
                .getValue(LicenseConfiguration.EMAIL);
                switch (subtype) {
                    case NAMED_USER: {
                        return new LicenseFeatureCheckAlt(serverName, port,
                                licenseProduct, emailAddress);
                    }
                    case WGF_NAMED_USER: {
                        return new LicenseFeatureCheck(serverName, port,
                                licenseProduct, emailAddress);
                    }
                    default:
                        throw new UnsupportedOperationException(
                                "Unsupported network named user license config subtype: " + type);
                }
            }
            // Node-locked subtypes need only server, port and product.
            switch (subtype) {
                case NODE_LOCKED: {
                    return new PlatformLicenseCheck(serverName, port, licenseProduct);
                }
                case WGF_NODE_LOCKED: {
                    return new OLicenseLockAcquirer(serverName, port, licenseProduct);
                }
                default:
                    throw new UnsupportedOperationException(
                            "Unsupported network license config subtype: " + type);
            }
        }
        throw new UnsupportedOperationException(
                "Unsupported license config type: " + type);
    }

    private static boolean isConfigValid(LicenseConfiguration configuration) {
        if (configuration == null) {
            return false;
        }

        LicenseType type = configuration.getType();

        // Key licenses need a non-empty, decodable key; any mode other than TRIAL is accepted
        // without an email, while a TRIAL key also needs a non-empty email.
        if (type.isLicenseKey()) {
            String key = (String) configuration
                    .getValue(LicenseConfiguration.LICENSE_KEY);
            if (key.length() <= 0) {
                return false;
            }
            String email;
            try {
                LicenseKey keyObject = LicenseKey.decode(key);
                if (keyObject.mode != LicenseMode.TRIAL) {
                	return true;
                }	
                email = (String) configuration
                       .getValue(LicenseConfiguration.EMAIL);
            } catch (LicenseKeyDecodeException e) {
                return false;
            }
            return (email != null) && (!email.isEmpty());
        }
        if (type.isNetwork()) {
            String serverName = (String) configuration
                    .getValue(LicenseConfiguration.SERVER_ADDRESS);
            if ((serverName == null) || serverName.isEmpty()) {
                return false;
            }
            Integer port = (Integer) configuration
                    .getValue(LicenseConfiguration.SERVER_PORT);
            // Ports outside 0 to 65535 fail, e.g. 70000 or -1; 0 itself passes.
            if ((port == null) || port.intValue() < 0 || port.intValue() > 0xffff) {
                return false;
            }
            LicenseEdition licenseProduct = (LicenseEdition) configuration
                    .getValue(LicenseConfiguration.PRODUCT);
            if (licenseProduct == null) {
                return false;
            }
            NetworkSubtype subtype = (NetworkSubtype) configuration
                    .getValue(LicenseConfiguration.NETWORK_SUBTYPE);
            if (subtype == null) {
                return false;
            }
            // Named-user network licenses also need a non-empty email; node-locked ones are valid
            // once server, port, product and subtype are set.
            if (subtype.isNamedUser()) {
                String email = (String) configuration
                        .getValue(LicenseConfiguration.EMAIL);
                return ((email != null) && (!email.isEmpty()));
            }
            return true;
        }
        // Types that are neither key nor network throw instead of returning false.
        throw new UnsupportedOperationException(
                "Unsupported license config type: " + type);
    }

    /**
     * If the held license matches none of the classes below, including when it is null, the
     * LicenseInfo comes back with every field left at its default.
     */
    public LicenseInfo toLicenseInfo() {
        LicenseInfo info = new LicenseInfo();
        if (license instanceof LicenseKeyValidator) {
            LicenseKeyValidator locker = (LicenseKeyValidator) license;
            // A classic key counts as FULL unless isValid is false; then the edition becomes TRIAL
            // and the key field holds a warning text instead of the key.
            LicenseMode licenseKeyType = LicenseMode.FULL;
            if (!locker.isValid()) {
               licenseKeyType = LicenseMode.TRIAL;
               info.setKey("WARN - trial expected");
            }
            info.setLicenseType(LicenseType.LICENSE_KEY);
            info.setEdition(licenseKeyType);
            info.setProductName(locker.getKey());
        } else if (license instanceof V4LicenseKeyValidator) {
            V4LicenseKeyValidator locker = (V4LicenseKeyValidator) license;
            // For V4 keys the mode is derived from the decoded key, and the email is stored as
            // well.
            LicenseMode licenseKeyType = LicenseKeyUtil.getMode(locker.getV4Key());
            info.setLicenseType(LicenseType.LICENSE_KEY);
            info.setEdition(licenseKeyType);
            info.setProductName(locker.getKey());
            info.setProductVersion(locker.getEmail());
        } else if (license instanceof LicenseAcquirer) {
            LicenseAcquirer acquirer = (LicenseAcquirer) license;
            info.setLicenseType(LicenseType.NETWORK);
            info.setReleaseDate(acquirer.getProductName());
            info.setKey(String.valueOf(acquirer.getVersion()));
            // The common network fields are filled first; the edition then depends on the concrete
            // acquirer class, and only the two named-user classes add a getValue result.
            info.setLevel(acquirer.getType());
            if (license instanceof LicenseFeatureCheckAlt) {
            	info.setEdition(LicenseMode.NAMED_USER);
                info.setProductVersion(((LicenseFeatureCheckAlt) acquirer).getValue());
            } else if (license instanceof LicenseFeatureCheck) {
            	info.setEdition(LicenseMode.WGF_NAMED_USER);
                info.setProductVersion(((LicenseFeatureCheck) acquirer).getValue());
            } else if (license instanceof PlatformLicenseCheck) {
            	info.setEdition(LicenseMode.NODE_LOCKED);
            } else if (license instanceof OLicenseLockAcquirer) {
            	info.setEdition(LicenseMode.WGF_NODE_LOCKED);
            }
        }
        return info;
    }

}
